/*
 * Connects a SurfaceView to the shared player: the surface's holder goes to the controller when it
 * is created and is withdrawn when it is destroyed or release() is called. refresh() sizes the
 * surface to the frame's width and the video's aspect ratio.
 */
package com.lanmetra.thechurchapp.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.lanmetra.thechurchapp.s_WFZHQ2.R;

/** Shows the playing video on a surface of the video's shape, under a shutter until its first frame. */
public class MediaVideoFrame extends FrameLayout implements SurfaceHolder.Callback {
    private final SurfaceView surface;

    public MediaVideoFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.media_video_frame, this, true);
        surface = findViewById(R.id.video_surface);
        surface.getHolder().addCallback(this);
    }

    public void refresh() {
        NowPlayingController player = NowPlayingController.getInstance();
        ViewGroup.LayoutParams params = surface.getLayoutParams();
        // Example: a 1080 px wide frame and a 1920x1080 video give 1080 * 1080 / 1920 = 607 px;
        // with no video size yet, or before layout, it fills the parent.
        params.height = player.getVideoWidth() > 0 && getWidth() > 0
                ? getWidth() * player.getVideoHeight() / player.getVideoWidth() : LayoutParams.MATCH_PARENT;
        surface.setLayoutParams(params);
    }

    public void release() {
        // Removing the callback first keeps a later surfaceDestroyed from reaching the player
        // again.
        surface.getHolder().removeCallback(this);
        NowPlayingController.getInstance().setDisplay(null);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        NowPlayingController.getInstance().setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        NowPlayingController.getInstance().setDisplay(null);
    }
}
