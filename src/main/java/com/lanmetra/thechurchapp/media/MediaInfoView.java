/*
 * Fills the title and subtitle views from the shared player's current item and colours them from
 * the theme palette on each refresh() call. It keeps no state and registers no listeners, so the
 * hosting screen decides when it updates.
 */
package com.lanmetra.thechurchapp.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.lanmetra.thechurchapp.dataObjects.ColorPalette;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.ViewUtils;

/** The current item's title and subtitle, shown over the background while no video shows. */
public class MediaInfoView extends FrameLayout {
    public MediaInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.media_info_view, this, true);
    }

    public void refresh() {
        PlaylistItem item = NowPlayingController.getInstance().getCurrentItem();
        ColorPalette palette = ApplicationInstance.getThemePalette();
        // With no current item, both fields are given null.
        ViewUtils.setText(this, R.id.media_info_title, item != null ? item.title : null, true);
        ViewUtils.setText(this, R.id.media_info_subtitle, item != null ? item.subtitle : null, true);
        // Colours are reapplied on every refresh, so a palette change shows the next time refresh
        // runs.
        ViewUtils.setTextColor(this, R.id.media_info_title, palette.primaryAccent);
        ViewUtils.setTextColor(this, R.id.media_info_subtitle, palette.secondaryAccent);
    }
}
