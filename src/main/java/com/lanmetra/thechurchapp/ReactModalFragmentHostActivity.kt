/*
 * Fullscreen host that uses the modal layout and passes null to super.onCreate, so saved state is
 * never restored.
 */
package com.lanmetra.thechurchapp

import android.os.Bundle
import com.lanmetra.thechurchapp.s_WFZHQ2.R

open class ReactModalFragmentHostActivity : FullscreenFragmentActivity() {

    override val layoutResId: Int
        get() = R.layout.modal_fragment_host_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
    }
}
