package com.lanmetra.widgets.tcaMapView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetra.thechurchapp.s_WFZHQ2.R;
import com.lanmetra.util.ViewUtils;

/**
 * The logic of a map screen: builds its view around a TCAMapView and fills the map. Outlives its
 * views (clearViews), so a fragment can keep it and build the views again.
 */
public abstract class TCAMapController {
    protected TCAMapView mapView;
    protected Context hostContext;
    protected MapCameraPosition cameraPosition;
    private scope.FragmentScope scope;
    private View view;

    public TCAMapController(Context context) {
        this.hostContext = context;
        // The map view exists from construction, so setCameraPosition can always reach it.
        createMapView();
    }

    public abstract View createView();

    public abstract void populateMap();

    /** The controller's view, built once until clearViews. */
    public View getView() {
        if (view == null) view = createView();
        return view;
    }

    protected void createMapView() {
        mapView = new TCAMapView(hostContext);
        // cameraPosition is still null during the constructor's call, so this only applies when
        // createMapView runs again later.
        if (cameraPosition != null) mapView.setCameraPosition(cameraPosition);
    }

    public void setCameraPosition(MapCameraPosition position) {
        // Kept so that a map view built later starts at the same place.
        cameraPosition = position;
        mapView.setCameraPosition(position);
    }

    /** Hides the loading spinner and shows the view's no-content text. */
    public void showNoContent() {
        // Call only while the view exists: after getView and before clearViews.
        ViewUtils.animateVisibility(view.findViewById(R.id.loading_spinner), false, hostContext);
        ViewUtils.animateVisibility(view.findViewById(R.id.no_content), true, hostContext);
    }

    public void clearViews() {
        // Detached because a view can have only one parent; the next createView can then add it to
        // a new one.
        if (mapView != null && mapView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }
        view = null;
    }

    public void attachContext(Context context) {
        // Used for later views and animations; the map view keeps the context it was built with.
        hostContext = context;
    }

    public void setScope(scope.FragmentScope scope) {
        this.scope = scope;
    }
}
