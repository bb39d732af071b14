package com.lanmetra.thechurchapp.handlers.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Opens its web address in a browser tab over the app (a Custom Tabs intent) where the browser offers one. */
public class InternalBrowserHandler extends ExternalBrowserHandler {
    public InternalBrowserHandler(String url) {
        super(url);
    }

    @Override
    public Intent getIntent(Context context) {
        Bundle extras = new Bundle();
        // A session extra, even a null one, marks the view intent as a Custom Tabs request.
        extras.putBinder("android.support.customtabs.extra.SESSION", null);
        return super.getIntent(context).putExtras(extras);
    }
}
