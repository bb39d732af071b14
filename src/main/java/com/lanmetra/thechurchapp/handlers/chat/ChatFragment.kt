/*
 * Hosts the "Chat" React Native screen with a fixed white background and black foreground on the
 * top bar, and with the main toolbar always suppressed, whatever the handler's theme.
 */
package com.lanmetra.thechurchapp.handlers.chat

import android.annotation.SuppressLint
import android.graphics.Color
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler
import com.lanmetra.thechurchapp.handlers.common.ReactNativeHandlerFragment
import com.lanmetra.util.ThemeBuilder

class ChatFragment : ReactNativeHandlerFragment {
    @SuppressLint("ValidFragment")
    constructor(handler: NavigationHandler): super(handler) {
        chatHandler = this.handler as ChatHandler
    }

    private var chatHandler: ChatHandler? = null

    constructor(): super()

    override fun getReactMainComponentName(): String {
        return "Chat"
    }

    override fun getThemeBuilderForTopBar(): ThemeBuilder.ThemeBuilderOptions {
        // Clears the palette aspect and sets fixed colors, ignoring any handler theme.
        return super.getThemeBuilderForTopBar().paletteAspect(null).backgroundColor(Color.WHITE).foregroundColor(Color.BLACK)
    }

    override fun suppressMainToolbar(): Boolean {
        return true
    }
}
