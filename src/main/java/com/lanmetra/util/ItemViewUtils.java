package com.lanmetra.util;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.lanmetra.thechurchapp.app.R;

/** Helpers for grid rows whose album art sits over a placeholder (item_albumart_placeholder). */
public class ItemViewUtils {
    /** Shows or hides the art placeholder under this view. */
    public static void setVisibility(View view, int visibility) {
        View placeholder = view.findViewById(R.id.item_albumart_placeholder);
        if (placeholder != null) placeholder.setVisibility(visibility);
    }

    /** Readies a row's art for its item: loads still bound to it stop, the placeholder shows, each image fits height x width. */
    public static void setupImages(RequestManager requests, View row, int height, int width) {
        for (int id : new int[] {R.id.item_albumart, R.id.item_albumart_background}) {
            ImageView image = row.findViewById(id);
            // A row may lack either image; missing ones are skipped.
            if (image == null) continue;
            // Rows are recycled, so a load begun for an earlier item must not finish on this one.
            requests.clear(image);
            image.setMaxHeight(height);
            image.setMaxWidth(width);
        }
        // The placeholder shows until the new art arrives.
        setVisibility(row, View.VISIBLE);
    }
}
