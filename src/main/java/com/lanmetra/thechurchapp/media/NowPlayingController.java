package com.lanmetra.thechurchapp.media;

import android.app.Activity;

import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistUtil;

import java.util.ArrayList;
import java.util.List;

/** The app's player: the queue it plays, where in it, and whether as video. */
public class NowPlayingController {
    private static final NowPlayingController instance = new NowPlayingController();

    /** Makes the next play() take its queue even when it matches the one playing. */
    public boolean replaceQueue;
    public boolean isVideo;
    private List<PlaylistItem> defaultQueue = new ArrayList<>();
    private List<PlaylistItem> currentQueue = new ArrayList<>();
    private int currentIndex;

    public static NowPlayingController getInstance() {
        return instance;
    }

    public void showFullScreen(Activity activity) {
    }

    /** The queue as playing (the player's own copy). */
    public List<PlaylistItem> getCurrentQueue() {
        return currentQueue;
    }

    /** The queue as last given to play(). */
    public List<PlaylistItem> getDefaultQueue() {
        return defaultQueue;
    }

    /** Plays the queue from index start; a queue matching the one playing is kept unless replaceQueue. */
    public void play(List<PlaylistItem> queue, int start, boolean video) {
        if (!replaceQueue && PlaylistUtil.comparePlaylist(queue, currentQueue)) return;
        replaceQueue = false;
        defaultQueue = queue;
        currentQueue = new ArrayList<>(queue);
        currentIndex = start;
        isVideo = video;
    }

    public void openPlayer(Activity activity) {
        showFullScreen(activity);
    }
}
