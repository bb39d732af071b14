/*
 * Full-screen media controls that fade out during video playback and return on tap, on loss of
 * window focus or when the system bars reappear. The view inflates a data-bound layout, can insert
 * an overlay view, and subscribes to the NowPlayingController singleton. Property changes flow
 * into refreshViews or refreshPlaybackState, and both reach refreshControls. refreshControls
 * re-arms a 3000 ms handler message; hideControls answers it by starting a four-view alpha fade,
 * and onAnimationEnd then commits the shown or hidden state through showControls and puts the
 * views back at full alpha. Window insets are copied into systemInsets and pushed to the binding,
 * and onConfigurationChanged rebuilds the whole layout with release followed by commonInit.
 */
package com.lanmetra.thechurchapp.media;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;

import com.lanmetra.thechurchapp.FullscreenFragmentActivity;
import com.lanmetra.thechurchapp.ReactPlatformBridge;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;
import com.lanmetra.util.DeviceUtils;
import com.lanmetra.util.PlaybackState;
import com.lanmetra.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class MediaControlsView extends ConstraintLayout implements Animator.AnimatorListener, View.OnClickListener {
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
    /**
     * Static, so every instance shares the last flags seen. On API 31 and up it holds 1 or 0 for
     * system-bar visibility; below that it holds the raw system UI visibility bits.
     */
    private static int systemUiFlags;
    private ViewDataBinding binding;
    private View overlayView;
    private PlaybackState playbackState;
    /**
     * The handler reaches the view only through a weak reference, so a queued auto-hide message
     * does not keep a released view reachable.
     */
    private Handler handler = new ControlsHandler(this);
    /**
     * Stays null until setupControls runs, which is why cancelControlsAnimation checks for null.
     */
    private AnimatorSet controlsAnimator = null;
    /**
     * The intended state, not the on-screen one: hideControls clears it as soon as the fade
     * starts, and onAnimationEnd reads it to decide the final visibility.
     */
    private boolean controlsShown = true;
    /**
     * onApplyWindowInsets and listenForInsets replace this Rect rather than mutate it, so
     * refreshBinding has to hand the new object to the binding.
     */
    public Rect systemInsets = new Rect();
    private final Observable.OnPropertyChangedCallback playbackCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // The playback-state property takes the playback-state path; every other property change
            // refreshes the child views.
            if (propertyId == NowPlayingController.PLAYBACK_STATE) {
                refreshPlaybackState();
            } else {
                refreshViews();
            }
        }
    };

    private static class ControlsHandler extends Handler {
        private final WeakReference<MediaControlsView> controls;

        ControlsHandler(MediaControlsView controlsView) {
            this.controls = new WeakReference<>(controlsView);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaControlsView controlsView = this.controls.get();
            if (controlsView == null) {
                return;
            }
            // What 1 is the auto-hide message sent by scheduleAutoHide. Hiding is skipped while
            // the first child fade is already running, and the duration goes back to 750 ms
            // because onClick may have left it at 250.
            if (msg.what == 1 && controlsView.canAutoHide() && !controlsView.controlsAnimator.getChildAnimations().get(0).isStarted()) {
                controlsView.controlsAnimator.setDuration(750L);
                controlsView.hideControls();
            }
        }
    }

    /**
     * overlayView may be null, in which case no overlay is added.
     */
    public MediaControlsView(Context context, View overlayView) {
        super(context);
        this.playbackState = PlaybackState.Idle;
        this.overlayView = overlayView;
        commonInit();
    }

    /**
     * Also runs again from onConfigurationChanged after release has emptied the view. The overlay
     * is inserted before setupControls looks up the control views, and the controller callback is
     * registered last; release removes it first, so it is never registered twice.
     */
    private void commonInit() {
        if (isInEditMode()) {
            ViewUtils.inflate(R.layout.media_layout, this, getContext());
            return;
        }
        this.binding = DataBindingUtil.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), R.layout.media_layout, this, true);
        // Variable 17 takes systemInsets here, and refreshBinding sets the same id again whenever
        // the Rect is replaced.
        this.binding.setVariable(9, NowPlayingController.getInstance());
        this.binding.setVariable(17, this.systemInsets);
        ViewUtils.applyMarginPercent(this.binding, R.dimen.sdw_margin_percent_default);
        if (this.overlayView != null) {
            ConstraintLayout layout = findViewById(R.id.omni_overlay_holder_view);
            // Index 0 places the overlay first in the holder, beneath later
            // children.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            layout.addView(this.overlayView, 0, params);
        }
        setClipChildren(false);
        setClipToPadding(false);
        setupControls();
        refreshViews();
        NowPlayingController.getInstance().addOnPropertyChangedCallback(this.playbackCallback);
    }

    /**
     * Runs from alpha 1 to 0. Reversing it with a zero duration snaps the view straight back to
     * full alpha.
     */
    private Animator createFadeAnimator(View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
    }

    /**
     * On API 31 and up, flags is the 1 or 0 passed by onApplyWindowInsets. Controls are shown only
     * on a change to 1: old 0 and new 1 shows them, while a repeated 1 does nothing.
     */
    private void handleSystemUiFlags(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (flags == 1 && systemUiFlags != flags) {
                showControls(true);
            }
            systemUiFlags = flags;
            return;
        }
        // Below API 31 only SYSTEM_UI_FLAG_HIDE_NAVIGATION is watched. Controls reappear
        // when that bit changes and is now cleared, meaning navigation became visible.
        int diff = systemUiFlags ^ flags;
        systemUiFlags = flags;
        if ((diff & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0 && (flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            showControls(true);
        }
    }

    /**
     * All four fades run as one AnimatorSet, so they start and end together. The initial state
     * comes last: below API 28 the controls always start shown, while on 28 and up they start
     * hidden unless mustShowControls holds, and showControls(false) hides them at once without a
     * fade.
     */
    private void setupControls() {
        setOnClickListener(this);
        Animator topControlsFade = createFadeAnimator(findViewById(R.id.top_controls));
        Animator bottomControlsFade = createFadeAnimator(findViewById(R.id.bottom_controls));
        Animator topGradientFade = createFadeAnimator(findViewById(R.id.media_top_gradient));
        Animator bottomGradientFade = createFadeAnimator(findViewById(R.id.media_bottom_gradient));
        this.controlsAnimator = new AnimatorSet();
        this.controlsAnimator.playTogether(topControlsFade, bottomControlsFade, topGradientFade, bottomGradientFade);
        this.controlsAnimator.setDuration(750L);
        this.controlsAnimator.setInterpolator(new AccelerateInterpolator());
        this.controlsAnimator.addListener(this);
        final WeakReference<MediaControlsView> weakThis = new WeakReference<>(this);
        // From API 31 the same signal arrives through onApplyWindowInsets, so this legacy listener
        // is set only on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    MediaControlsView controlsView = weakThis.get();
                    if (controlsView == null) {
                        return;
                    }
                    controlsView.handleSystemUiFlags(visibility);
                }
            });
        }
        if (!supportsDisplayCutout()) {
            showControls(true);
        } else {
            showControls(mustShowControls());
        }
    }

    /**
     * Detaches this view as the set's listener, then zeroes every duration and reverses each fade,
     * so all four views jump back to alpha 1. hideControls adds the listener again before the next
     * run, and onClick and the auto-hide handler set a duration again before hiding.
     */
    private void cancelControlsAnimation() {
        if (this.controlsAnimator == null) {
            return;
        }
        this.controlsAnimator.removeListener(this);
        this.controlsAnimator.setDuration(0L);
        for (Animator animator : this.controlsAnimator.getChildAnimations()) {
            animator.setDuration(0L);
            ((ObjectAnimator) animator).reverse();
        }
    }

    /**
     * Any pending message with this id is always removed first. A new one is queued only when
     * reschedule is true and video playback has started and is ready, so passing false just
     * cancels.
     */
    private void scheduleMessage(int msgId, int millis, boolean reschedule) {
        this.handler.removeMessages(msgId);
        if (reschedule && NowPlayingController.getInstance().getPlaybackState() == PlaybackState.Started && NowPlayingController.getInstance().isVideoReady()) {
            Message msg = this.handler.obtainMessage(msgId);
            this.handler.sendMessageDelayed(msg, millis);
        }
    }

    /**
     * Auto-hide needs ready video playback, no condition forcing the controls visible, and
     * controls that are currently shown.
     */
    private boolean canAutoHide() {
        return isPlaybackReady() && !mustShowControls() && this.controlsShown;
    }

    /**
     * Any one of these keeps the controls on screen: no window focus, casting, audio content,
     * buffering, seeking, or any state other than Started.
     */
    private boolean mustShowControls() {
        return !hasWindowFocus() || NowPlayingController.getInstance().isCasting || !NowPlayingController.getInstance().isVideo || NowPlayingController.getInstance().isBuffering() || NowPlayingController.getInstance().isSeeking() || NowPlayingController.getInstance().getPlaybackState() != PlaybackState.Started;
    }

    private void setControlsVisibility(boolean visible) {
        // INVISIBLE keeps the layout space of hidden controls. Everything is hidden in
        // picture-in-picture, and the top gradient only appears for video.
        ViewUtils.setVisibility(findViewById(R.id.top_controls), visible && !NowPlayingController.getInstance().isPictureInPicture(), View.INVISIBLE, false);
        ViewUtils.setVisibility(findViewById(R.id.bottom_controls), visible && !NowPlayingController.getInstance().isPictureInPicture(), View.INVISIBLE, false);
        ViewUtils.setVisibility(findViewById(R.id.media_top_gradient), visible && NowPlayingController.getInstance().isVideo && !NowPlayingController.getInstance().isPictureInPicture(), View.INVISIBLE, false);
        ViewUtils.setVisibility(findViewById(R.id.media_bottom_gradient), visible && !NowPlayingController.getInstance().isPictureInPicture(), View.INVISIBLE, false);
    }

    /**
     * Does nothing unless the context is a FullscreenFragmentActivity.
     */
    private void setSystemBarsVisible(boolean visible) {
        if (getContext() instanceof FullscreenFragmentActivity) {
            FullscreenFragmentActivity activity = (FullscreenFragmentActivity) getContext();
            activity.setSystemBarsVisible(visible);
        }
    }

    /**
     * The bridge event goes out before anything changes. If show is false but mustShowControls
     * holds, refreshControls makes the controls visible again while controlsShown stays false. The
     * system bars are set last, so they end up following show.
     */
    private void showControls(final boolean show) {
        ReactPlatformBridge.Companion.sendEvent(getContext(), "playControlsWillAppear", new HashMap<String, Object>() {
            {
                put("show", show);
            }
        });
        this.controlsShown = show;
        setControlsVisibility(show);
        refreshControls();
        setSystemBarsVisible(show);
    }

    private boolean supportsDisplayCutout() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * The binding still holds whichever Rect it was last given, so variable 17 is set again before
     * notifying. executePendingBindings applies the change now instead of on the next frame. After
     * release the binding is null and nothing happens.
     */
    private void refreshBinding() {
        if (this.binding != null) {
            this.binding.setVariable(17, this.systemInsets);
            this.binding.notifyPropertyChanged(17);
            this.binding.executePendingBindings();
        }
    }

    /**
     * Used only below API 28, where onApplyWindowInsets does not record insets. It reads the decor
     * view's visible rect once, after this view has been laid out.
     */
    private void listenForInsets() {
        View decorView = null;
        if (getContext() instanceof FullscreenFragmentActivity) {
            decorView = ((FullscreenFragmentActivity) getContext()).getWindow().getDecorView();
        }
        if (decorView == null) {
            return;
        }
        final View windowDecor = decorView;
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Width is 0 until the first layout, so the listener stays registered until then.
                // It returns true either way, so drawing is never blocked.
                if (getWidth() > 0) {
                    if (getViewTreeObserver().isAlive()) {
                        getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    if (windowDecor != null) {
                        systemInsets = DeviceUtils.getVisibleRect(windowDecor);
                        refreshBinding();
                    }
                }
                return true;
            }
        });
    }

    /**
     * The pending hide is cancelled first, so each refresh restarts the full 3000 ms countdown. If
     * auto-hide is not allowed, no new message is queued.
     */
    private void refreshControls() {
        scheduleAutoHide(false);
        if (mustShowControls()) {
            setControlsVisibility(true);
            setSystemBarsVisible(true);
        }
        if (canAutoHide()) {
            scheduleAutoHide(true);
        }
        updateOverlayVisibility();
    }

    private boolean isPlaybackReady() {
        PlaybackState playbackState = NowPlayingController.getInstance().getPlaybackState();
        return NowPlayingController.getInstance().getCurrentItem() != null && NowPlayingController.getInstance().isVideo && NowPlayingController.getInstance().isVideoReady() && playbackState == PlaybackState.Started;
    }

    /**
     * The controller callback is removed first, so no property change lands on a view that is
     * being torn down. Setting playbackState to Idle makes the next refreshViews run its
     * first-time layout branch.
     */
    public void release() {
        NowPlayingController.getInstance().removeOnPropertyChangedCallback(this.playbackCallback);
        MediaTopControls topControls = findViewById(R.id.top_controls);
        if (topControls != null) {
            topControls.release();
        }
        MediaVideoFrame videoFrame = findViewById(R.id.video_frame);
        if (videoFrame != null) {
            videoFrame.release();
        }
        this.binding = null;
        cancelControlsAnimation();
        ((ConstraintLayout) findViewById(R.id.omni_overlay_holder_view)).removeAllViews();
        removeAllViews();
        this.playbackState = PlaybackState.Idle;
    }

    /**
     * controlsShown is cleared right away, but the views only become INVISIBLE when onAnimationEnd
     * runs. The listeners are reset to exactly this view before starting, and a fade already in
     * progress is left alone.
     */
    public void hideControls() {
        this.controlsShown = false;
        scheduleAutoHide(false);
        if (!this.controlsAnimator.getChildAnimations().get(0).isStarted()) {
            this.controlsAnimator.removeAllListeners();
            this.controlsAnimator.addListener(this);
            this.controlsAnimator.start();
            setSystemBarsVisible(false);
        }
    }

    public void refreshPlaybackState() {
        // Re-applies the current shown state, which also re-evaluates the forced-visible rules and
        // the auto-hide timer.
        showControls(this.controlsShown);
        updateOverlayVisibility();
        MediaVideoFrame videoFrame = findViewById(R.id.video_frame);
        if (videoFrame != null) {
            videoFrame.refresh();
        }
        if (NowPlayingController.getInstance().isPictureInPicture()) {
            MediaBottomControls bottomControls = findViewById(R.id.bottom_controls);
            if (bottomControls != null) {
                bottomControls.updateForPictureInPicture();
            }
            MediaTopControls topControls = findViewById(R.id.top_controls);
            if (topControls != null) {
                topControls.updateForPictureInPicture();
            }
        }
    }

    public void updateOverlayVisibility() {
        ViewUtils.setShown(findViewById(R.id.omni_overlay_holder_view), !NowPlayingController.getInstance().isPictureInPicture());
    }

    public void scheduleAutoHide(boolean shouldSchedule) {
        // Message id 1 is the one ControlsHandler treats as auto-hide.
        scheduleMessage(1, AUTO_HIDE_DELAY_MILLIS, shouldSchedule);
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    /**
     * If the controls became mandatory during the fade, the state flips back to shown.
     * showControls sets the visibility before cancelControlsAnimation restores alpha 1, so hidden
     * views are already INVISIBLE when their alpha returns.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        if (mustShowControls()) {
            this.controlsShown = true;
        }
        showControls(this.controlsShown);
        cancelControlsAnimation();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        insets = super.onApplyWindowInsets(insets);
        // Insets are recorded only while the controls are shown, so values reported while the bars
        // are hidden do not replace them.
        if (supportsDisplayCutout() && this.controlsShown) {
            this.systemInsets = new Rect();
            this.systemInsets.top = insets.getSystemWindowInsetTop();
            this.systemInsets.bottom = insets.getSystemWindowInsetBottom();
            this.systemInsets.left = insets.getSystemWindowInsetLeft();
            this.systemInsets.right = insets.getSystemWindowInsetRight();
            refreshBinding();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From API 31 the system-bar visibility is passed on as 1 or 0, replacing the legacy
            // visibility listener.
            handleSystemUiFlags(insets.isVisible(WindowInsets.Type.systemBars()) ? 1 : 0);
        }
        return insets;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }
        // On API 28 and up, onApplyWindowInsets supplies the insets instead.
        if (!supportsDisplayCutout()) {
            listenForInsets();
        }
    }

    @Override
    public void onClick(View v) {
        // A tap toggles the controls. Tap-driven hides use a 250 ms fade, while auto-hides use 750
        // ms.
        if (isPlaybackReady() && NowPlayingController.getInstance().getPlaybackState() == PlaybackState.Started) {
            if (this.controlsShown) {
                this.controlsAnimator.setDuration(250L);
                hideControls();
                return;
            }
            // Any running fade is snapped back before showing, so its end callback cannot hide the
            // controls again.
            cancelControlsAnimation();
            showControls(true);
        }
    }

    /**
     * Outside picture-in-picture the layout is rebuilt. The pre-draw inset listener is registered
     * again because onAttachedToWindow does not run for a rebuild.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!NowPlayingController.getInstance().isPictureInPicture()) {
            release();
            commonInit();
            if (!supportsDisplayCutout()) {
                listenForInsets();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // mustShowControls depends on hasWindowFocus, so losing focus brings the controls back and
        // cancels auto-hide.
        refreshControls();
    }

    public void refreshViews() {
        MediaVideoFrame videoFrame = findViewById(R.id.video_frame);
        if (videoFrame != null) {
            videoFrame.refresh();
        }
        MediaBackgroundView mediaBackgroundView = findViewById(R.id.media_background_view);
        if (mediaBackgroundView != null) {
            mediaBackgroundView.refresh();
        }
        MediaInfoView infoView = findViewById(R.id.media_info_view);
        if (infoView != null) {
            infoView.refresh();
        }
        MediaTopControls topControls = findViewById(R.id.top_controls);
        if (topControls != null) {
            topControls.refresh();
        }
        MediaBottomControls bottomControls = findViewById(R.id.bottom_controls);
        if (bottomControls != null) {
            bottomControls.refresh();
        }
        PlaybackState oldPlaybackState = this.playbackState;
        PlaybackState newPlaybackState = NowPlayingController.getInstance().getPlaybackState();
        this.playbackState = newPlaybackState;
        // Which views are visible is decided only on the first refresh after Idle or while
        // Preparing. For example, Idle to Started re-decides it, but Started to Paused does not.
        if (oldPlaybackState == PlaybackState.Idle || newPlaybackState == PlaybackState.Preparing) {
            // Example: local audio (not casting, not video) shows the background and info views
            // and hides the video frame. Casting always shows the video frame.
            boolean showBackground = !NowPlayingController.getInstance().isCasting && (!NowPlayingController.getInstance().isVideo || !NowPlayingController.getInstance().isVideoReady());
            ViewUtils.setShown(findViewById(R.id.video_frame), !showBackground);
            ViewUtils.setShown(findViewById(R.id.media_background_view), showBackground);
            ViewUtils.setShown(findViewById(R.id.media_info_view), showBackground);
            ImageView bottomGradient = findViewById(R.id.media_bottom_gradient);
            if (bottomGradient != null) {
                bottomGradient.setImageResource(NowPlayingController.getInstance().isVideo ? R.drawable.nowplaying_bottom_controls_gradient_dark : R.drawable.nowplaying_bottom_controls_gradient_light);
            }
        }
        // The shutter covers the frame until the first video frame has been rendered.
        ViewUtils.setShown(findViewById(R.id.video_shutter_view), !NowPlayingController.getInstance().isVideoRendered());
        refreshControls();
    }
}
