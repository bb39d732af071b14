/*
 * Shows the items of PlaylistLibrary as rows, with album art, progress bars and text, and lets the
 * user act on them one at a time or as a selection. Rows are bound in bindItemView, and each row's
 * position in PlaylistLibrary.getItems() also indexes the inherited selectionStates list, shifted
 * by itemIndexOffset() to get the adapter position. A long press toggles a row's selection and
 * starts a contextual action mode whose delete and share buttons act on the selected items. A
 * row's menu button opens an ActionMenu for that single item. In edit mode the same button becomes
 * a gripper that starts an ItemTouchHelper drag, and the drag reorders the library and the
 * selection flags together.
 */
package com.lanmetra.thechurchapp.media;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.app.R;
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions;
import com.lanmetra.thechurchapp.dataObjects.ListDisplayOptions;
import com.lanmetra.thechurchapp.handlers.grid.GridAdapter;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistLibrary;
import com.lanmetra.util.Analytics;
import com.lanmetra.util.CacheUtils;
import com.lanmetra.util.ColorUtils;
import com.lanmetra.util.ItemViewUtils;
import com.lanmetra.util.ObjectUtils;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.widgets.ActionMenu;
import com.lanmetra.widgets.ActionMenuItem;
import com.lanmetra.widgets.FadingTextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MediaDownloadsAdapter extends GridAdapter<PlaylistItem> implements ActionMenu.Listener, View.OnLongClickListener, View.OnTouchListener {
    /**
     * Popup menu for a single row; it is created once by showActionMenu and then cleared and
     * reused on each later tap.
     */
    private ActionMenu actionMenu;
    /**
     * True between a row's ACTION_DOWN and its ACTION_UP or ACTION_CANCEL; while it is set,
     * syncSelectionWithItems does nothing, so a data refresh cannot reset the selection in the
     * middle of a gesture.
     */
    private boolean dragging = false;
    /**
     * Item whose menu button was tapped last; showActionMenu and onMenuItemSelected both act on
     * it.
     */
    private PlaylistItem actionItem = null;
    /**
     * Created in the constructor from dragCallback; drags start only through startDrag in
     * bindActionButton.
     */
    private ItemTouchHelper itemTouchHelper = null;

    /**
     * Contextual action bar shown while at least one row is selected; toggleItemSelection creates
     * it and calls invalidate whenever the selection count changes.
     */
    private class ActionModeCallback implements ActionMode.Callback
    {
        private MediaDownloadsAdapter adapter;
        public ActionModeCallback(MediaDownloadsAdapter adapter)
        {
            this.adapter = adapter;
        }
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item)
        {
            // Returning true marks the click as handled; any other id returns false so the action
            // mode can deal with it.
            int id = item.getItemId();

            if (id == R.id.menuitem_delete)
            {
                adapter.deleteSelectedItems();
                return true;
            } else if (id == R.id.menuitem_share)
            {
                adapter.shareFirstSelectedItem();
                return true;
            }

            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode)
        {
            // clear selection when we exit contextual mode
            adapter.exitSelectionMode();
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // only show share button if one item is selected and it has sharing data
            MenuItem shareItem = menu.findItem(R.id.menuitem_share);
            // Runs again on every actionMode.invalidate(), so the share button and the title
            // follow the current selection count.
            int selectedCount = adapter.getSelectedCount();
            boolean showShare = false;

            // Share is offered only for exactly one selection with valid saved sharing data; with
            // two or more items selected it stays hidden.
            if (selectedCount == 1)
            {
                PlaylistItem item = adapter.getFirstSelectedItem();

                SharingData data = null;
                if (item != null)
                {
                    data = PlaylistLibrary.getSavedSharingData(PlaylistLibrary.getSharingDataKey(item));
                }
                if (data != null && data.isValid())
                {
                    showShare = true;
                }
            }

            shareItem.setVisible(showShare);

            // The custom view is set in onCreateActionMode; the instanceof check skips the title
            // update if some other view is installed.
            if (mode.getCustomView() instanceof FadingTextView) {
                String title = String.format("%d Selected", selectedCount);
                ((FadingTextView)mode.getCustomView()).setText(title);
            }
            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu)
        {
            // Inflates a custom title view so onPrepareActionMode can write the "N Selected" text
            // into it.
            mode.setCustomView(ViewUtils.inflate(R.layout.actionbar_fading_title, null, getContext()));

            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.nowplaying_downloads_editmode, menu);
            return true;
        }

    }

    /**
     * The selection flags are sized to the initial list so each index lines up with an item. The
     * drag helper is attached here, but long-press dragging is turned off in dragCallback, which
     * leaves the long press free for selection.
     */
    public MediaDownloadsAdapter(Context context, RecyclerView recyclerView, View.OnClickListener onItemClickListener, ListDisplayOptions options, ce.GridDataSource dataSource, List<PlaylistItem> items) {
        super(context, recyclerView, onItemClickListener, options, dataSource, items, null);
        resetSelection(items.size());
        this.itemTouchHelper = new ItemTouchHelper(dragCallback);

        this.itemTouchHelper.attachToRecyclerView(recyclerView);

        updateDragFlags();
    }

    /**
     * Drives the blurred background image. On failure the view gets a solid indicator color, and
     * on success that color is removed so it does not show behind the art. Returning false in both
     * callbacks lets Glide go on and update the target as usual.
     */
    private com.bumptech.glide.request.RequestListener<Drawable> createAlbumArtBackgroundListener() {

        return new com.bumptech.glide.request.RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (target instanceof ViewTarget) {
                    final ViewTarget<?, ?> t = (ViewTarget<?, ?>) target;
                    View view = t.getView();
                    view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.media_downloads_item_indicator_background));
                    return false;
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                if (target instanceof ViewTarget) {
                    final ViewTarget<?, ?> t = (ViewTarget<?, ?>) target;
                    View view = t.getView();
                    view.setBackgroundResource(0);   // clear the backgroundColor
                    return false;
                }
                return false;
            }
        };
    }

    /**
     * Drives the main album art. On failure the image view is hidden and its parent is made
     * visible; on success the parent is set to GONE. Both callbacks return false so Glide still
     * handles the target normally.
     */
    private com.bumptech.glide.request.RequestListener<Drawable> createAlbumArtListener() {
        return new com.bumptech.glide.request.RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (target instanceof ViewTarget) {
                    final ViewTarget<?, ?> t = (ViewTarget<?, ?>) target;
                    View view = t.getView();
                    view.setVisibility(View.INVISIBLE);
                    ItemViewUtils.setVisibility((View) view.getParent(), View.VISIBLE);
                    return false;
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                if (target instanceof ViewTarget) {
                    final ViewTarget<?, ?> t = (ViewTarget<?, ?>) target;
                    View view = t.getView();
                    ItemViewUtils.setVisibility((View) view.getParent(), View.GONE);
                    return false;
                }
                return false;
            }
        };
    }

    /**
     * Starts with vertical drag directions only and no swipe directions; updateDragFlags adds
     * horizontal directions when the grid has more than one column.
     */
    ItemTouchHelper.SimpleCallback dragCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            final int fromPos = viewHolder.getAdapterPosition();
            final int toPos = target.getAdapterPosition();

            int indexOffset = itemIndexOffset();

            // Positions below the offset are header rows that have no library item, so a move to
            // or from them is refused.
            if (fromPos < indexOffset || toPos < indexOffset)
            {
                // don't allow dragging the header
                return false;
            }
            // Example: with an offset of 1, dragging from adapter position 3 to 4 moves library
            // index 2 to index 3.
            int fromIndex = fromPos - indexOffset;
            int toIndex = toPos - indexOffset;

            PlaylistLibrary.moveItem(fromIndex, toIndex);
            NowPlayingController.updateQueue();
            // The selection flag moves with its item so the selection stays attached to the same
            // item after the reorder.
            Boolean selected = selectionStates.remove(fromIndex);
            selectionStates.add(toIndex, selected);
            recyclerView.getAdapter().notifyItemMoved(fromPos, toPos);

            return true;// true if moved, false otherwise
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) { }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Removes the elevation added in onChildDraw once the drag or its settle animation
            // ends, so the row lies flat again.
            ViewCompat.setElevation(((ViewGroup)viewHolder.itemView).getChildAt(0), 0);
        }
        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            if (isCurrentlyActive)
            {
                // Lifts the dragged row's first child by 16dp while the finger is still down.
                ViewCompat.setElevation(((ViewGroup)viewHolder.itemView).getChildAt(0), ViewUtils.dpToPx(16));
            }
        }
    };

    // State /////////////////////////////////////

    private PlaylistItem getFirstSelectedItem()
    {
        // Scans for the first true flag and returns the library item at that index. At least one
        // flag must be set: if none is, index stays -1 and is passed to get().
        int index = -1;
        for (int i = 0; i < selectionStates.size(); i++)
        {
            if (selectionStates.get(i))
            {
                index = i;
                break;
            }
        }
        return PlaylistLibrary.getItems().get(index);
    }

    private void loadImage(int imageViewId, View parentView, String url, com.bumptech.glide.request.RequestListener<Drawable> listener, boolean rounded) {

        // Load image view with picture
        ImageView imageView = parentView.findViewById(imageViewId);
        if (imageView == null) return;

        // A url that names an existing local file is loaded as a File; any other url is passed on
        // as a string.
        if (url != null) {
            Object source = url;
            File file = new File(url);
            if (file.exists()) {
                source = file;
            }

            RequestOptions options = new RequestOptions();
            // Only the background image uses the rounded, blurred transform; the main art uses
            // default options.
            if (rounded) {
                options = ce.AlbumArtRequests.diskCachedOptions().transform(new de.RoundedBlurTransformation(getContext(), 8, 15));
            }

            ce.AlbumArtRequests.load(source, requestManager, options, null).listener(listener).into(imageView);

        } else {
            // Clears any request still running for a recycled view, so it cannot show the art of
            // the row it held before.
            requestManager.clear(imageView);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    private void bindActionButton(final RecyclerView.ViewHolder viewHolder, final PlaylistItem item) {
        View v = null;
        if (viewHolder != null) {
            v = viewHolder.itemView;
        }
        if (v == null) return;
        if (item == null) return;

        ImageButton actionMenuButton = v.findViewById(R.id.item_action_menu_button);
        if (actionMenuButton == null) return;

        int buttonDrawable = R.drawable.button_actionmenu;
        int buttonPadding = ViewUtils.dpToPx(0);

        // Both branches use zero padding, so edit mode changes only the drawable.
        if (isEditMode())
        {
            // when in edit mode, show the gripper button instead of the actionmenu button
            buttonDrawable = R.drawable.button_gripper;
            buttonPadding = ViewUtils.dpToPx(0);
        }

        actionMenuButton.setPadding(buttonPadding, 0, buttonPadding, 0);
        actionMenuButton.setImageDrawable(AppCompatResources.getDrawable(getContext(), buttonDrawable));

        // The listeners hold the adapter only weakly, so a recycled row view does not keep the
        // adapter alive; each listener returns early if the adapter has been collected.
        final WeakReference<MediaDownloadsAdapter> adapterRef = new WeakReference<>(this);

        actionMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MediaDownloadsAdapter adapter = adapterRef.get();
                if (adapter == null) return;

                // handle clicking on the actionmenu-button when in regular mode
                if (adapter.isEditMode()) return;

                // actionItem must be set before showActionMenu, which builds its entries from that
                // item's download state.
                adapter.actionItem = item;
                adapter.showActionMenu();
                if (adapter.actionMenu != null) {
                    adapter.actionMenu.show();
                }
            }
        });

        actionMenuButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                MediaDownloadsAdapter adapter = adapterRef.get();
                if (adapter == null) return false;

                // In edit mode any touch on the gripper starts a drag. The listener returns false,
                // so the click listener still runs, but it returns at once in edit mode.
                if (adapter.isEditMode()) {

                    // in edit mode, touching the gripper button starts dragging the item view
                    if (viewHolder != null) {
                        Analytics.INSTANCE.logEvent("media_download_drag_drop_started", null);
                        adapter.itemTouchHelper.startDrag(viewHolder);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Called from the action bar share button, which onPrepareActionMode shows only when exactly
     * one item with valid sharing data is selected.
     */
    private void shareFirstSelectedItem()
    {
        PlaylistItem item = getFirstSelectedItem();

        if (item == null) return;

        SharingData data = PlaylistLibrary.getSavedSharingData(PlaylistLibrary.getSharingDataKey(item));
        if (data != null && data.isValid())
        {
            // Wraps the saved share intent in a system chooser titled "Share via".
            final Intent intent = Intent.createChooser(data.getIntent(), "Share via");
            getContext().startActivity(intent);
        }
    }

    private void showActionMenu()
    {
        // An existing menu is dismissed and emptied before reuse, so no stale entries carry over
        // from the last item.
        if (actionMenu != null) {
            actionMenu.dismiss();
            actionMenu.clearItems();
        } else {
            actionMenu = new ActionMenu(getContext());
            actionMenu.setListener(this);
        }

        // The menu is still created or cleared when there is no item, but it stays empty.
        if (actionItem == null) return;

        // An unfinished download offers only cancel. A finished one offers delete, plus share when
        // valid sharing data is saved.
        if (actionItem.downloadState != PlaylistItem.DownloadState.DOWNLOAD_COMPLETE) {
            actionMenu.addItem(new ActionMenuItem(R.id.menuitem_cancel, R.string.nowplaying_download_cancel, R.drawable.icon_actionmenu_cancel, true));
        } else {
            actionMenu.addItem(new ActionMenuItem(R.id.menuitem_delete, R.string.button_delete, R.drawable.icon_actionmenu_delete, true));

            SharingData data = PlaylistLibrary.getSavedSharingData(PlaylistLibrary.getSharingDataKey(actionItem));
            if (data != null && data.isValid())
            {
                actionMenu.addItem(new ActionMenuItem(R.id.menuitem_share, R.string.button_share, R.drawable.icon_actionmenu_share, true));
            }
        }
    }

    @Override
    protected int getSelectionColor() {

        // Here we set selection color depending on brand
        DisplayOptions options = displayOptions;
        String brandColor = null;
        if (options != null) {
            brandColor = options.getPalette("brand").primary;
        }
        // A brand color is used at 20% alpha only when it parses to a nonzero value that is
        // distinct from white; otherwise the fixed fallback color below applies.
        int brand = ColorUtils.parseColor(brandColor);
        if (brand != 0 && ColorUtils.isDistinct(brand, Color.WHITE)) {
            return ColorUtils.withAlpha(brand, .20f);
        }
        return ColorUtils.parseColor("#EDEEF0");

    }

    private void bindAlbumArt(final View v, final PlaylistItem item, boolean downloading) {

        // Set the height and width of the albumart to be cell height.
        // We do this because we do not have a set width in the layout to take up one cell.
        // This should really be left entirely up to the layout, but the layout files
        // cannot get their heights or widths before the layout has been inflated and rendered.
        ItemViewUtils.setupImages(requestManager, v, super.getContentHeight(), super.getContentWidth());

        // Rows whose download is not complete are made visible here after setupImages.
        if (downloading) {
            ItemViewUtils.setVisibility(v, View.VISIBLE);
        }

        // A cached local copy of the art wins; when the cached path is empty, the item's own art
        // source is used.
        String loadedUrl =  CacheUtils.getCachedPath(item.getAlbumArtUrl(), null);
        String artUrl = !StringUtils.isNotEmpty(loadedUrl) ? item.getAlbumArtSource() : loadedUrl;

        // Load the background album art
        loadImage(R.id.item_albumart_background, v, artUrl, createAlbumArtBackgroundListener(), true);

        // Load the albumart itself
        loadImage(R.id.item_albumart, v, artUrl, createAlbumArtListener(), false);

        // newitem indicator
        boolean showNewItemIndicator = item.isNew();
        View newItemIndicatorView = v.findViewById(R.id.item_newitem_indicator);
        ViewUtils.setVisible(newItemIndicatorView, showNewItemIndicator);
    }

    /**
     * Runs from the constructor and after each layout update. The null check covers the case where
     * the overridden updateLayout runs during the GridAdapter constructor, before this class's
     * field initializers have set dragCallback.
     */
    private void updateDragFlags() {
        if (dragCallback == null) return;

        // A grid of two or more columns also allows sideways drags; a single column allows only up
        // and down.
        if (columnCount > 1) {
            dragCallback.setDefaultDragDirs(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
        } else {
            dragCallback.setDefaultDragDirs(ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        }
    }

    private void bindPlayingIndicator(View v, PlaylistItem item) {

        // Tint the now playing indicator and show it only for the playing item
        View playingIndicator = v.findViewById(R.id.item_playing_indicator);
        // Tints the indicator a fixed gray and shows it only for the item NowPlayingController
        // reports as playing.
        ViewUtils.setTintColor(playingIndicator, ColorUtils.parseColor("#7E7F82"));

        boolean isPlaying = NowPlayingController.getInstance().isPlaying(item);
        playingIndicator.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
    }

    private void bindProgress(View v, PlaylistItem item, boolean downloading) {
        // listening progress, downloading progress

        ProgressBar listenProgress = v.findViewById(R.id.item_listen_progress);
        ProgressBar loadedProgress = v.findViewById(R.id.item_loaded_progress);

        // The listen bar appears only once the item has a saved position; the download bar appears
        // only while the download is unfinished.
        ViewUtils.setVisible(listenProgress, (item.lastPlayedPosition > 0));
        ViewUtils.setVisible(loadedProgress, downloading);

        // First we set the max time for the media duration
        int maxDuration = item.getActiveMediaItem() != null ? (int)(item.getActiveMediaItem().duration * 1000.0) : 0;
        listenProgress.setMax(Math.max(maxDuration, 0));
        listenProgress.setProgress(Math.max(item.lastPlayedPosition, 0));

        // The byte counts are divided down to fit an int, so files above 2 GB show too.
        long scale = item.downloadTotalBytes / Integer.MAX_VALUE + 1;
        loadedProgress.setMax((int)(item.downloadTotalBytes / scale));
        loadedProgress.setProgress((int)(item.downloadBytesComplete / scale));
    }

    private void updateRowBackground(View v, final PlaylistItem detailItem) {

        View rowContainer = v.findViewById(R.id.row_container);

        // Finds the selection flag through the item's library index; an item not in the library
        // counts as unselected.
        int index = PlaylistLibrary.getItems().indexOf(detailItem);
        boolean selected = (index >= 0) ? selectionStates.get(index) : false;

        // When cell is selected it gets a background color
        if (rowContainer != null) {
            rowContainer.setBackgroundColor(selected ? getSelectionColor() : Color.TRANSPARENT);
        }
    }

    private void bindText(final View v, PlaylistItem item) {

        boolean downloading = item.downloadState != PlaylistItem.DownloadState.DOWNLOAD_COMPLETE;
        // Strings are taken off the front of this list in order, as title, subtitle and
        // alternative. With only two strings, the alternative field gets null.
        ArrayList<String> textarray = item.getTextArrayForCurrentState();

        // then bind the strings to the text fields in the item view
        int[] textid = { R.id.item_title, R.id.item_subtitle, R.id.item_alternative };

        for (int i=0; i<textid.length; i++) {
            String text = (textarray.size() > 0) ? textarray.remove(0) : null;
            ViewUtils.setText(v, textid[i], text, true);
        }

        // bind the duration
        ViewUtils.setText(v, R.id.item_duration, item.getDurationTextForCurrentState(), true);

        // Title color shows the download state: unfinished downloads use the subtitle color and
        // finished ones use the title color.
        int colorId = downloading ? R.color.media_downloads_item_subtitle : R.color.media_downloads_item_title;
        TextView textView = v.findViewById(R.id.item_title);
        textView.setTextColor(ContextCompat.getColor(getContext(), colorId));
    }

    @Override
    protected int getRowHeight() {
        return getDimensionPixels(R.dimen.nowplaying_downloads_rows_cell_height);
    }

    @Override
    protected int getItemLayoutResId() {
        return R.layout.media_downloads_item;
    }

    @Override
    protected View createItemView() {
        // Sizes both art views to the content box when the view is created, because the layout has
        // no fixed size for them.
        View view = super.createItemView();
        int contentWidth = getContentWidth();
        int contentHeight = getContentHeight();

        setChildViewSize(view, R.id.item_albumart, contentHeight, contentWidth);
        setChildViewSize(view, R.id.item_albumart_background, contentHeight, contentWidth);

        return view;
    }

    @Override
    protected void updateLayout() {
        super.updateLayout();
        updateDragFlags();
    }

    @Override
    protected int getContentWidth() {
        // The content width is the row height minus the content margin on both sides.
        return getRowHeight() - getDimensionPixels(R.dimen.nowplaying_downloads_rows_cell_content_margin) * 2;
    }

    @Override
    public boolean onMenuItemSelected(ActionMenu menu, ActionMenuItem item) {
        // Menu entries act on actionItem; without an item nothing happens.
        if (actionItem == null) return false;

        int id = item.getId();

        // Cancel and delete take the same path here, both calling deleteItem with false, unlike
        // deleteSelectedItems, which passes true. This path does not call notifyLibraryChanged or
        // saveState.
        if (id == R.id.menuitem_cancel || id == R.id.menuitem_delete)
        {
            PlaylistLibrary.deleteItem(actionItem, false);
        }
        else if (id == R.id.menuitem_share)
        {
            SharingData data = PlaylistLibrary.getSavedSharingData(PlaylistLibrary.getSharingDataKey(actionItem));
            if (data != null && data.isValid())
            {
                final Intent intent = Intent.createChooser(data.getIntent(), "Share via");
                getContext().startActivity(intent);
            }
        }

        // Returns false for every entry, including those it handled.
        return false;
    }

    @Override
    protected void bindItemView(int position, RecyclerView.ViewHolder holder, PlaylistItem item)  {
        final View v = holder.itemView;

        // When item is null everything is removed besides an empty row.
        View rowContainer = v.findViewById(R.id.row_container);
        // A null item keeps an empty row: the content container is hidden and the touch listeners
        // are removed, so the empty row cannot be selected.
        ViewUtils.setVisible (rowContainer, item != null);

        if (item != null) {

            // The tag carries the item to the click handler and to toggleItemSelection, which
            // looks the item up again in the library.
            v.setTag(item);
            v.setOnClickListener(getOnItemClickListener());
            boolean downloading = item.downloadState != PlaylistItem.DownloadState.DOWNLOAD_COMPLETE;
            v.setOnLongClickListener(this);
            v.setOnTouchListener(this);
            v.setContentDescription(item.title);

            // Binding order below: action button, then art, progress, text, selection background
            // and playing indicator.
            bindActionButton(holder, item);

            bindAlbumArt(v, item, downloading);

            // listening progress, downloading progress
            bindProgress(v, item, downloading);

            // title, subtitle, alternative
            bindText(v, item);

            // background color depending on if an item is selected or not
            updateRowBackground(v, item);

            // now playing indicator
            bindPlayingIndicator(v, item);

        } else {

            v.setOnLongClickListener(null);
            v.setOnTouchListener(null);
        }

    }

    public void deleteSelectedItems()
    {
        // Works in three passes: find the selected items and announce their removal, then stop
        // playback if needed and delete them, then save and report. The loop reads one selection
        // flag for each library item, so the two lists must be the same length.
        List<PlaylistItem> items = PlaylistLibrary.getItems();

        ArrayList<PlaylistItem> deletingItems = new ArrayList<PlaylistItem>();
        int selectedCount = 0;
        PlaylistItem lastDeleted = null;
        for (int i = 0; i < items.size(); i++) {
            if (selectionStates.get(i)) {
                lastDeleted = items.get(i);
                deletingItems.add(lastDeleted);
                selectedCount++;
                // Removal is announced before any item is deleted, at the row's adapter position
                // after the earlier removals.
                notifyItemRemoved(i - selectedCount + 1 + itemIndexOffset());
            }
        }

        for (PlaylistItem item: deletingItems) {

            // Playback stops before the item it is playing is deleted, matching on identifier.
            NowPlayingController c = NowPlayingController.getInstance();
            if (c.getCurrentItem() != null) {
                String currentItemId = c.getCurrentItem().getIdentifier();
                if (ObjectUtils.areEqual(item.getIdentifier(), currentItemId)) {
                    c.stop();
                }
            }
            PlaylistLibrary.deleteItem(item, true);
        }

        // Listeners are notified once after all deletions rather than once per item; then the
        // state is saved and the queue refreshed.
        PlaylistLibrary.notifyLibraryChanged();
        PlaylistLibrary.saveState();
        NowPlayingController.updateQueue();

        Resources res = getContext().getResources();
        String message = null;
        // One deletion names the item in the message and more than one gives the count. With no
        // selection there is no message, and selection mode stays as it is.
        if (selectedCount == 1) {
            message = String.format(res.getString(R.string.nowplaying_downloads_delete_one), lastDeleted.title);
        } else if (selectedCount > 1) {
            message = String.format(res.getString(R.string.nowplaying_downloads_delete_multiple), selectedCount);
        }

        if (message != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            exitSelectionMode();
        }
    }

    @Override
    public void exitSelectionMode() {
        // Clears the drag flag along with the selection, so a sync after leaving the mode is not
        // skipped.
        dragging = false;
        super.exitSelectionMode();
    }

    public void syncSelectionWithItems()
    {
        // Does nothing while a row is being touched, so the selection and layout stay fixed during
        // a gesture.
        if (dragging) return;

        // A change in item count makes the index-based flags unreliable, so they are rebuilt and
        // selection mode is left; with an unchanged count the existing selection is kept.
        if (selectionStates.size() != getItemCount()) {
            resetSelection(getItemCount());
            exitSelectionMode();
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean onLongClick(View view) {
        // Clears the flag set on ACTION_DOWN so a sync that arrives after a long press is not held
        // back. Returning true consumes the long press.
        dragging = false;
        toggleItemSelection(view);
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent e) {
        // Returns false so the row's click and long-click handling still receive the events.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = true;
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }

        return false;
    }

    public void toggleItemSelection(View view) {
        if (view == null) return;
        if (view.getTag() == null) return;

        PlaylistItem detailItem = (PlaylistItem) view.getTag();

        // toggle the selection state of the item
        int index = PlaylistLibrary.getItems().indexOf(detailItem);
        // The index is checked against the flag list so that an item added to the library after
        // the last sync does not index past its end.
        if (index < 0 || index >= selectionStates.size()) return;

        selectionStates.set(index, !selectionStates.get(index));
        updateRowBackground(view, detailItem);

        if (getSelectedCount() > 0) {
            // The action bar can start only when the context is a FragmentHostActivity. Once it
            // starts, every row is rebound to show the new mode; while it is already open,
            // invalidate refreshes its menu and title.
            if (actionMode == null && getContext() instanceof FragmentHostActivity) {
                // Start the CAB using the ActionMode.Callback defined above
                Analytics.INSTANCE.logEvent("media_download_edit_mode_started", null);
                actionMode = ((FragmentHostActivity)getContext()).startSupportActionMode(new ActionModeCallback(this));

                notifyDataSetChanged();
            } else if (actionMode != null) {
                actionMode.invalidate();
            }
        } else {
            // Deselecting the last item closes the mode.
            exitSelectionMode();
        }
    }


}
