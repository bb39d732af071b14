/*
 * When the map controller is first needed, builds a LocationDetailController for one location
 * taken from the handler. A controller that already exists is kept.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.annotation.SuppressLint;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.widgets.tcaMapView.TCAMapFragment;

/** The location at the handler's selectedIndex, shown by a LocationDetailController. */
public class LocationDetailFragment extends TCAMapFragment {
    public LocationDetailFragment() {
    }

    @SuppressLint("ValidFragment")
    public LocationDetailFragment(NavigationHandler handler) {
        super(handler);
    }

    @Override
    protected void initializeMapController() {
        LocationsHandler locationsHandler = (LocationsHandler) this.handler;
        if (this.mapController == null && locationsHandler != null) {
            // navigateToLocationDetail sets selectedIndex. The parcel carries it together with the
            // locations in their current order, so the index names the location that was chosen.
            Location location = locationsHandler.getLocations().get(locationsHandler.selectedIndex);
            this.mapController = new LocationDetailController(location, getActivity());
        }
    }
}
