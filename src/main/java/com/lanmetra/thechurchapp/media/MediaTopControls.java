/*
 * Top bar whose buttons are wired in onFinishInflate, once the layout's children exist, and whose
 * text and tints are rewritten from the shared player on each refresh() call. Its colour comes
 * from MediaBottomControls, so both bars switch together between white over video and the theme
 * accent.
 */
package com.lanmetra.thechurchapp.media;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;
import com.lanmetra.util.FormatUtils;
import com.lanmetra.util.ViewUtils;

/** The now-playing top bar: close, the current item's title, and the speed, which opens the speed sheet. */
public class MediaTopControls extends LinearLayout {
    private SpeedSheet speedSheet;

    public MediaTopControls(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The view's context must be the Activity itself; closing finishes that screen.
        findViewById(R.id.media_close).setOnClickListener(v -> ((Activity) getContext()).finish());
        findViewById(R.id.media_speed).setOnClickListener(v -> {
            // A new sheet on each tap; the field keeps the latest so release can dismiss it.
            speedSheet = new SpeedSheet(getContext());
            speedSheet.show();
        });
    }

    public void refresh() {
        NowPlayingController player = NowPlayingController.getInstance();
        PlaylistItem item = player.getCurrentItem();
        int color = MediaBottomControls.controlsColor();
        ViewUtils.setText(this, R.id.media_title, item != null ? item.title : null, false);
        ViewUtils.setText(this, R.id.media_speed, FormatUtils.format(player.getPlaybackSpeed()), false);
        ViewUtils.setTextColor(this, R.id.media_title, color);
        ViewUtils.setTextColor(this, R.id.media_speed, color);
        ViewUtils.setImageTint(findViewById(R.id.media_close), color);
    }

    /** The picture-in-picture window has no room for the sheet. */
    public void updateForPictureInPicture() {
        release();
    }

    public void release() {
        // Only the last opened sheet is dismissed.
        if (speedSheet != null) speedSheet.dismiss();
    }
}
