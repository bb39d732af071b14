package com.lanmetra.widgets.tcaMapView;

/** Where a map looks: its centre and zoom level (each level doubles the scale). */
public class MapCameraPosition {
    /**
     * A plain mutable holder; TCAMapController keeps the instance it is given.
     */
    public double latitude;
    public double longitude;
    public float zoom;
}
