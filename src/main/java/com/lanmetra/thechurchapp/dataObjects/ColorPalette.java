/*
 * Four colour strings, filled by Gson (only @Expose fields) or by the constructor. Each getter
 * turns its string into a colour int through ColorUtils.parseColor on every call, with no caching,
 * so a changed field shows on the next read.
 */
package com.lanmetra.thechurchapp.dataObjects;

import com.google.gson.annotations.Expose;
import com.lanmetra.util.ColorUtils;

/** A palette of colours as "#RRGGBB" strings: background, accents and block (buttons, panels). */
public class ColorPalette {
    @Expose
    public String primary;

    @Expose
    public String primaryAccent;

    @Expose
    public String secondaryAccent;

    @Expose
    public String block;

    /**
     * No-argument constructor used by Gson, which then sets the exposed fields.
     */
    public ColorPalette() {
    }

    public ColorPalette(String primary, String primaryAccent, String secondaryAccent, String block) {
        this.primary = primary;
        this.primaryAccent = primaryAccent;
        this.secondaryAccent = secondaryAccent;
        this.block = block;
    }

    public int getPrimaryColor() {
        return ColorUtils.parseColor(primary);
    }

    public int getPrimaryAccentColor() {
        return ColorUtils.parseColor(primaryAccent);
    }

    public int getSecondaryAccentColor() {
        return ColorUtils.parseColor(secondaryAccent);
    }

    public int getBlockColor() {
        return ColorUtils.parseColor(block);
    }
}
