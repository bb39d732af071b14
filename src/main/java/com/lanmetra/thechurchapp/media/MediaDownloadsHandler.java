/*
 * Builds the downloads list. The fragment shows PlaylistLibrary's own item list through an adapter
 * and listens to the library while its view exists. A tap toggles the row's selection in edit
 * mode; otherwise it hands the whole library list to the player, starting at the tapped row, and
 * opens the player screen.
 */
package com.lanmetra.thechurchapp.media;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmetra.thechurchapp.dataObjects.ListDisplayOptions;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerListFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistLibrary;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;

/** The downloads screen: the library's items; a tap plays the downloads from that item on. */
public class MediaDownloadsHandler extends NavigationHandler {
    public MediaDownloadsHandler() {
        type = HandlerType.MediaDownloads;
    }

    @Override
    protected HandlerFragment createFragment() {
        return new MediaDownloadsFragment(this);
    }

    public static class MediaDownloadsFragment extends HandlerListFragment implements PlaylistLibrary.Listener {
        private MediaDownloadsAdapter adapter;

        /**
         * The public no-argument constructor lets the system recreate the fragment; only the
         * package constructor links a handler.
         */
        public MediaDownloadsFragment() {
        }

        MediaDownloadsFragment(NavigationHandler handler) {
            super(handler);
        }

        @Override
        public int getLayoutResourceId() {
            return R.layout.media_downloads;
        }

        @Override
        public void initializeContent() {
            setTitle(getString(R.string.nowplaying_downloads_title));
            // The adapter gets the library's list itself, not a copy, so changes there show once
            // the adapter is notified.
            adapter = new MediaDownloadsAdapter(getActivity(), (RecyclerView) findViewById(R.id.recycler_view), this,
                    new ListDisplayOptions(), null, PlaylistLibrary.getItems());
            setRecyclerViewAdapter(adapter);
            // Removed again in onDestroyView, so library callbacks only arrive while this view
            // exists.
            PlaylistLibrary.addListener(this);
            showContent();
        }

        /** What plays may have changed while another screen was in front. */
        @Override
        public void onTabActive(boolean isReturning) {
            if (isReturning) adapter.notifyDataSetChanged();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            PlaylistLibrary.removeListener(this);
        }

        /** While rows are being selected a tap selects too. */
        @Override
        public void onClick(View view) {
            if (!canClickItem(view)) return;
            if (adapter.isEditMode()) {
                adapter.toggleItemSelection(view);
                return;
            }
            NowPlayingController player = NowPlayingController.getInstance();
            // Forces play() to take the library list even when it matches the queue already
            // playing, so the tapped row starts.
            player.replaceQueue = true;
            // indexOf compares by equals, which PlaylistItem does not override, so the row's tag
            // must be the very object in the list; otherwise the index is -1 and playItemAt stops
            // the player.
            player.play(PlaylistLibrary.getItems(), PlaylistLibrary.getItems().indexOf(view.getTag()), false);
            player.openPlayer(getActivity());
        }

        @Override
        public void onItemUpdated(PlaylistItem item) {
            // Download progress redraws every row, not only the updated item.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onLibraryChanged() {
            // Additions and removals go to the adapter so its selection follows the library's
            // current items.
            adapter.syncSelectionWithItems();
        }
    }
}
