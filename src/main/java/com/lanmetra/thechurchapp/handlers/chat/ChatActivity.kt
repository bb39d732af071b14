package com.lanmetra.thechurchapp.handlers.chat

import android.view.Menu
import reactnative.ReactHostActivity

class ChatActivity : ReactHostActivity() {
    // Returns true without calling the base implementation
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        return true
    }
}
