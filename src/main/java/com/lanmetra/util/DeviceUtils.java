package com.lanmetra.util;

import com.lanmetra.thechurchapp.TheChurchApp;

public class DeviceUtils {
    public static boolean isTablet() {
        return TheChurchApp.getAppContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
