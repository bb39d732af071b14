/*
 * Hosts the locations map in a TCAMapFragment. On first use, initializeMapController creates a
 * LocationsMapController. On later calls it reattaches the existing controller to the current
 * activity and scope, so the controller keeps its state across re-creation. initializeContent
 * takes the title from the handler, fills the map and shows the content.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.widgets.tcaMapView.TCAMapFragment;

public class LocationsMapFragment extends TCAMapFragment {
    private static final String TAG = "LocationsMapFragment";

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public LocationsMapFragment() {
    }

    @SuppressLint("ValidFragment")
    public LocationsMapFragment(NavigationHandler handler) {
        super(handler);
    }

    @Override
    public void initializeContent() {
        setTitle(((LocationsHandler) this.handler).getTitle());
        this.mapController.populateMap();
        showContent();
    }

    @Override
    protected void initializeMapController() {
        // Without a handler no controller is created.
        if (this.handler != null) {
            if (this.mapController == null) {
                this.mapController = new LocationsMapController(scope.FragmentScopes.of(this), (LocationsHandler) this.handler, getActivity());
            } else {
                this.mapController.attachContext(getActivity());
                this.mapController.setScope(scope.FragmentScopes.of(this));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createMapControllerView(savedInstanceState);
    }
}
