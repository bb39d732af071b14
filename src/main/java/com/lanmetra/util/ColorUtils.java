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

    /** Whether the two colours tell apart well enough for controls (contrast ratio of at least 3:1). */
    public static boolean hasContrast(int color, int background) {
        return androidx.core.graphics.ColorUtils.calculateContrast(color | 0xFF000000, background | 0xFF000000) >= 3;
    }

    /** The colour to tint icons on a light sheet with: this one when it shows against white, else dark grey. */
    public static String tintDrawable(String color) {
        int parsed = parseColor(color);
        return parsed != 0 && hasContrast(parsed, Color.WHITE) ? color : "#323233";
    }
}
