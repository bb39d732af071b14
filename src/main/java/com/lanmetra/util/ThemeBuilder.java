/*
 * Callers chain setters on ThemeBuilderOptions and then call applyTheme once. applyTheme resolves
 * a palette, derives the background and foreground colours with explicit settings first, and then
 * colours either the navigation bar alone or the top bar, its title and the status bar. A colour
 * that resolves to null leaves the matching window colour as it was.
 */
package com.lanmetra.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.core.view.WindowCompat;

import com.lanmetra.thechurchapp.dataObjects.ColorPalette;
import com.lanmetra.thechurchapp.handlers.common.BarStyle;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;

public class ThemeBuilder {
    /**
     * Colours a bar of an activity: the toolbar and status bar (top), the navigation bar (bottom) or
     * an action mode. Explicit colours win over the palette; the palette is the one given, else the
     * app's palette named by the aspect (the bar's name unless changed), else the theme palette.
     */
    public static class ThemeBuilderOptions {
        private final Activity activity;
        /**
         * Only Gravity.BOTTOM changes the outcome; every other value themes the top bar.
         */
        private int gravity = Gravity.TOP;
        /**
         * Boxed so that null means unset; when set it overrides the palette's accent, but an
         * explicit foregroundColor still wins.
         */
        private Boolean lightText;
        private ActionMode actionMode;
        private ColorPalette palette;
        /**
         * named and paletteAspect both set this field; if it is null and no palette is given,
         * applyTheme has no palette colours to use.
         */
        private String paletteAspect = "theme";
        /**
         * Null leaves the status bar's appearance as it is.
         */
        private BarStyle statusBarStyle;
        /**
         * Null means the status bar takes the resolved background colour.
         */
        private Integer statusBarColor;
        private Integer backgroundColor;
        private Integer foregroundColor;

        public ThemeBuilderOptions(Activity activity) {
            this.activity = activity;
        }

        public ThemeBuilderOptions named(String name) {
            this.paletteAspect = name;
            return this;
        }

        public ThemeBuilderOptions withGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public ThemeBuilderOptions withLightText(boolean lightText) {
            this.lightText = lightText;
            return this;
        }

        public ThemeBuilderOptions withActionMode(ActionMode actionMode) {
            this.actionMode = actionMode;
            return this;
        }

        public ThemeBuilderOptions palette(ColorPalette palette) {
            this.palette = palette;
            return this;
        }

        public ThemeBuilderOptions paletteAspect(String paletteAspect) {
            this.paletteAspect = paletteAspect;
            return this;
        }

        public ThemeBuilderOptions statusBarStyle(BarStyle statusBarStyle) {
            this.statusBarStyle = statusBarStyle;
            return this;
        }

        public ThemeBuilderOptions statusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        public ThemeBuilderOptions backgroundColor(Integer backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public ThemeBuilderOptions foregroundColor(Integer foregroundColor) {
            this.foregroundColor = foregroundColor;
            return this;
        }

        private ColorPalette effectivePalette() {
            // An explicit palette wins. With a null aspect and no palette the result is null. An
            // aspect the app has no palette for, e.g. "brand", falls back to the theme palette.
            if (palette != null || paletteAspect == null) return palette;
            ColorPalette named = ApplicationInstance.getCurrentInstance().displayOptions.getPalette(paletteAspect);
            return named != null ? named : ApplicationInstance.getThemePalette();
        }

        public void applyTheme() {
            // Without an activity there is nothing to colour, so every setting is ignored.
            if (activity == null) return;
            ColorPalette p = effectivePalette();
            // Explicit colour first, then the palette's primary; null leaves the bar's colour
            // unchanged.
            Integer background = backgroundColor != null ? backgroundColor : p != null ? p.getPrimaryColor() : null;
            // Order: explicit foreground, then lightText (white or black), then the palette's
            // primary accent.
            Integer foreground = foregroundColor != null ? foregroundColor
                    : lightText != null ? (lightText ? Color.WHITE : Color.BLACK)
                    : p != null ? p.getPrimaryAccentColor() : null;
            Window window = activity.getWindow();
            // Bottom gravity colours only the navigation bar; the foreground, statusBarColor and
            // statusBarStyle settings go unused.
            if (gravity == Gravity.BOTTOM) {
                if (background != null) window.setNavigationBarColor(background);
                return;
            }
            // In an action mode the bar is AppCompat's context bar in the decor view, otherwise
            // the main toolbar; if it is not found, only the status bar is coloured.
            View bar = actionMode != null
                    ? window.getDecorView().findViewById(androidx.appcompat.R.id.action_context_bar)
                    : activity.findViewById(R.id.main_toolbar);
            if (bar != null && background != null) bar.setBackgroundColor(background);
            // In an action mode no title is recoloured.
            TextView title = actionMode != null ? null : activity.findViewById(R.id.actionbar_title);
            if (title != null && foreground != null) title.setTextColor(foreground);
            // E.g. with no statusBarColor and a blue palette primary, the status bar turns the
            // same blue as the toolbar.
            Integer statusColor = statusBarColor != null ? statusBarColor : background;
            if (statusColor != null) window.setStatusBarColor(statusColor);
            if (statusBarStyle != null) {
                // LIGHT turns on the light status bar appearance (dark icons); any other style
                // turns it off.
                WindowCompat.getInsetsController(window, window.getDecorView())
                        .setAppearanceLightStatusBars(statusBarStyle == BarStyle.LIGHT);
            }
        }
    }
}
