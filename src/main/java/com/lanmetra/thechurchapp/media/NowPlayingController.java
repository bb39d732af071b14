package com.lanmetra.thechurchapp.media;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.view.SurfaceHolder;

import androidx.databinding.BaseObservable;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.AppConfig;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistLibrary;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistUtil;
import com.lanmetra.util.Logger;
import com.lanmetra.util.PlaybackState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's player: plays a queue's current item with MediaPlayer, as audio or video, and
 * announces its changes as bindable properties (ids below).
 */
public class NowPlayingController extends BaseObservable implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnSeekCompleteListener {
    /**
     * Property ids passed to the change callbacks. Listeners compare against these.
     */
    public static final int CURRENT_ITEM = 10;
    public static final int PLAYBACK_STATE = 11;
    public static final int SPEED = 12;
    /** Buffering, seeking and the first video frame. */
    public static final int STATUS = 13;

    private static final NowPlayingController instance = new NowPlayingController();

    /** Makes the next play() take its queue even when it matches the one playing. */
    public boolean replaceQueue;
    public boolean isVideo;
    /** Casting can't run here: nothing sets it. */
    public boolean isCasting;
    private List<PlaylistItem> defaultQueue = new ArrayList<>();
    private List<PlaylistItem> currentQueue = new ArrayList<>();
    private int currentIndex;
    private MediaPlayer player;
    private SurfaceHolder display;
    private PlaybackState state = PlaybackState.Idle;
    private float speed = 1f;
    private boolean buffering;
    private boolean seeking;
    private boolean videoRendered;
    /** The item the player has loaded. */
    private PlaylistItem loaded;

    public static NowPlayingController getInstance() {
        return instance;
    }

    /** Opens the now-playing screen. */
    public void showFullScreen(Activity activity) {
        new NowPlayingHandler().navigate(activity);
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
        // A matching queue keeps playing undisturbed. replaceQueue is used up by one call.
        if (!replaceQueue && PlaylistUtil.comparePlaylist(queue, currentQueue)) return;
        replaceQueue = false;
        // The caller's list is kept for updateQueue to read again. Playback uses a copy, so
        // changes made to the caller's list in place don't shift the current index.
        defaultQueue = queue;
        currentQueue = new ArrayList<>(queue);
        isVideo = video;
        playItemAt(start);
    }

    public void openPlayer(Activity activity) {
        showFullScreen(activity);
    }

    /** Loads the queue's item at this index and plays it once prepared; out of range, stops. */
    public void playItemAt(int index) {
        // The index is taken even when out of range, and views hear of the new item before it
        // loads, so they update even when loading fails.
        currentIndex = index;
        buffering = seeking = videoRendered = false;
        notifyPropertyChanged(CURRENT_ITEM);
        PlaylistItem item = getCurrentItem();
        if (item == null) {
            stop();
            return;
        }
        // Saves the outgoing item's position. It must run before loaded changes and while the
        // player is still prepared.
        recordPosition();
        loaded = item;
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnInfoListener(this);
            player.setOnSeekCompleteListener(this);
        } else {
            // reset() returns the player to idle, as setDataSource needs.
            player.reset();
        }
        try {
            player.setDataSource(getSource(item));
            player.setDisplay(isVideo ? display : null);
            player.prepareAsync();
            setState(PlaybackState.Preparing);
        } catch (IOException | RuntimeException e) {
            Logger.log("NowPlayingController", "Can't play " + item.getIdentifier() + ": " + e);
            stop();
        }
    }

    /** The item's downloaded file when the library has it complete, else its media URL. */
    private String getSource(PlaylistItem item) throws IOException {
        PlaylistItem saved = PlaylistLibrary.getItem(item);
        // Only audio plays from the download; video always streams. The library copy is checked
        // because the queue's object may not be the one that was downloaded.
        if (!isVideo && saved.downloadState == PlaylistItem.DownloadState.DOWNLOAD_COMPLETE) return saved.localPath;
        return AppConfig.getContentUrl(isVideo ? item.videoUrl : item.audioUrl).toString();
    }

    private void start() {
        applySpeed();
        player.start();
        setState(PlaybackState.Started);
    }

    private void setState(PlaybackState state) {
        // An unchanged state sends no notification.
        if (this.state == state) return;
        this.state = state;
        notifyPropertyChanged(PLAYBACK_STATE);
    }

    private boolean isPrepared() {
        // Position, duration and seeks use the player only in these states.
        return state == PlaybackState.Started || state == PlaybackState.Paused;
    }

    /** Saves how far the loaded item played (ms) with its library copy, for the downloads list. */
    private void recordPosition() {
        if (!isPrepared()) return;
        // For an item outside the library, getItem returns the item itself, so the position lands
        // on it but is not saved.
        PlaylistLibrary.getItem(loaded).lastPlayedPosition = player.getCurrentPosition();
        PlaylistLibrary.saveState();
    }

    /** Pauses or resumes; when stopped, plays the current item again. */
    public void togglePlayback() {
        // Taps while preparing are ignored.
        if (state == PlaybackState.Started) {
            player.pause();
            recordPosition();
            setState(PlaybackState.Paused);
        } else if (state == PlaybackState.Paused) {
            start();
        } else if (state == PlaybackState.Idle) {
            // Idle after a stop or an error, so the current item loads again from the start.
            playItemAt(currentIndex);
        }
    }

    public void stop() {
        recordPosition();
        // A released player is not reused. The next playItemAt makes a new one.
        if (player != null) player.release();
        player = null;
        setState(PlaybackState.Idle);
    }

    public void seekTo(int millis) {
        if (!isPrepared()) return;
        // Cleared in onSeekComplete. Until then the seek bar holds still.
        seeking = true;
        player.seekTo(millis);
        notifyPropertyChanged(STATUS);
    }

    public void setPlaybackSpeed(float speed) {
        this.speed = speed;
        // A speed set while paused would start the player: it waits for the next start.
        if (state == PlaybackState.Started) applySpeed();
        notifyPropertyChanged(SPEED);
    }

    private void applySpeed() {
        // Before Android M the speed is kept but has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    public float getPlaybackSpeed() {
        return speed;
    }

    /** Where the video shows (null for none). */
    public void setDisplay(SurfaceHolder display) {
        this.display = display;
        // Audio keeps no display even when a surface exists.
        if (player != null && isVideo) player.setDisplay(display);
    }

    public PlaybackState getPlaybackState() {
        return state;
    }

    /** A video is loaded: its frame shows, and gets its surface, from Preparing on. */
    public boolean isVideoReady() {
        return isVideo && player != null;
    }

    public boolean isVideoRendered() {
        return videoRendered;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public boolean isSeeking() {
        return seeking;
    }

    public boolean isPictureInPicture() {
        Context context = TheChurchApp.getContext();
        // Needs Android N, and the app's current context must be an Activity.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context instanceof Activity && ((Activity) context).isInPictureInPictureMode();
    }

    public boolean isPlaying(PlaylistItem item) {
        return state == PlaybackState.Started && item.matches(getCurrentItem());
    }

    public PlaylistItem getCurrentItem() {
        return currentIndex >= 0 && currentIndex < currentQueue.size() ? currentQueue.get(currentIndex) : null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public List<PlaylistItem> getPlaylist() {
        return getCurrentQueue();
    }

    /** In milliseconds. */
    public int getPosition() {
        return isPrepared() ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isPrepared() ? player.getDuration() : 0;
    }

    public int getVideoWidth() {
        return isVideoReady() ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return isVideoReady() ? player.getVideoHeight() : 0;
    }

    /**
     * Reads the queue given to play() again after it changed in place (the library's list), keeping
     * the current item; the player stops when that item is gone.
     */
    public static void updateQueue() {
        NowPlayingController controller = getInstance();
        PlaylistItem current = controller.getCurrentItem();
        // For example, the queue A, B, C plays B and B is deleted. The reread list A, C has no
        // match, so the index becomes 0 and the player stops. With several matches, the last one
        // wins.
        controller.currentQueue = new ArrayList<>(controller.defaultQueue);
        controller.currentIndex = 0;
        for (int i = 0; i < controller.currentQueue.size(); i++) {
            if (controller.currentQueue.get(i).matches(current)) controller.currentIndex = i;
        }
        if (current != null && !current.matches(controller.getCurrentItem())) controller.stop();
        controller.notifyPropertyChanged(CURRENT_ITEM);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        start();
    }

    /** Goes on with the next item; after the last one it stays paused at the end. */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (currentIndex + 1 < currentQueue.size()) {
            playItemAt(currentIndex + 1);
        } else {
            recordPosition();
            // The player stays at its end. If togglePlayback starts it again, MediaPlayer plays
            // from the beginning.
            setState(PlaybackState.Paused);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.log("NowPlayingController", "Playback failed: " + what + "/" + extra);
        stop();
        // Returning true marks the error handled, so MediaPlayer does not call onCompletion
        // afterwards.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            buffering = what == MediaPlayer.MEDIA_INFO_BUFFERING_START;
        } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            videoRendered = true;
        } else {
            // Other info stays unhandled and sends no notification.
            return false;
        }
        notifyPropertyChanged(STATUS);
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        seeking = false;
        notifyPropertyChanged(STATUS);
    }
}
