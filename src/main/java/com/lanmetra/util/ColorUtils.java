package com.lanmetra.util;

import android.graphics.Color;

public class ColorUtils {
    /** The colour of a "#RRGGBB" or "#AARRGGBB" string; 0 for null or unparsable input. */
    public static int parseColor(String color) {
        if (color == null) return 0;
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
