package com.lanmetra.util;

public class PermissionGrantHelper {
    public static void onPermissionGranted(ApplicationInstance instance) {
    }
}
