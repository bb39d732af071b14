package reactnative

import android.view.KeyEvent
import com.lanmetra.thechurchapp.FullscreenFragmentActivity
import com.lanmetra.thechurchapp.handlers.common.ReactNativeHandlerFragment

/**
 * Hosts a React handler's screen: its React fragment under the main toolbar, or under a transparent
 * or hidden one. Key events go to the React fragment first.
 */
open class ReactHostActivity : FullscreenFragmentActivity() {
    /**
     * The activity handles the event only when there is no React fragment or that fragment returns
     * false.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean =
        (contentFragment as? ReactNativeHandlerFragment)?.dispatchKeyEvent(event) == true || super.dispatchKeyEvent(event)
}
