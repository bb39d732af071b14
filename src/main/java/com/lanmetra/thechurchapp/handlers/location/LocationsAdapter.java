/*
 * Binds Location rows for the locations list and for the map popup card. selectedIndex marks which
 * position is shown as checked when the row is a CheckableFrameLayout, and -1 means no selection.
 * Each row shows the title, display address and distance from the LocationTracker fix, and the
 * title is also used as the content description.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.content.Context;
import android.view.View;

import com.lanmetra.thechurchapp.s_WFZHQ2.R;
import com.lanmetra.thechurchapp.dataObjects.BaseArrayAdapter;
import com.lanmetra.util.LocationTracker;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.widgets.CheckableFrameLayout;

import java.util.List;

public class LocationsAdapter extends BaseArrayAdapter<Location> {
    /**
     * Callers assign this directly, then call notifyDataSetChanged so the checked state is
     * redrawn.
     */
    public int selectedIndex = -1;

    public LocationsAdapter(Context context, View.OnClickListener onClickListener, int resourceId, List<Location> items) {
        super(context, onClickListener, resourceId, items, null);
    }

    @Override
    protected void bindItemView(int position, View rowView, Location location) {
        super.bindItemView(position, rowView, location);
        if (rowView instanceof CheckableFrameLayout) {
            ((CheckableFrameLayout) rowView).setChecked(this.selectedIndex == position);
        }
        LocationTracker.getInstance();
        float distance = LocationTracker.getDistance(location);
        String distanceStr = null;
        // A negative distance leaves distanceStr null, so it is not formatted.
        if (distance >= 0.0f) {
            distanceStr = LocationTracker.formatDistance(distance);
        }
        rowView.setContentDescription(location.title);
        ViewUtils.setText(rowView, R.id.title, location.title, false);
        ViewUtils.setText(rowView, R.id.address, location.getDisplayAddress(), false);
        ViewUtils.setText(rowView, R.id.distance, distanceStr, true);
    }
}
