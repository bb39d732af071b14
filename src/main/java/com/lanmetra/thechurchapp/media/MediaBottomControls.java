/*
 * Wires four buttons and a seek bar to the shared NowPlayingController and redraws them in
 * refresh(). refresh() runs when the view is attached, on every property change the controller
 * announces while attached, and every 500 ms while playing by re-posting itself. Detaching
 * unregisters the callback and drops the pending tick. The seek bar reaches the player only when
 * the user lets go of it.
 */
package com.lanmetra.thechurchapp.media;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;

import com.lanmetra.thechurchapp.s_WFZHQ2.R;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.PlaybackState;
import com.lanmetra.util.ViewUtils;

/**
 * The now-playing transport: play/pause, the position (drag to seek), previous/next and the
 * playlist sheet. It follows every change of the player, and the position each half second while
 * playing.
 */
public class MediaBottomControls extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
    /**
     * The buttons tinted together in refresh(); the seek bar is not among them.
     */
    private static final int[] BUTTONS = {R.id.media_playlist, R.id.media_previous, R.id.media_play_pause, R.id.media_next};
    private final NowPlayingController player = NowPlayingController.getInstance();
    /**
     * One Runnable instance, so removeCallbacks can cancel exactly the tick posted earlier.
     */
    private final Runnable tick = this::refresh;
    private final Observable.OnPropertyChangedCallback playerCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            refresh();
        }
    };
    private final SeekBar seek;
    /**
     * The latest sheet opened; refresh tells it the playlist changed, and picture-in-picture
     * dismisses it.
     */
    private PlaylistSheet playlistSheet;

    public MediaBottomControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.media_bottom_controls, this, true);
        findViewById(R.id.media_play_pause).setOnClickListener(v -> player.togglePlayback());
        // No bounds check here: refresh disables the buttons at the ends, and playItemAt stops
        // when the index is outside the queue, as 0 - 1 = -1 would be.
        findViewById(R.id.media_previous).setOnClickListener(v -> player.playItemAt(player.getCurrentIndex() - 1));
        findViewById(R.id.media_next).setOnClickListener(v -> player.playItemAt(player.getCurrentIndex() + 1));
        findViewById(R.id.media_playlist).setOnClickListener(v -> {
            playlistSheet = new PlaylistSheet(getContext());
            playlistSheet.show();
        });
        seek = findViewById(R.id.media_seek);
        seek.setOnSeekBarChangeListener(this);
    }

    /** White over video, else the theme's accent. */
    static int controlsColor() {
        return NowPlayingController.getInstance().isVideo ? Color.WHITE : ApplicationInstance.getThemePalette().getPrimaryAccentColor();
    }

    public void refresh() {
        boolean playing = player.getPlaybackState() == PlaybackState.Started;
        ((ImageButton) findViewById(R.id.media_play_pause)).setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        findViewById(R.id.media_previous).setEnabled(player.getCurrentIndex() > 0);
        // Example: with 3 items and index 2, 2 + 1 < 3 is false, so next is disabled on the last
        // item.
        findViewById(R.id.media_next).setEnabled(player.getCurrentIndex() + 1 < player.getPlaylist().size());
        for (int id : BUTTONS) ViewUtils.setImageTint(findViewById(id), controlsColor());
        // Max and progress are both in milliseconds; before the player is prepared both are 0.
        seek.setMax(player.getDuration());
        // While a seek is pending the bar is left where the user dropped it.
        if (!player.isSeeking()) seek.setProgress(player.getPosition());
        if (playlistSheet != null) playlistSheet.notifyPlaylistChanged();
        // Removing first keeps at most one tick queued, since player callbacks also call refresh
        // between ticks.
        removeCallbacks(tick);
        if (playing) postDelayed(tick, 500);
    }

    /** The picture-in-picture window has no room for the sheet. */
    public void updateForPictureInPicture() {
        if (playlistSheet != null) playlistSheet.dismiss();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        player.addOnPropertyChangedCallback(playerCallback);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        player.removeOnPropertyChangedCallback(playerCallback);
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only the final spot is sent, once per drag; progress changes during the drag do nothing.
        player.seekTo(seekBar.getProgress());
    }
}
