package com.lanmetra.thechurchapp

import android.content.Context
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost

/** Sends native events to the React screens' JavaScript through the React host. */
class ReactPlatformBridge {
    companion object {
        /** A screen's focus change, named by the event key its props carry. */
        fun sendFocusEvent(host: ReactNativeHost, eventKey: String, focused: Boolean) {
            // The payload holds the single entry "focused", true or false.
            host.emit(eventKey, hashMapOf<String, Any>("focused" to focused))
        }

        fun sendEvent(context: Context, name: String, params: HashMap<String, Any>) {
            (context.applicationContext as ReactApplication).reactNativeHost.emit(name, params)
        }
    }
}
