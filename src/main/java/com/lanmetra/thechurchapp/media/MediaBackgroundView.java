/*
 * Repaints the backdrop each time refresh() runs. The colour is set on every call, so a theme
 * change shows at the next refresh. The album art is reloaded only when the controller's current
 * item is a different object from the one last shown.
 */
package com.lanmetra.thechurchapp.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.lanmetra.thechurchapp.api.AppConfig;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;
import com.lanmetra.util.ApplicationInstance;

import java.io.IOException;

import imaging.ImageLoader;

/** The backdrop while no video shows: the theme's background colour and the current item's album art. */
public class MediaBackgroundView extends FrameLayout {
    /**
     * Compared by reference, so refreshing with the same item object leaves its art alone; null
     * means no item was shown yet.
     */
    private PlaylistItem shownItem;

    public MediaBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.media_background_view, this, true);
    }

    public void refresh() {
        setBackgroundColor(ApplicationInstance.getThemePalette().getPrimaryColor());
        PlaylistItem item = NowPlayingController.getInstance().getCurrentItem();
        if (item == shownItem) return;
        shownItem = item;
        ImageView art = findViewById(R.id.media_album_art);
        // Cleared first so the previous item's art does not linger while the new art loads, or
        // when the new item has none.
        art.setImageDrawable(null);
        if (item == null || item.getAlbumArtUrl() == null) return;
        try {
            // Resolved through the content base URL, so both relative paths and absolute URLs
            // load; Glide.with(this) ties the request to this view's host.
            ImageLoader.load(AppConfig.getContentUrl(item.getAlbumArtUrl()).toString(), Glide.with(this)).into(art);
        } catch (IOException e) {
            // the backdrop stays plain
        }
    }
}
