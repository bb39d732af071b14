package com.lanmetra.util;

public class FormatUtils {
    /** A playback speed as shown to the user, e.g. "1.5x". */
    public static String format(float speed) {
        // One decimal in the default locale, so 2 shows as "2.0x".
        return String.format("%.1fx", speed);
    }
}
