/*
 * Hosts a single handler's screen. onCreate reads the NavigationHandler parcel from the intent,
 * inflates layoutResId and installs the handler's fragment under FRAGMENT_TAG, where
 * contentFragment finds it afterwards. The top and bottom bar theme builders and back handling ask
 * that fragment first and fall back to BaseActivity when it is absent.
 */
package com.lanmetra.thechurchapp

import android.os.Bundle
import com.lanmetra.thechurchapp.handlers.common.BarStyle
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler
import com.lanmetra.thechurchapp.s_WFZHQ2.R
import com.lanmetra.util.ThemeBuilder.ThemeBuilderOptions

/** Shows the screen of the handler in its intent: the handler's fragment under the toolbar. */
open class FragmentHostActivity : BaseActivity() {
    /**
     * Subclasses may use another layout, but it must hold R.id.fragment_container, which onCreate
     * replaces into.
     */
    open val layoutResId: Int
        get() = R.layout.fragment_host_activity

    private var navigationHandler: NavigationHandler? = null

    protected val contentFragment: HandlerFragment?
        get() = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as HandlerFragment?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navigationHandler = intent.getParcelableExtra(NavigationHandler.EXTRA_HANDLER)
        setContentView(layoutResId)
        setupToolbar()
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // With no handler in the intent the screen keeps a bare toolbar: no title, no fragment and
        // no onTopBarUpdated call.
        val handler = navigationHandler ?: return
        handler.title?.let { setTitle(it) }
        // A re-created host shows the handler's own fragment, not the bare one the manager restored.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, handler.fragment, FRAGMENT_TAG).commitNow()
        // The !! holds because commitNow has just added the fragment under FRAGMENT_TAG
        // synchronously; an ordinary commit would leave contentFragment null here.
        if (handler.topBarStyle == BarStyle.HIDDEN || contentFragment!!.suppressMainToolbar()) {
            updateNavigationIcon(false)
        }
        onTopBarUpdated()
    }

    override fun getNavigationHandler(): NavigationHandler? = navigationHandler

    override fun createTopBarThemeBuilder(): ThemeBuilderOptions? =
        contentFragment?.themeBuilderForTopBar ?: super.createTopBarThemeBuilder()

    override fun createBottomBarThemeBuilder(): ThemeBuilderOptions? =
        contentFragment?.themeBuilderForBottomBar ?: super.createBottomBarThemeBuilder()

    override fun onBackPressed() {
        // A missing fragment, or false from onBackKeyPressed, gives the default back behaviour.
        if (contentFragment?.onBackKeyPressed() != true) super.onBackPressed()
    }

    companion object {
        const val FRAGMENT_TAG = "FragmentContent"
    }
}
