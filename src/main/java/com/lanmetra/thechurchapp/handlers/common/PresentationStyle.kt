/*
 * Wire names for how a handler's screen is presented; KITMODAL selects the modal host activity.
 */
package com.lanmetra.thechurchapp.handlers.common

import com.google.gson.annotations.SerializedName

enum class PresentationStyle {
    @SerializedName("default")
    DEFAULT,
    @SerializedName("kitModal")
    KITMODAL
}
