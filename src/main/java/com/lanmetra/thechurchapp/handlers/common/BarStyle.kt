/*
 * Top and on-scroll bar styles; the SerializedName values are the strings Gson reads and writes,
 * and the ones passed to React props.
 */
package com.lanmetra.thechurchapp.handlers.common

import com.google.gson.annotations.SerializedName

enum class BarStyle {
    @SerializedName("default")
    DEFAULT,
    @SerializedName("hidden")
    HIDDEN,
    @SerializedName("light")
    LIGHT,
    @SerializedName("dark")
    DARK,
    @SerializedName("transparent")
    TRANSPARENT,
    @SerializedName("transparentOnDark")
    TRANSPARENT_ON_DARK,
    @SerializedName("transparentOnLight")
    TRANSPARENT_ON_LIGHT
}
