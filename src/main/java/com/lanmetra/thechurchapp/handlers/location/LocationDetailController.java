/*
 * Builds a location detail screen from the Location passed to the constructor: a map preview
 * pinned on the location, an info block with title, complete address and a directions button, and
 * a list of detail rows. createView inflates the layout and then runs addMap, bindInfo and
 * addFieldItems in that order. The address row is added first, then one row per field item. This
 * controller is the click listener for the directions button and for every row that has a
 * navigation handler. onClick tells them apart by view id and recovers a row's FieldItem from the
 * view's tag.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetra.thechurchapp.dataObjects.FieldItem;
import com.lanmetra.thechurchapp.handlers.browser.ExternalBrowserHandler;
import com.lanmetra.thechurchapp.handlers.browser.InternalBrowserHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.system.PhoneHandler;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;
import com.lanmetra.util.CollectionUtils;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.widgets.TypefaceTextView;
import com.lanmetra.widgets.tcaMapView.MapCameraPosition;
import com.lanmetra.widgets.tcaMapView.TCAMapController;

import java.util.Arrays;
import java.util.List;

public class LocationDetailController extends TCAMapController implements View.OnClickListener {
    private Context context;
    private Location location;

    public LocationDetailController(Location location, Context context) {
        super(context);
        this.location = location;
        this.context = context;
    }

    /**
     * Adds a row titled "Location" whose subtitle is the display address, made selectable so it
     * can be copied. It adds nothing when the location or its display address is null.
     */
    private void addAddressItem(View parent) {
        if (this.location != null) {
            String address = this.location.getDisplayAddress();
            if (address != null) {
                ViewGroup itemsContainer = parent.findViewById(R.id.itemsContainer);
                ViewGroup detailItem = (ViewGroup) ViewUtils.inflate(R.layout.detail_item, null, this.context);
                ViewUtils.setText(detailItem, R.id.title, "Location", false);
                TypefaceTextView subtitleTextView = detailItem.findViewById(R.id.subtitle);
                if (subtitleTextView != null) {
                    subtitleTextView.setText(address);
                    subtitleTextView.setTextIsSelectable(true);
                }
                itemsContainer.addView(detailItem);
            }
        }
    }

    /**
     * Calling addAddressItem first keeps the address row at the top of itemsContainer, ahead of
     * the field item rows.
     */
    private void addFieldItems(View parent) {
        addAddressItem(parent);
        ViewGroup itemsContainer = parent.findViewById(R.id.itemsContainer);
        List<FieldItem> fieldItemList = this.location.getItems();
        if (fieldItemList != null) {
            for (FieldItem item : fieldItemList) {
                View itemView = ViewUtils.inflate(R.layout.detail_item, null, this.context);
                ViewUtils.setText(itemView, R.id.title, item.getName(), false);
                ViewUtils.setText(itemView, R.id.subtitle, item.subtitle, false);
                // When a field item has an empty subtitle, its title view is hidden as well.
                if (CollectionUtils.isEmpty(item.subtitle)) {
                    ViewUtils.hideView(itemView, R.id.title);
                }
                NavigationHandler itemHandler = item.getNavigationHandler();
                if (itemHandler != null) {
                    // The item is stored as the tag so that onClick can read its navigation
                    // handler. Only rows that have a handler get this controller as their click
                    // listener.
                    itemView.setTag(item);
                    itemView.setClickable(true);
                    itemView.setOnClickListener(this);
                    TypefaceTextView subtitleTextView = itemView.findViewById(R.id.subtitle);
                    subtitleTextView.setTextColor(-14840322);
                    // Subtitles for browser and phone handlers stay on one line and fade at the
                    // horizontal edge instead of wrapping.
                    if ((itemHandler instanceof ExternalBrowserHandler) || (itemHandler instanceof InternalBrowserHandler) || (itemHandler instanceof PhoneHandler)) {
                        subtitleTextView.setSingleLine(true);
                        subtitleTextView.setFadingEdge(TypefaceTextView.FadingEdge.HORIZONTAL);
                    }
                }
                itemsContainer.addView(itemView);
            }
        }
    }

    private void bindInfo(View parent) {
        View infoView = parent.findViewById(R.id.infoContainer);
        ViewUtils.setText(infoView, R.id.title, this.location.title, true);
        ViewUtils.setText(infoView, R.id.address, this.location.getCompleteAddress(), true);
        // The directions button shares this controller's onClick, which matches it by the
        // R.id.directions view id.
        infoView.findViewById(R.id.directions).setOnClickListener(this);
    }

    private void addMap(View parent) {
        MapCameraPosition camera = new MapCameraPosition();
        // The camera is offset from the pin, so the pin sits below and to the right of the map
        // centre. For example, a location at latitude 40.0 and longitude -75.0 gives a camera at
        // 40.001, -75.0075, at zoom 14.
        camera.latitude = this.location.getLatitude() + 0.001d;
        camera.longitude = this.location.getLongitude() - 0.0075d;
        camera.zoom = 14f;
        setCameraPosition(camera);
        this.mapView.setEnabled(false);
        // The pin list holds only this location.
        this.mapView.setLocationPins(Arrays.asList(this.location));
        // In portrait the map uses a 16:9 height ratio, and otherwise 70% of
        // the width.
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.mapView.setHeightRatio(0.5625f);
        } else {
            this.mapView.setWidthRatio(0.7f);
        }
        ((ViewGroup) parent.findViewById(R.id.mapContainer)).addView(this.mapView, 0);
    }

    @Override
    public View createView() {
        // A new view tree is built on every call. The map is inserted as the first child of
        // mapContainer.
        View rootView = ViewUtils.inflate(R.layout.location_detail, null, this.context);
        addMap(rootView);
        bindInfo(rootView);
        addFieldItems(rootView);
        return rootView;
    }

    @Override
    public void populateMap() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.directions:
                // Hands the location's maps URI to the system as an ACTION_VIEW intent, leaving
                // the choice of app to the system.
                this.context.startActivity(new Intent(Intent.ACTION_VIEW, this.location.getGoogleMapsUri()));
                return;
            case R.id.detailItem:
                // The tag was set in addFieldItems. The null checks mean a row with no tag, or
                // with no handler, does nothing.
                FieldItem item = (FieldItem) view.getTag();
                NavigationHandler itemHandler = null;
                if (item != null) {
                    itemHandler = item.getNavigationHandler();
                }
                if (itemHandler != null) {
                    itemHandler.navigate(this.context);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
