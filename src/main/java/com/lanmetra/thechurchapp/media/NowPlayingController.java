package com.lanmetra.thechurchapp.media;

import android.app.Activity;

/** The app's player. */
public class NowPlayingController {
    private static final NowPlayingController instance = new NowPlayingController();

    public static NowPlayingController getInstance() {
        return instance;
    }

    public void showFullScreen(Activity activity) {
    }
}
