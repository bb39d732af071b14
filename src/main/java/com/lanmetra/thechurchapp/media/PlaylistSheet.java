/*
 * Bottom sheet that lists the NowPlayingController playlist, one row per item with a 1-based track
 * number, the title and a tinted indicator on the current index. Tapping the current item toggles
 * playback, and tapping another item starts it through playItemAt. The adapter is built lazily
 * over the list the controller returns at that moment. clearAdapter drops it, and
 * notifyPlaylistChanged redraws through whatever getOrCreateAdapter returns.
 */
package com.lanmetra.thechurchapp.media;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.ColorUtils;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.widgets.BottomSheet;

import java.util.List;

public class PlaylistSheet extends BottomSheet implements AdapterView.OnItemClickListener {
    private PlaylistAdapter adapter;

    private static class PlaylistAdapter extends ArrayAdapter<PlaylistItem> {
        public PlaylistAdapter(Context context, List<PlaylistItem> playlistItems) {
            super(context, R.layout.now_playing_playlist_row, playlistItems);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (position >= getCount()) {
                return null;
            }
            if (convertView == null) {
                view = ViewUtils.inflate(R.layout.now_playing_playlist_row, null, getContext());
            } else {
                view = convertView;
            }
            PlaylistItem item = getItem(position);
            // The current index is read for every row, so notifyDataSetChanged moves the indicator
            // to the new track.
            int currentPosition = NowPlayingController.getInstance().getCurrentIndex();
            ViewUtils.setChildText(view, R.id.row_track_number, Integer.toString(position + 1), false);
            ViewUtils.setChildText(view, R.id.row_track_title, item.title, false);
            boolean showCheck = position == currentPosition;
            // The tint is applied only to the row being shown as playing. Recycled rows keep their
            // old tint but have the indicator hidden.
            if (showCheck) {
                ViewUtils.setTint(view.findViewById(R.id.row_playing_indicator), ColorUtils.tintDrawable(ApplicationInstance.getCurrentInstance().getTintColor()));
            }
            ViewUtils.setShown(view.findViewById(R.id.row_playing_indicator), showCheck);
            return view;
        }
    }

    public PlaylistSheet(Context context) {
        super(context);
        setContentView(R.layout.bottom_sheet);
        ListView listView = findViewById(android.R.id.list);
        if (listView != null) {
            listView.setAdapter(getOrCreateAdapter());
            listView.setOnItemClickListener(this);
        }
    }

    private PlaylistAdapter getOrCreateAdapter() {
        if (this.adapter == null) {
            this.adapter = new PlaylistAdapter(getContext(), NowPlayingController.getInstance().getPlaylist());
        }
        return this.adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Taps outside the adapter's range close the sheet. Valid taps leave it open.
        if (position < 0 || position >= getOrCreateAdapter().getCount()) {
            dismiss();
            return;
        }
        List<PlaylistItem> nowPlayingItems = NowPlayingController.getInstance().getPlaylist();
        PlaylistItem selectedItem = NowPlayingController.getInstance().getCurrentItem();
        // The controller's list is fetched again and bounds-checked, because it may differ in
        // length from the list the adapter was built on.
        if (nowPlayingItems.size() > position) {
            // matches compares the tapped item with the controller's current item. A match toggles
            // play or pause instead of restarting the track.
            if (nowPlayingItems.get(position).matches(selectedItem)) {
                NowPlayingController.getInstance().togglePlayback();
            } else {
                NowPlayingController.getInstance().playItemAt(position);
            }
        }
    }

    public void clearAdapter() {
        this.adapter = null;
    }

    public void notifyPlaylistChanged() {
        getOrCreateAdapter().notifyDataSetChanged();
    }
}
