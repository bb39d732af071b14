package com.lanmetra.util;

import android.content.Context;

import com.lanmetra.thechurchapp.TheChurchApp;

import java.io.File;

public class CacheUtils {
    /** The path of the copy of this URL in the cache directory (the app's when context is null), or null when there is none. */
    public static String getCachedPath(String url, Context context) {
        if (url == null) return null;
        // Files are named by the URL's hashCode in hex, so two URLs with equal hashes map to one
        // file.
        File file = new File((context != null ? context : TheChurchApp.getAppContext()).getCacheDir(), Integer.toHexString(url.hashCode()));
        return file.exists() ? file.getPath() : null;
    }
}
