package com.lanmetra.util;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

/** What a screen shares: a subject, a message and a link. */
public class ActionSheetData {
    @Expose
    public String title;

    @Expose
    public String text;

    @Expose
    public String url;

    /**
     * A title alone gives nothing to share; text or a link must be non-empty.
     */
    public boolean hasContent() {
        return !TextUtils.isEmpty(text) || !TextUtils.isEmpty(url);
    }
}
