package com.lanmetra.util;

import android.view.View;

import com.bumptech.glide.RequestManager;

public class ImageHelper {
    /** Readies a view to back an image of this size: drops loads still bound to it and keeps it at least that big. */
    public static void prepareBackground(RequestManager requests, View view, int width, int height) {
        // Clearing first stops an earlier load landing on a reused view.
        requests.clear(view);
        view.setMinimumWidth(width);
        view.setMinimumHeight(height);
    }
}
