/*
 * Drives the locations map screen: a map with one pin per location, a right-hand drawer listing
 * the same locations, and a popup card for the selected one. The selection is an index into
 * locationsHandler.getLocations(). That index is kept in three places: the adapter's
 * selectedIndex, the popup's tag and the selected map pin. Pin taps and list clicks both go
 * through selectLocation. After each location fix the list is re-sorted and the index is looked up
 * again. createView must run before populateMap, because populateMap and selectLocation read
 * rootView and the adapter. clearViews drops both.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;
import com.lanmetra.util.LocationTracker;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.widgets.tcaMapView.TCAMapController;
import com.lanmetra.widgets.tcaMapView.TCAMapView;

import java.util.ArrayList;
import java.util.List;

public class LocationsMapController extends TCAMapController implements View.OnClickListener, LocationTracker.Listener, TCAMapView.OnSelectionChangedListener {
    private LocationsAdapter adapter;
    private LocationsHandler locationsHandler;
    private View rootView;

    /**
     * The controller registers with LocationTracker as soon as it is constructed.
     * onLocationUpdated skips view work until populateMap has created the adapter.
     */
    public LocationsMapController(scope.FragmentScope scope, LocationsHandler handler, Context context) {
        super(context);
        this.locationsHandler = handler;
        LocationTracker.getInstance().addListener(this);
    }

    /**
     * Builds the map regions the popup does not cover and passes them to showPin, which shows the
     * selected pin inside them. The first region is the full-width strip below the popup. In
     * landscape there is also the strip to its right. For example, a 1920x1080 map with the
     * popup's bottom at 300 and its right edge at 600 gives (0,300,1920,1080) and
     * (600,0,1920,1080).
     */
    private void updatePopupBounds(int selectedIndex) {
        int width = this.mapView.getWidth();
        int height = this.mapView.getHeight();
        View locationPopup = this.rootView.findViewById(R.id.locationPopup);
        ArrayList<Rect> rects = new ArrayList<>();
        rects.add(new Rect(0, locationPopup.getBottom(), width, height));
        if (width > height) {
            rects.add(new Rect(locationPopup.getRight(), 0, width, height));
        }
        this.mapView.showPin(selectedIndex, rects);
    }

    /**
     * The drawer opens from the right edge when the tab button is pressed. The tab button is
     * animated to visible after the drawer is set up.
     */
    private void setupDrawer() {
        final DrawerLayout drawer = this.rootView.findViewById(R.id.drawer);
        View drawerTabButton = this.rootView.findViewById(R.id.drawerMenuButton);
        if (drawer != null && drawerTabButton != null) {
            drawer.setScrimColor(ContextCompat.getColor(TheChurchApp.getContext(), R.color.table_drawer_scrim));
            drawer.setDrawerShadow(R.drawable.shadow_drawermenu_left, Gravity.RIGHT);
            drawerTabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawer.openDrawer(Gravity.RIGHT);
                }
            });
        }
        ViewUtils.animateVisibility(drawerTabButton, true, this.hostContext);
    }

    @Override
    public void onPinSelected(int index) {
        selectLocation(index);
    }

    @Override
    public void populateMap() {
        Log.d("LocationsMapController", "Initializing map content");
        List<Location> locations = this.locationsHandler.getLocations();
        // With no locations the screen shows no content and no adapter is created, so adapter
        // stays null.
        if (locations == null || locations.isEmpty()) {
            showNoContent();
        } else {
            ViewUtils.animateVisibility(this.rootView.findViewById(R.id.loading_spinner), false, this.hostContext);
            View v = this.rootView.findViewById(R.id.locationPopup);
            if (v != null) {
                // Sets the popup background alpha to 240 out of 255, making it slightly
                // translucent.
                v.getBackground().setAlpha(240);
            }
            RecyclerView recyclerView = getRecyclerView();
            // Sorting happens before the adapter and the pins are built from the list, so both use
            // the sorted order.
            this.locationsHandler.sortLocations();
            this.adapter = new LocationsAdapter(this.hostContext, this, R.layout.location_item, locations);
            recyclerView.setLayoutManager(new LinearLayoutManager(this.hostContext));
            recyclerView.setAdapter(this.adapter);
            setupDrawer();
            this.mapView.setLocationPins(locations);
            // The map zooms to fit all pins only when no camera position is already set.
            if (this.cameraPosition == null) {
                this.mapView.zoomToFitPins();
            }
        }
    }

    @Override
    public void onLocationUpdated(android.location.Location location) {
        // The selection is a position, so the selected location is found again after the sort.
        Location selected = this.adapter != null && this.adapter.selectedIndex >= 0 ? this.locationsHandler.getLocations().get(this.adapter.selectedIndex) : null;
        this.locationsHandler.sortLocations();
        if (this.adapter != null) {
            // indexOf(null) gives -1, so "no selection" survives the sort. For example, if the
            // selected location was at index 3 and a new fix moves it to first place, the
            // selection becomes 0.
            this.adapter.selectedIndex = this.locationsHandler.getLocations().indexOf(selected);
            // The popup tag is rewritten so that its click still opens the same location after
            // re-sorting.
            this.rootView.findViewById(R.id.locationPopup).setTag(this.adapter.selectedIndex);
            this.mapView.selectPin(this.adapter.selectedIndex);
            this.adapter.notifyDataSetChanged();
            // The pins are reset from the re-sorted list so pin indexes match list indexes.
            this.mapView.setLocationPins(this.locationsHandler.getLocations());
        }
    }

    @Override
    public void onError(String errorMessage) {
    }

    @Override
    public String getHandlerKey() {
        // LocationsNearbyFragment's listener returns the same key string.
        return "handler_locations";
    }

    @Override
    public View createView() {
        this.rootView = ViewUtils.inflate(R.layout.locations_map, null, this.hostContext);
        // The map view is created here, then made clickable, wired to pin selection and inserted
        // as the first child of contentContainer.
        createMapView();
        this.mapView.setClickable(true);
        this.mapView.setOnSelectionChangedListener(this);
        ((ViewGroup) this.rootView.findViewById(R.id.contentContainer)).addView(this.mapView, 0);
        return this.rootView;
    }

    @Override
    public void clearViews() {
        super.clearViews();
        this.adapter = null;
        this.rootView = null;
    }

    @Override
    public void onClick(View view) {
        // The clicked row's tag is read as a Location and located in the handler's list with
        // indexOf. Both the list state and the map pin are updated, then the drawer is closed if
        // the layout has one.
        Location location = (Location) view.getTag();
        int index = this.locationsHandler.getLocations().indexOf(location);
        selectLocation(index);
        this.mapView.selectPin(index);
        DrawerLayout drawer = this.rootView.findViewById(R.id.drawer);
        if (drawer != null) {
            drawer.closeDrawer(Gravity.RIGHT);
        }
    }

    public RecyclerView getRecyclerView() {
        return this.rootView.findViewById(R.id.recycler_view);
    }

    /**
     * For an index of 0 or more, the popup is bound like a list row through the adapter, tagged
     * with the index, wired to open that location's detail, and animated in. Then the list is
     * refreshed and the popup bounds are updated. A negative index removes the popup's click
     * listener and animates it out unless it is already INVISIBLE.
     */
    public void selectLocation(int index) {
        this.adapter.selectedIndex = index;
        View locationPopup = this.rootView.findViewById(R.id.locationPopup);
        if (index >= 0) {
            Location location = this.locationsHandler.getLocations().get(index);
            locationPopup.setVisibility(View.INVISIBLE);
            this.adapter.bindItemView(index, locationPopup, location);
            locationPopup.setTag(index);
            locationPopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index is read from the tag at click time rather than captured here,
                    // because onLocationUpdated can change it.
                    locationsHandler.navigateToLocationDetail((Integer) view.getTag(), hostContext);
                }
            });
            locationPopup.requestLayout();
            ViewUtils.animateVisibility(locationPopup, true, this.hostContext);
            this.adapter.notifyDataSetChanged();
            updatePopupBounds(index);
            return;
        }
        locationPopup.setOnClickListener(null);
        if (locationPopup.getVisibility() != View.INVISIBLE) {
            ViewUtils.animateVisibility(locationPopup, false, this.hostContext);
        }
    }
}
