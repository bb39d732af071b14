package com.lanmetra.thechurchapp.handlers.location;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.api.ContentParser;
import com.lanmetra.thechurchapp.handlers.common.DataHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.LocationTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A locations feed and its screens: the detail of the location at selectedIndex when one is
 * chosen, else the map when the item's "display" is "map", else the nearby list.
 */
public class LocationsHandler extends NavigationHandler {
    @Expose
    public String display;

    /**
     * -1 means none chosen, so the list or map shows.
     */
    public int selectedIndex = -1;

    /**
     * Cleared and refilled, never replaced, so the list from getLocations stays current.
     */
    private final List<Location> locations = new ArrayList<>();

    public List<Location> getLocations() {
        return locations;
    }

    public void addLocation(Location location) {
        locations.add(location);
    }

    /** Nearest first; locations at an unknown distance keep their order after the others. */
    public void sortLocations() {
        // The sort is stable, so locations of equal rank, including all unknown ones, keep their
        // feed order.
        Collections.sort(locations, (a, b) -> Float.compare(rank(a), rank(b)));
    }

    private static float rank(Location location) {
        float distance = LocationTracker.getDistance(location);
        // A negative distance means unknown. Float.MAX_VALUE sorts it after every known distance.
        return distance < 0 ? Float.MAX_VALUE : distance;
    }

    public void navigateToLocationDetail(int index, Context context) {
        // Set before navigate, so the copy getIntent makes carries it and its createFragment opens
        // the detail.
        selectedIndex = index;
        navigate(context);
    }

    @Override
    public ContentParser getParser() {
        // A new parser for each call.
        return new LocationsParser();
    }

    @Override
    public void clearData() {
        super.clearData();
        locations.clear();
    }

    @Override
    protected HandlerFragment createFragment() {
        if (selectedIndex >= 0) return new LocationDetailFragment(this);
        return "map".equals(display) ? new LocationsMapFragment(this) : new LocationsNearbyFragment(this);
    }

    /** A copy travels, as on a device, so this screen's handler stays as it is while the next opens. */
    @Override
    public Intent getIntent(Context context) {
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        // Rewound so the copy reads from the start. CREATOR then reads the class name first.
        parcel.setDataPosition(0);
        NavigationHandler copy = CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return new Intent(context, getTargetActivityClass()).putExtra(EXTRA_HANDLER, copy);
    }

    /** The locations travel in their current order, so selectedIndex names the same one. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(display);
        dest.writeInt(selectedIndex);
        // Travels so the copy counts as loaded and hasData does not ask for a download.
        dest.writeString(dataState.name());
        dest.writeInt(locations.size());
        // The count first, then each location's source text, which readFromParcel parses again.
        for (Location location : locations) dest.writeString(location.xml);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        display = in.readString();
        selectedIndex = in.readInt();
        dataState = DataHandler.DataState.valueOf(in.readString());
        // Reads the count, then parses that many texts in written order, so selectedIndex still
        // matches.
        for (int i = in.readInt(); i > 0; i--) locations.add(new LocationXmlParser().parse(in.readString()));
    }
}
