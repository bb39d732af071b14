/*
 * Themes and hosts the "BlockPage" React Native screen, reading its settings from the
 * BlockPageHandler passed to the handler constructor. The theme string ("dark", "light" or null)
 * and the handler's presentation and top bar styles adjust three things: the bar theme options
 * built by the base fragment, the root view's background, and whether the main toolbar is hidden.
 * A KITMODAL presentation wins over every other setting, giving a transparent status bar and
 * background and no main toolbar. With the no-argument constructor the handler field stays null,
 * so every method falls back to base or app-wide values.
 */
package com.lanmetra.thechurchapp.handlers.blockPage

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions
import com.lanmetra.thechurchapp.handlers.common.BarStyle
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler
import com.lanmetra.thechurchapp.handlers.common.PresentationStyle
import com.lanmetra.thechurchapp.handlers.common.ReactNativeHandlerFragment
import com.lanmetra.util.ApplicationInstance
import com.lanmetra.util.ColorUtils
import com.lanmetra.util.ThemeBuilder

class BlockPageFragment : ReactNativeHandlerFragment {
    @SuppressLint("ValidFragment")
    constructor(handler: NavigationHandler): super(handler) {
        // The constructor body runs after the field initializer below, so this cast value is the
        // one kept rather than being reset to null.
        blockPageHandler = this.handler as BlockPageHandler
    }

    private var blockPageHandler: BlockPageHandler? = null

    constructor(): super()

    override fun getThemeBuilderForBottomBar(): ThemeBuilder.ThemeBuilderOptions {
        var themeOptions = super.getThemeBuilderForBottomBar()

        // Only the exact strings "dark" and "light" swap in a fixed palette and clear the palette
        // aspect; any other value leaves the base options untouched.
        when (blockPageHandler?.theme) {
            null -> {}
            "dark" -> themeOptions = themeOptions.palette(DisplayOptions.getDarkThemePalette()).paletteAspect(null)
            "light" -> themeOptions = themeOptions.palette(DisplayOptions.getLightThemePalette()).paletteAspect(null)
        }

        return themeOptions
    }

    override fun getThemeBuilderForTopBar(): ThemeBuilder.ThemeBuilderOptions {
        var themeOptions = super.getThemeBuilderForTopBar()
        val presentationStyle = blockPageHandler?.presentationStyle ?: PresentationStyle.DEFAULT
        val topBarStyle = blockPageHandler?.topBarStyle ?: BarStyle.DEFAULT
        val appTheme = blockPageHandler?.theme

        when {
            // Checked first, so a KITMODAL screen keeps the base background even if its top bar
            // style is hidden or transparent.
            presentationStyle == PresentationStyle.KITMODAL -> themeOptions = themeOptions.statusBarStyle(null).statusBarColor(Color.TRANSPARENT)
            // Only HIDDEN and TRANSPARENT land here; TRANSPARENT_ON_DARK and TRANSPARENT_ON_LIGHT
            // fall to the else branch.
            topBarStyle == BarStyle.HIDDEN ||
                    topBarStyle == BarStyle.TRANSPARENT -> {
                themeOptions = themeOptions.backgroundColor(Color.TRANSPARENT)

                when (appTheme) {
                    null -> {}
                    "dark" -> themeOptions = themeOptions.foregroundColor(DisplayOptions.getDarkThemePalette().primaryAccentColor).palette(null).paletteAspect(null)
                    "light" -> themeOptions = themeOptions.foregroundColor(DisplayOptions.getLightThemePalette().primaryAccentColor).palette(null).paletteAspect(null)
                }
            }
            else -> {
                when (appTheme) {
                    null -> {}
                    "dark" -> themeOptions = themeOptions.backgroundColor(null).foregroundColor(null).palette(DisplayOptions.getDarkThemePalette())
                    "light" -> themeOptions = themeOptions.backgroundColor(null).foregroundColor(null).palette(DisplayOptions.getLightThemePalette())
                }
            }
        }

        return themeOptions
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // For example, theme "dark" in a normal presentation gives the dark palette's primary
        // color, while an unknown theme such as "sepia" falls back to the app palette's primary,
        // the same as null.
        val backgroundColor =
            if (blockPageHandler?.presentationStyle == PresentationStyle.KITMODAL)
                Color.TRANSPARENT
            else when (blockPageHandler?.theme) {
                null -> ColorUtils.parseColor(ApplicationInstance.getThemePalette().primary)
                "dark" -> DisplayOptions.getDarkThemePalette().primaryColor
                "light" -> DisplayOptions.getLightThemePalette().primaryColor
                else -> ColorUtils.parseColor(ApplicationInstance.getThemePalette().primary)
            }

        view?.setBackgroundColor(backgroundColor)

        return view
    }

    /**
     * The base fragment also forwards this result to the React props as "headerShown".
     */
    override fun suppressMainToolbar(): Boolean {
        return blockPageHandler?.topBarStyle == BarStyle.HIDDEN
            || blockPageHandler?.presentationStyle == PresentationStyle.KITMODAL
    }

    override fun getReactMainComponentName(): String {
        return "BlockPage"
    }
}
