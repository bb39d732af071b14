package com.lanmetra.util;

/** Where the player is: nothing loaded, loading its item, playing, or paused (also at the queue's end). */
public enum PlaybackState {
    /**
     * Paused also covers the queue's end; there is no separate finished state.
     */
    Idle, Preparing, Started, Paused
}
