package com.lanmetra.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The device's location from the LocationManager, for screens that show distances. Listeners are
 * kept one per handler key (the latest wins). Without the location permission the current
 * activity asks for it (request code 3); PermissionGrantHelper starts the updates once granted.
 */
public class LocationTracker implements LocationListener {
    public interface Listener {
        void onLocationUpdated(Location location);

        void onError(String errorMessage);

        String getHandlerKey();
    }

    public static final int PERMISSION_REQUEST_CODE = 3;
    private static final LocationTracker instance = new LocationTracker();

    /**
     * Keyed by handler key, so adding a screen again replaces its old listener; insertion order is
     * the order listeners are told.
     */
    private final Map<String, Listener> listeners = new LinkedHashMap<>();
    private Location lastLocation;

    public static LocationTracker getInstance() {
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.put(listener.getHandlerKey(), listener);
        // Every add restarts updates and, if the permission is still missing, asks for it again.
        start();
    }

    public void removeListener(String handlerKey) {
        listeners.remove(handlerKey);
    }

    /**
     * Takes the system's last known location, tells the listeners of it, and asks every enabled
     * provider for updates.
     */
    public void start() {
        Context context = TheChurchApp.getAppContext();
        // Cleared so the last known fix is taken afresh from the providers below.
        lastLocation = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The request needs an activity; with none in front nothing is asked, and updates wait
            // for a later start.
            Context current = TheChurchApp.getContext();
            if (current instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) current, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
            }
            // No updates without the permission; PermissionGrantHelper calls start again once it
            // is granted.
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            // Updates come at most once a minute (60,000 ms) or every 50 m moved, on the main
            // thread; requesting again with this listener replaces the earlier request.
            manager.requestLocationUpdates(provider, 60_000, 50, this, Looper.getMainLooper());
            // Only the first provider that has a last known location is used, however old that fix
            // is.
            if (lastLocation == null) lastLocation = manager.getLastKnownLocation(provider);
        }
        if (lastLocation != null) onLocationChanged(lastLocation);
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        lastLocation = location;
        // Copied so a listener can remove itself or add another while being told.
        for (Listener listener : new ArrayList<>(listeners.values())) listener.onLocationUpdated(location);
    }

    /** Metres from the device to the location, or -1 while the device's location is unknown. */
    public static float getDistance(com.lanmetra.thechurchapp.handlers.location.Location location) {
        Location device = instance.lastLocation;
        // -1 is not a real distance, so callers check for it before formatting.
        if (device == null) return -1;
        float[] results = new float[1];
        Location.distanceBetween(device.getLatitude(), device.getLongitude(),
                location.getLatitude(), location.getLongitude(), results);
        return results[0];
    }

    /** Miles where the locale's country uses them (US, GB, LR, MM), else kilometres. */
    public static String formatDistance(float metres) {
        // This goes by the default locale's country, not the device's position, e.g. en_US gives
        // miles.
        boolean miles = Arrays.asList("US", "GB", "LR", "MM").contains(Locale.getDefault().getCountry());
        // e.g. 3218.688 m gives 2 for miles, else 3.2186 for km; the string resource sets the
        // rounding.
        return TheChurchApp.getAppContext().getString(miles ? R.string.distance_miles : R.string.distance_kilometres,
                miles ? metres / 1609.344f : metres / 1000f);
    }
}
