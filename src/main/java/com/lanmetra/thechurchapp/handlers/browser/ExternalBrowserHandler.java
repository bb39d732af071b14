package com.lanmetra.thechurchapp.handlers.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

/** Opens its feed, a web address, in the device's browser. */
public class ExternalBrowserHandler extends NavigationHandler {
    public ExternalBrowserHandler(String url) {
        feed = url;
    }

    @Override
    public Intent getIntent(Context context) {
        // The address is stored unchecked, and Uri.parse(null) throws NullPointerException.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(feed));
    }
}
