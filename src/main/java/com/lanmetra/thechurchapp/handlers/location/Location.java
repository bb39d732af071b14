package com.lanmetra.thechurchapp.handlers.location;

import android.net.Uri;
import android.text.TextUtils;

import com.lanmetra.thechurchapp.dataObjects.FieldItem;

import java.util.ArrayList;
import java.util.List;

/** One place of a locations feed: its title, address, position and detail fields. */
public class Location {
    public String title;
    String address;
    String city;
    String state;
    String zip;
    /**
     * 0 until parsed; the parser rejects values outside ±90 and ±180.
     */
    double latitude;
    double longitude;
    final List<FieldItem> items = new ArrayList<>();
    /** The element this was read from, so the location can be read again on the next screen. */
    final String xml;

    Location(String xml) {
        this.xml = xml;
    }

    /** Street and city on one line, or null when the feed gives neither. */
    public String getDisplayAddress() {
        // Empty parts drop with their separator: no address and city "Town" gives "Town".
        String line = join(", ", address, city);
        return line.isEmpty() ? null : line;
    }

    public String getCompleteAddress() {
        // For example "1 Main St" newline "Town, ST 12345"; any missing part drops with its
        // separator.
        return join("\n", address, join(" ", join(", ", city, state), zip));
    }

    public List<FieldItem> getItems() {
        return items;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Directions to this location in Google Maps (the app, or the browser without it). */
    public Uri getGoogleMapsUri() {
        // Latitude comes first, then longitude, both in degrees.
        return Uri.parse("https://www.google.com/maps/dir/?api=1&destination=" + latitude + "," + longitude);
    }

    private static String join(String separator, String... parts) {
        List<String> present = new ArrayList<>();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) present.add(part);
        }
        return TextUtils.join(separator, present);
    }
}
