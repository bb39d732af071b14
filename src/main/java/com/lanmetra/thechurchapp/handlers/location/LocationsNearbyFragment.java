/*
 * Shows the locations as a list sorted by the handler, using a LocationsAdapter. Each
 * initializeContent call adds a LocationTracker listener that re-sorts the list on every fix and
 * refreshes the adapter. onDestroy removes the listener by its key and drops the adapter. Clicking
 * a row stores the location's index in handler.selectedIndex and then navigates through the
 * handler.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.annotation.SuppressLint;
import android.view.View;

import com.lanmetra.thechurchapp.handlers.common.HandlerListFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;
import com.lanmetra.util.DeviceUtils;
import com.lanmetra.util.LocationTracker;

public class LocationsNearbyFragment extends HandlerListFragment {
    private static final String TAG = "LocationsNearbyFragment";
    private LocationsAdapter adapter;

    public LocationsNearbyFragment() {
    }

    @SuppressLint("ValidFragment")
    public LocationsNearbyFragment(NavigationHandler handler) {
        super(handler);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.locations_nearby;
    }

    @Override
    public int getRowLayoutResourceId() {
        return R.layout.location_item;
    }

    @Override
    public void initializeContent() {
        final LocationsHandler locationsHandler = (LocationsHandler) this.handler;
        locationsHandler.sortLocations();
        // On tablets the adapter is dropped, so a new one is built on every call. Otherwise an
        // existing adapter is reused and just given the handler's current list.
        if (DeviceUtils.isTablet(getActivity())) {
            this.adapter = null;
        }
        if (this.adapter != null) {
            this.adapter.setItems(locationsHandler.getLocations());
        } else {
            this.adapter = new LocationsAdapter(getActivity(), this, getRowLayoutResourceId(), locationsHandler.getLocations());
        }
        setRecyclerViewAdapter(this.adapter);
        // A new listener is added on every initializeContent call; onDestroy removes it.
        LocationTracker.getInstance().addListener(new LocationTracker.Listener() {
            @Override
            public void onLocationUpdated(android.location.Location location) {
                locationsHandler.sortLocations();
                // The listener reads the fragment's adapter field, which onDestroy sets to null.
                LocationsNearbyFragment.this.adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errorMessage) {
            }

            @Override
            public String getHandlerKey() {
                return "handler_locations";
            }
        });
        showContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed by the key string it returns, which LocationsMapController's
        // listener also returns.
        LocationTracker.getInstance().removeListener("handler_locations");
        this.adapter = null;
    }

    @Override
    public void onClick(View view) {
        if (canClickItem(view)) {
            Location location = (Location) view.getTag();
            LocationsHandler handler = (LocationsHandler) this.handler;
            // indexOf gives -1 when the tagged location is not in the handler's list.
            handler.selectedIndex = handler.getLocations().indexOf(location);
            handler.navigate(getActivity());
        }
    }
}
