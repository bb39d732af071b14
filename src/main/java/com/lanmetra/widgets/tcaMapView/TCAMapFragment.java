package com.lanmetra.widgets.tcaMapView;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

/** A screen whose view comes from a TCAMapController, which it keeps across its views. */
public class TCAMapFragment extends HandlerFragment {
    protected TCAMapController mapController;

    /**
     * The empty constructor lets the system recreate the fragment.
     */
    public TCAMapFragment() {
    }

    /**
     * A fragment recreated by the system comes back through the empty constructor, without this
     * handler.
     */
    @SuppressLint("ValidFragment")
    public TCAMapFragment(NavigationHandler handler) {
        super(handler);
    }

    /** Sets mapController up for the current activity. */
    protected void initializeMapController() {
    }

    /** The controller's view, or none when there is no controller. */
    protected View createMapControllerView(Bundle savedInstanceState) {
        // Subclasses set mapController here; without one, onCreateView returns null and the
        // fragment has no view.
        initializeMapController();
        contentRootView = mapController != null ? mapController.getView() : null;
        return contentRootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createMapControllerView(savedInstanceState);
    }

    @Override
    public void initializeContent() {
        // Needs a controller. The map is filled before the content is shown.
        mapController.populateMap();
        showContent();
    }

    @Override
    public void onDestroyView() {
        // Detaches the kept map view before the fragment's views go, so the next onCreateView can
        // reuse it.
        if (mapController != null) mapController.clearViews();
        super.onDestroyView();
    }
}
