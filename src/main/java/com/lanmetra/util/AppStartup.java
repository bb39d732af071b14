package com.lanmetra.util;

import com.lanmetra.thechurchapp.handlers.playlist.PlaylistLibrary;

public class AppStartup {
    /** Restores the saved downloads (dropping any an earlier run left unfinished) before use. */
    public static void initialize() {
        // Called for its side effect of loading the library; the returned items are not used.
        PlaylistLibrary.getItems();
    }
}
