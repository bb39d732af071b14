/*
 * Draws a media detail screen from a MediaDetailHandler: initializeContent prepares the playlist,
 * then lays out the poster, the video overlay, the share menu, the text, the divider and two
 * button grids, and finally updates the handler's hasMedia flag and the options menu. Audio and
 * video playback both hand a queue to the shared NowPlayingController and open the player. The
 * download cap on the audio button either starts a PlaylistLibrary download or opens the downloads
 * screen. The fragment listens to PlaylistLibrary from onCreateView to onDestroyView, so the
 * download icon follows library changes, and it also refreshes the icon on resume and when its tab
 * becomes active again.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.ActionMenuView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.gridlayout.widget.GridLayout;

import imaging.ImageRequests;

import com.lanmetra.thechurchapp.FullscreenFragmentActivity;
import com.lanmetra.thechurchapp.dataObjects.ColorPalette;
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions;
import com.lanmetra.thechurchapp.handlers.common.ButtonItem;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistLibrary;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistUtil;
import com.lanmetra.thechurchapp.media.NowPlayingController;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;
import com.lanmetra.util.ActionSheetData;
import com.lanmetra.util.Analytics;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.CollectionUtils;
import com.lanmetra.util.ColorUtils;
import com.lanmetra.util.DeviceUtils;
import com.lanmetra.util.ImageHelper;
import com.lanmetra.util.MenuActionHelper;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.widgets.TCAShareActionProvider;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MediaDetailFragment extends HandlerFragment implements PlaylistLibrary.Listener {
    private static final String TAG = "MediaDetailFragment";

    private static final int ID_ALT1 = R.id.detail_alt1;
    private static final int ID_ALT2 = R.id.detail_alt2;
    private static final int ID_ALT3 = R.id.detail_alt3;
    private static final int ID_ARTWORK = R.id.detail_artwork;
    private static final int ID_DESCRIPTION = R.id.detail_description;
    private static final int ID_POSTBUTTONS = R.id.detail_post_buttons;
    private static final int ID_POSTER_CONTAINER = R.id.detail_poster_container;
    private static final int ID_PREBUTTONS = R.id.detail_pre_buttons;
    private static final int ID_SUBTITLE = R.id.detail_subtitle;
    private static final int ID_TITLE = R.id.detail_title;

    private static final int LAYOUT_BUTTON = R.layout.button;
    private static final int LAYOUT_LISTEN_BUTTON_NO_DOWNLOAD = R.layout.button_listen_no_download;
    private static final int LAYOUT_LISTEN_BUTTON_WITH_DOWNLOAD = R.layout.button_listen_with_download;

    //region Fields
    private PlaylistItem item = null;
    /**
     * Same object as the handler given to the superclass, kept with its concrete type; only the
     * handler constructor sets it.
     */
    private MediaDetailHandler mediaDetail = null;
    //endregion

    //region Constructors

    public MediaDetailFragment() {
    }

    /**
     * Lint flags fragment constructors that take arguments, because the system re-creates
     * fragments through the no-argument one; this is the constructor that supplies the handler.
     */
    @SuppressLint("ValidFragment")
    public MediaDetailFragment(MediaDetailHandler handler) {
        super(handler);
        mediaDetail = handler;
    }
    //endregion

    //region Private Methods
    private void addViewToGrid(View view, GridLayout grid, int width, int height, int topMargin) {
        // The view is added before the count is read, so the count includes it: the first child
        // gives 1 (odd, left), the second gives 2 (even, right), and so on.
        grid.addView(view);
        // The cast relies on GridLayout giving its children GridLayout.LayoutParams when they are
        // added without explicit params.
        GridLayout.LayoutParams gridParams = (GridLayout.LayoutParams) view.getLayoutParams();

        // left-align left column (odd index), right align right column (even index)
        int childrenCount = grid.getChildCount();
        // Parity counts every child already in the grid, so a pinned audio button takes the first
        // left slot and shifts the buttons that follow.
        boolean isLeftColumn = childrenCount % 2 == 1;
        int rowGravity = isLeftColumn ? Gravity.LEFT : Gravity.RIGHT;
        gridParams.setGravity(rowGravity);
        gridParams.width = width;
        gridParams.height = height;
        gridParams.topMargin = topMargin;
        view.setLayoutParams(gridParams);
    }

    private void downloadAudio() {
        // The library's instance of the item is looked up because its downloadState reflects
        // current downloads.
        PlaylistItem realItem = PlaylistLibrary.getItem(mediaDetail.getPlaylistItem());

        // States not listed here do nothing when the cap is tapped.
        switch (realItem.downloadState) {
            case DOWNLOAD_COMPLETE:
            case DOWNLOAD_IN_PROGRESS:
            case DOWNLOAD_PENDING:
                // in this case, the user cannot download this item, but can manage existing downloads
                NavigationHandler.navigate("mediaDownloads", null, getContext());
                break;
            case ONLINE_FILE:
            case UNKNOWN:
                // initiate download
                boolean success = PlaylistLibrary.downloadItem(realItem);
                // The analytics event is recorded only when the library reports that the download
                // started.
                if (success) {
                    Analytics.tracker.trackEvent("download_started_from_media_detail", null);
                }
                break;
        }
    }

    /**
     * Returns null when there is nothing to play; setupButtonGrid then adds no pinned view.
     */
    private ViewGroup getAudioButtonView(boolean hasPlayableContent, boolean isDownloadable) {
        ViewGroup listenButton = null;

        // only create/return button if the audio is actually playable
        if (hasPlayableContent) {
            ColorPalette palette = ApplicationInstance.getThemePalette();
            // Only the with-download layout has the action cap, so its click handler is wired only
            // in this branch.
            if (isDownloadable) {
                // download button
                listenButton = (ViewGroup) ViewUtils.inflate(
                        LAYOUT_LISTEN_BUTTON_WITH_DOWNLOAD,
                        null,
                        this.getActivity());

                // action handler for download icon
                View downloadView = listenButton.findViewById(R.id.detail_play_audio_button_action_cap);
                ViewUtils.setTint(downloadView, palette.block);
                downloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downloadAudio();
                    }
                });
            } else {
                // no download
                listenButton = (ViewGroup) ViewUtils.inflate(
                        LAYOUT_LISTEN_BUTTON_NO_DOWNLOAD,
                        null,
                        this.getActivity());
            }

            // action handler for play
            View playView = listenButton.findViewById(R.id.detail_play_audio_button_action_main);
            // Both layouts share the main action view and its icon and text ids, so play wiring
            // and colouring are common to the two branches.
            playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playAudio();
                }
            });

            // configure color
            ViewUtils.setTint(playView, palette.block);
            ViewUtils.setTint(listenButton.findViewById(R.id.button_listen_imageview), palette.primaryAccent);
            ViewUtils.setTextColor(listenButton, R.id.button_listen_textview, palette.primaryAccent);
        }
        return listenButton;
    }

    private NowPlayingController getPlayer() {
        return NowPlayingController.getInstance();
    }

    private boolean hasPlayer() {
        return getPlayer() != null;
    }

    private void playAudio() {
        // With no player instance the user gets an error message instead of playback.
        if (hasPlayer()) {
            // when replacing, if the "queue" matches this playlist, the player will not do anything
            // therefore, if the current player queue matches the current item, we must force it
            // to replace with the default queue

            List<PlaylistItem> currentQueue = getPlayer().getCurrentQueue();

            // Any non-empty current queue is swapped for the player's default queue before
            // comparing; an empty current queue is compared as it is.
            if (!CollectionUtils.isEmpty(currentQueue)) {
                // TODO for now, we are just going to revert to default
                currentQueue = getPlayer().getDefaultQueue();
            }
            ArrayList<PlaylistItem> itemPlaylist = mediaDetail.getPlaylist();

            // When the item's playlist matches the chosen queue, that queue object is replayed;
            // otherwise the item's own playlist becomes the queue.
            List<PlaylistItem> playQueue = PlaylistUtil.comparePlaylist(itemPlaylist, currentQueue) ? currentQueue : itemPlaylist; // either default or current

            // start from the top of the queue to force replace
            getPlayer().replaceQueue = true;
            getPlayer().play(playQueue, 0, false);
            getPlayer().openPlayer(getActivity());
        } else {
            // oops...not available
            MenuActionHelper.showMessage(getActivity(), getString(R.string.error_player_not_ready));
        }
    }

    private void setDownloadIcon(PlaylistItem item) {
        int downloadIcon;
        // ONLINE_FILE, UNKNOWN and any other state fall to the plain download icon.
        switch (item.downloadState) {
            case DOWNLOAD_COMPLETE:
                downloadIcon = R.drawable.icon_button_downloaded_mediadetail;
                break;
            case DOWNLOAD_IN_PROGRESS:
            case DOWNLOAD_PENDING:
                downloadIcon = R.drawable.icon_button_downloading_mediadetail; // TODO add animation
                break;
            default:
                downloadIcon = R.drawable.icon_button_download;
        }
        ImageView imageView = (ImageView) findViewById(R.id.detail_play_audio_icon_download);
        // The icon view exists only when the with-download layout was inflated, so items that
        // can't be downloaded skip this.
        if (imageView != null) {
            imageView.setBackgroundResource(downloadIcon);
            ColorPalette palette = ApplicationInstance.getThemePalette();
            ViewUtils.setTint(imageView, palette.primaryAccent);
        }
    }

    private void setupButtonGrid(GridLayout grid, final List<ButtonItem> buttons, int height, int topMargin, ViewGroup pinnedView) {

        if (grid != null) {

            // Clearing first keeps repeated setup calls from stacking duplicate views in the grid.
            grid.removeAllViews();

            // The width is computed once per grid and shared by the pinned view and every button.
            int buttonWidth = getButtonWidthForGridLayout(grid);


            // add pinned view (if applicable)
            if (pinnedView != null) {
                addViewToGrid(pinnedView, grid, buttonWidth, height, topMargin);
            }

            // add buttons
            if (buttons != null) {

                for (ButtonItem eachButton : buttons) {
                    // Hidden buttons are skipped before being added, so they take no cell and
                    // don't shift the left/right alternation.
                    if (eachButton.isHidden()) continue;

                    Button buttonView = (Button) ViewUtils.inflate(LAYOUT_BUTTON, null, this.getActivity());

                    ColorPalette palette = ApplicationInstance.getThemePalette();
                    ViewUtils.setTint(buttonView, palette.block);
                    ViewUtils.setRippleColor(buttonView, palette.primaryAccent);
                    buttonView.setText(eachButton.getName());

                    buttonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listener captures this loop's button, so each view navigates
                            // with its own handler.
                            NavigationHandler.navigateOrShowError(eachButton.getNavigationHandler(), getActivity());
                        }
                    });

                    addViewToGrid(buttonView, grid, buttonWidth, height, topMargin);
                }
            }

        }
    }

    private void setupButtons() {

        // The audio button is built first so it can be pinned as the first cell of the upper grid.
        ViewGroup audioButtonView = getAudioButtonView(mediaDetail.hasAudio(), mediaDetail.getPlaylistItem().isDownloadable());

        GridLayout preGrid = getView().findViewById(ID_PREBUTTONS);
        GridLayout postGrid = getView().findViewById(ID_POSTBUTTONS);

        int buttonHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.button_height);
        int buttonTopMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.button_top_margin);

        // configure buttons
        setupButtonGrid(preGrid, mediaDetail.getButtons(0), buttonHeight, buttonTopMargin, audioButtonView);
        setupButtonGrid(postGrid, mediaDetail.getButtons(1), buttonHeight, buttonTopMargin, null);

        // Runs after the grids are filled because the download icon lives inside the inflated
        // audio button.
        setupDownloadIcon();
    }

    private void setupDivider() {

        // setup divider
        View divider = findViewById(R.id.detail_divider);
        if (divider != null) {
            // The divider takes the theme's block colour whenever it exists, whatever happens to
            // its visibility below.
            divider.setBackgroundColor(ColorUtils.parseColor(ApplicationInstance.getThemePalette().block));
        }

        ViewGroup buttonContainer = (ViewGroup) findViewById(R.id.button_container);

        // Visibility changes only when both views exist and the handler has sharing content;
        // otherwise the layout defaults stand.
        if (divider != null && buttonContainer != null && mediaDetail.hasActionSheetData()) {
            // if we have a description, but no buttons (audio or custom) then hide button group and show divider
            // in case of tablet, we are in portrait and we have no bottom buttons then also hide buttons
            if (mediaDetail.description != null && !mediaDetail.hasAudio() && !mediaDetail.hasButtons(0)) {
                // Phones and tablets outside portrait hide the button container as soon as there
                // is no audio and no group 0 button; a portrait tablet also needs group 1 to be
                // empty, since those buttons share the container there.
                if (!DeviceUtils.isTablet() || getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    buttonContainer.setVisibility(View.GONE);
                    divider.setVisibility(View.VISIBLE);
                } else {
                    if (!mediaDetail.hasButtons(1)) {
                        buttonContainer.setVisibility(View.GONE);
                        divider.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void setupDownloadIcon() {
        // set download icon if applicable
        View downloadBtn = findViewById(R.id.detail_play_audio_icon_download);
        if (downloadBtn != null) {
            PlaylistItem playlistItem = PlaylistLibrary.getItem(mediaDetail.getPlaylistItem());
            setDownloadIcon(playlistItem);
        }
    }

    /**
     * Only two-column grids get a computed width. Otherwise MATCH_PARENT is returned and used as the
     * layout width.
     */
    private int getButtonWidthForGridLayout(GridLayout grid) {

        // Non-two-column grids keep MATCH_PARENT, so each button spans its column.
        int buttonWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        if (grid != null && grid.getColumnCount() == 2) {

            // In the case of a 2 column gird, need to manually set width of a button
            // taking into account margin between columns
            int width = DeviceUtils.getDisplayMetrics().widthPixels;
            int spacing = getActivity().getResources().getDimensionPixelSize(R.dimen.button_column_spacing);

            // get button width as percentage of screen width
            float buttonWrapperWidth = width * MenuActionHelper.getFloatDimension(R.dimen.detail_button_grid_width_ratio);

            // take into account spacing and set buttonWidth
            buttonWidth = (int) ((buttonWrapperWidth - spacing) / 2f);

            Log.d(TAG, "2 column grid --> gridWidth(px)=" + buttonWrapperWidth + " buttonWidth (px)=" + buttonWidth);

        }
        return buttonWidth;
    }

    private void setupPosterContainer() {
        ViewGroup container = (ViewGroup) findViewById(ID_POSTER_CONTAINER);
        if (container != null) {
            // TODO discuss, is this right?
            // we set the container to the same width as the poster image, according to ratio
            // for width, use xml file
            // for height, scale to force 16x9 aspect ratio, rounding down
            ViewGroup.LayoutParams containerParams = container.getLayoutParams();
            // Example: a 1080 px screen with a ratio of 1.0 gives width 1080; the height is 0.5625
            // × 1080 = 607.5, truncated to 607, a 16:9 box.
            containerParams.width = (int) (DeviceUtils.getDisplayMetrics().widthPixels * MenuActionHelper.getFloatDimension(R.dimen.detail_poster_width_ratio));
            containerParams.height = (int) (0.5625f * containerParams.width);
            container.setLayoutParams(containerParams);
            container.setBackgroundColor(ColorUtils.parseColor(ApplicationInstance.getThemePalette().block));

            // set margin for action bar spacer
            ViewGroup actionBarSpacer = (ViewGroup) findViewById(R.id.action_bar_spacer);
            // The spacer's margins are zeroed only when the host is not a
            // FullscreenFragmentActivity.
            if (actionBarSpacer != null && !(getActivity() instanceof FullscreenFragmentActivity)) {
                LinearLayout.LayoutParams spacerParams = (LinearLayout.LayoutParams) actionBarSpacer.getLayoutParams();
                spacerParams.setMargins(0, 0, 0, 0);
                actionBarSpacer.setLayoutParams(spacerParams);
            }
        }

        // poster image
        setupPosterImage();
    }

    private void setupPosterImage() {
        // Must run after setupPosterContainer, since it reads the layout size set there rather
        // than a measured size.
        ViewGroup container = (ViewGroup) findViewById(ID_POSTER_CONTAINER);
        int width;
        int height;
        if (container != null) {
            // TODO discuss, is this right?
            // we set the image size depending on the container (configured earlier) to the same width and height as the poster image, according to ratio
            ViewGroup.LayoutParams containerParams = container.getLayoutParams();
            width = containerParams.width;
            height = containerParams.height;
        } else {
            width = DeviceUtils.getScreenWidth();
            height = width;
        }

        // set up the background of the content root at the poster size
        ImageHelper.prepareBackground(ImageRequests.forFragment(this), contentRootView, width, height);

        ImageView posterImageView = (ImageView) findViewById(ID_ARTWORK);
        if (posterImageView != null) {
            URL imageUrl = mediaDetail.getImageUrl(false, width);
            // Without an image URL the poster view keeps whatever the layout gives it.
            if (imageUrl != null) {
                // The image is resized to the container size so it fills the 16:9 box.
                imaging.ImageLoader.load(imageUrl.toString(), ImageRequests.forFragment(this))
                        .resize(width, height)
                        .into(posterImageView);
            }
        }
    }

    private void setupSharingView() {
        ActionMenuView shareView = (ActionMenuView) findViewById(R.id.detail_share_action_menu_view);
        // A null handler gives null share data, which the visibility check below treats as no
        // content.
        ActionSheetData shareData = mediaDetail != null ? mediaDetail.sharingData : null;

        if (shareView != null) {
            shareView.setPopupTheme(androidx.appcompat.R.style.ThemeOverlay_AppCompat_Light);
            TCAShareActionProvider.setup(getActivity(), shareView.getMenu(), shareData, null);
            MenuItem shareMenuItem = shareView.getMenu().findItem(R.id.menuitem_share);
            if (shareMenuItem != null) {
                // The icon is wrapped and mutated before tinting so the tint doesn't reach other
                // users of the same drawable.
                Drawable icon = DrawableCompat.wrap(shareMenuItem.getIcon());
                icon = icon.mutate();
                DrawableCompat.setTint(icon, ColorUtils.parseColor(ApplicationInstance.getThemePalette().secondaryAccent));
                shareMenuItem.setIcon(icon);
            }
        }
        // The share menu shows only when the action sheet data has content.
        ViewUtils.setVisible(shareView, shareData != null && shareData.hasContent());
    }

    private void setupTextViews() {
        ColorPalette palette = ApplicationInstance.getThemePalette();

        // title
        ViewUtils.setTextOrHide(this.getView(), ID_TITLE, mediaDetail.title, true);
        ViewUtils.setTextColor(this.getView(), ID_TITLE, palette.primaryAccent);

        // subtitle
        ViewUtils.setTextOrHide(this.getView(), ID_SUBTITLE, mediaDetail.subtitle, true);
        ViewUtils.setTextColor(this.getView(), ID_SUBTITLE, palette.secondaryAccent);

        // extra subtitles
        ViewUtils.setTextOrHide(this.getView(), ID_ALT1, mediaDetail.getExtraSubtitle(0), true);
        ViewUtils.setTextColor(this.getView(), ID_ALT1, palette.secondaryAccent);
        ViewUtils.setTextOrHide(this.getView(), ID_ALT2, mediaDetail.getExtraSubtitle(1), true);
        ViewUtils.setTextColor(this.getView(), ID_ALT2, palette.secondaryAccent);
        ViewUtils.setTextOrHide(this.getView(), ID_ALT3, mediaDetail.getExtraSubtitle(2), true);
        ViewUtils.setTextColor(this.getView(), ID_ALT3, palette.secondaryAccent);

        // description
        ViewUtils.setHtmlTextOrHide(this.getView(), ID_DESCRIPTION, mediaDetail.description, false);
        ViewUtils.setTextColor(this.getView(), ID_DESCRIPTION, palette.secondaryAccent);
    }

    private void setupVideoLayout() {

        // The overlay is shown and clickable only when the handler has video.
        boolean hasVideo = mediaDetail.hasVideo();

        // configure "play" pre-buffer overlay if applicable
        showIntermediaryPlayButton(hasVideo);
        ImageButton playButton = (ImageButton) this.findViewById(R.id.video_play_button_overlay);
        if (playButton != null) {
            // A null listener when there is no video clears any click handler left from an earlier
            // setup.
            playButton.setOnClickListener(hasVideo ? new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (hasPlayer()) {
                        // when replacing, if the "queue" matches this playlist, the player will not do anything
                        // therefore, if the current player queue matches the current item, we must force it
                        // to replace with the default queue

                        List<PlaylistItem> currentQueue = getPlayer().getCurrentQueue();

                        // Same queue choice as playAudio: a non-empty current queue is swapped for
                        // the default queue before the comparison.
                        if (!CollectionUtils.isEmpty(currentQueue)) {
                            // TODO for now, we are just going to revert to default
                            currentQueue = getPlayer().getDefaultQueue();
                        }
                        ArrayList<PlaylistItem> itemPlaylist = mediaDetail.getPlaylist();

                        List<PlaylistItem> playQueue = PlaylistUtil.comparePlaylist(itemPlaylist, currentQueue) ? currentQueue : itemPlaylist; // either default or current

                        // start from the top of the queue to force replace
                        getPlayer().replaceQueue = true;
                        // Unlike playAudio, this passes true as the third argument and shows no
                        // message when the player is missing.
                        getPlayer().play(playQueue, 0, true);
                        getPlayer().openPlayer(getActivity());
                    }
                }
            } : null);
        }
    }
    //endregion

    //region Overrides
    @Override
    public int getLayoutResourceId() {
        return R.layout.detail;
    }

    @Override
    public void initializeContent() {
        // Phones are locked to the fragment's supported orientations; tablets keep rotating, which
        // setupDivider's portrait check relies on.
        if (!DeviceUtils.isTablet()) {
            // force orientation (except for tablets)
            getActivity().setRequestedOrientation(getSupportedOrientations());
        }

        // The playlist is prepared before any step that reads the handler's playlist or item, such
        // as setupButtons and the play handlers.
        mediaDetail.initializePlaylist();

        // configure media image
        setupPosterContainer();

        // configure video content (if available)
        setupVideoLayout();

        // configure share icon
        setupSharingView();

        // configure text areas
        setupTextViews();

        // hide/show divider
        setupDivider();

        // configure buttons
        setupButtons();

        // set title
        setTitle(mediaDetail.getHeaderTitle());

        // hasMedia is recomputed from audio and video after setup and written back only when it
        // changed, and the options menu refreshes after that.
        boolean hasMedia = (mediaDetail.hasAudio() || mediaDetail.hasVideo());
        if (mediaDetail.hasMedia != hasMedia) {
            mediaDetail.hasMedia = hasMedia;
        }
        refreshOptionsMenu();

        // show content
        showContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View ret = super.onCreateView(inflater, container, savedState);

        // The background is painted with the theme's primary colour once the superclass has built
        // the view.
        setBackgroundColor(ColorUtils.parseColor(ApplicationInstance.getThemePalette().primary));

        //Subscribe for change notifications from the library
        PlaylistLibrary.addListener(this);

        return ret;
    }

    @Override
    public void onDestroyView() {
        //TODO move out of this.
        PlaylistLibrary.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onItemUpdated(PlaylistItem item) {
        // Library updates for other items are ignored; only a match with this screen's item
        // changes the icon.
        if (item.matches(mediaDetail.getPlaylistItem())) {
            setDownloadIcon(item);
        }
    }

    @Override
    public void onLibraryChanged() {
        // Guards against a missing handler or item, then re-reads the library's instance so the
        // icon shows its current state.
        if (this.mediaDetail != null && this.mediaDetail.getPlaylistItem() != null) {
            setDownloadIcon(PlaylistLibrary.getItem(this.mediaDetail.getPlaylistItem()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Downloads can change while the fragment is paused, so the icon is refreshed on each
        // resume.
        setupDownloadIcon();
    }

    @Override
    public void onTabActive(boolean isReturning) {
        super.onTabActive(isReturning);

        // Only a return to an already-shown tab refreshes the icon; the first activation leaves it
        // as initializeContent set it.
        if (isReturning) {
            setupDownloadIcon();
        }

    }

    public void showIntermediaryPlayButton(boolean show) {
        View v = findViewById(R.id.video_play_button_overlay);

        ViewUtils.setVisibleOrGone(v, show, View.INVISIBLE, false);
    }

    @Override
    protected void updateLoadingView(DisplayOptions options) {
        // The options passed in are ignored; the loading view always uses the display options from
        // the theming instance.
        DisplayOptions forcedOptions = ApplicationInstance.getInstanceForTheming().displayOptions;
        super.updateLoadingView(forcedOptions);
    }

    //endregion

}
