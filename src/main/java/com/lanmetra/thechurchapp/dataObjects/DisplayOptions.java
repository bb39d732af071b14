/*
 * Gson fills showTopBar and palettes from an app's "displayOptions" JSON, and getPalette looks a
 * palette up by name; DARK and LIGHT are fixed shared palettes.
 */
package com.lanmetra.thechurchapp.dataObjects;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

/** An app's display options: its named colour palettes ("theme", "brand", ...) and top bar. */
public class DisplayOptions {
    private static final ColorPalette DARK = new ColorPalette("#000000", "#FFFFFF", "#B3B3B3", "#2B2B2B");
    private static final ColorPalette LIGHT = new ColorPalette("#FFFFFF", "#000000", "#5F5F5F", "#E6E6E6");

    @Expose
    public boolean showTopBar = true;

    @Expose
    private Map<String, ColorPalette> palettes = new HashMap<>();

    public ColorPalette getPalette(String name) {
        // Null when the JSON set palettes to null or has no palette of that name, so callers must
        // check.
        return palettes != null ? palettes.get(name) : null;
    }

    public static ColorPalette getDarkThemePalette() {
        return DARK;
    }

    public static ColorPalette getLightThemePalette() {
        return LIGHT;
    }
}
