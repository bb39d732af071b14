package com.lanmetra.thechurchapp.handlers.chat

import com.lanmetra.thechurchapp.handlers.common.HandlerFragment
import com.lanmetra.thechurchapp.handlers.common.ReactNativeHandler

/** The chat screen, drawn by the React component "Chat" in a ChatActivity. */
class ChatHandler : ReactNativeHandler() {
    /**
     * The handler's screen opens in ChatActivity instead of the default activity class.
     */
    override val defaultActivityClass: Class<out Any>
        get() = ChatActivity::class.java

    override fun createFragment(): HandlerFragment = ChatFragment(this)
}
