package com.lanmetra.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.lanmetra.thechurchapp.TheChurchApp;

public class DeviceUtils {
    public static boolean isTablet() {
        return TheChurchApp.getAppContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static DisplayMetrics getDisplayMetrics() {
        return TheChurchApp.getAppContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
