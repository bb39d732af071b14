/*
 * Screen queries; the forms without a context read the application context's resources and so
 * follow the app-wide configuration.
 */
package com.lanmetra.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import com.lanmetra.thechurchapp.TheChurchApp;

public class DeviceUtils {
    public static boolean isTablet() {
        return isTablet(TheChurchApp.getAppContext());
    }

    public static DisplayMetrics getDisplayMetrics() {
        return TheChurchApp.getAppContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static boolean isTablet(Context context) {
        // A smallest width of 600dp or more counts as a tablet; smallest width does not change
        // with rotation, so neither does the answer.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** How far the window's visible area stands in from the view's edges, as insets. */
    public static Rect getVisibleRect(View view) {
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        // Right and bottom are measured from the view's far edges; e.g. a 2000px-high view with a
        // visible frame bottom of 1400 (keyboard shown) gives a bottom inset of 600.
        return new Rect(frame.left, frame.top, view.getWidth() - frame.right, view.getHeight() - frame.bottom);
    }
}
