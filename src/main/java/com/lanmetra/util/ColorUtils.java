package com.lanmetra.util;

import android.graphics.Color;

public class ColorUtils {
    /** The colour of a "#RRGGBB" or "#AARRGGBB" string; 0 for null or unparsable input. */
    public static int parseColor(String color) {
        if (color == null) return 0;
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            // 0 is also transparent black, so callers can't tell bad input from "#00000000".
            return 0;
        }
    }

    /** Whether the two colours tell apart well enough for controls (contrast ratio of at least 3:1). */
    public static boolean hasContrast(int color, int background) {
        // Alpha is forced to opaque because calculateContrast throws on a translucent background,
        // e.g. 0x00FFFFFF is taken as white.
        return androidx.core.graphics.ColorUtils.calculateContrast(color | 0xFF000000, background | 0xFF000000) >= 3;
    }

    /** The colour to tint icons on a light sheet with: this one when it shows against white, else dark grey. */
    public static String tintDrawable(String color) {
        int parsed = parseColor(color);
        // An unparsable colour (0) also falls back to the grey.
        return parsed != 0 && hasContrast(parsed, Color.WHITE) ? color : "#323233";
    }

    /** Whether the colours tell apart at all (contrast ratio of at least 1.25:1). */
    public static boolean isDistinct(int color, int other) {
        return androidx.core.graphics.ColorUtils.calculateContrast(color | 0xFF000000, other | 0xFF000000) >= 1.25;
    }

    public static int withAlpha(int color, float alpha) {
        // Alpha is expected in 0..1: 0.5 rounds to 128, so 0xFF112233 becomes 0x80112233.
        return color & 0xFFFFFF | Math.round(alpha * 255) << 24;
    }
}
