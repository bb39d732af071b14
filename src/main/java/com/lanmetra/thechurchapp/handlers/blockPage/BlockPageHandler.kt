package com.lanmetra.thechurchapp.handlers.blockPage

import com.lanmetra.thechurchapp.handlers.common.HandlerFragment
import com.lanmetra.thechurchapp.handlers.common.ReactNativeHandler

/** A page of content blocks drawn by the React component "BlockPage". */
class BlockPageHandler : ReactNativeHandler() {
    /**
     * Each call builds a new fragment bound to this handler.
     */
    override fun createFragment(): HandlerFragment = BlockPageFragment(this)
}
