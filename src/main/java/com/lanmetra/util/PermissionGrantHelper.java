package com.lanmetra.util;

/** Runs what waited for the location permission (request code 3) once it is granted. */
public class PermissionGrantHelper {
    public static void onPermissionGranted(ApplicationInstance instance) {
        // Starts from scratch: takes the last known fix and subscribes the providers again.
        LocationTracker.getInstance().start();
    }
}
