/*
 * Base activity for the app's screens: it reports lifecycle events to TheChurchApp, themes the top
 * and bottom bars when a HandlerFragment attaches, and sets up the toolbar, title and up arrow. It
 * also routes menu items, permission results and activity results. The top bar manager and styler
 * are created on first access and dropped again by clearTopBarComponents. setupToolbar needs a
 * layout that holds main_toolbar, and the title click listener it stores is attached only once
 * setTitleClickable(true) is called.
 */
package com.lanmetra.thechurchapp

import android.annotation.TargetApi
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.react.modules.core.PermissionAwareActivity
import com.facebook.react.modules.core.PermissionListener
import com.lanmetra.thechurchapp.handlers.common.BarStyle
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler
import com.lanmetra.thechurchapp.media.NowPlayingController
import com.lanmetra.thechurchapp.s_WFZHQ2.R
import com.lanmetra.util.ApplicationInstance
import com.lanmetra.util.LocationTracker
import com.lanmetra.util.MenuActionHelper
import com.lanmetra.util.PermissionGrantHelper
import com.lanmetra.util.ThemeBuilder.ThemeBuilderOptions
import com.lanmetra.util.TitleHost
import com.lanmetra.widgets.FadingTextView
import com.lanmetra.widgets.topBar.TopBarManager
import com.lanmetra.widgets.topBar.TopBarMenuHelper
import com.lanmetra.widgets.topBar.TopBarStyler

open class BaseActivity : AppCompatActivity(), DefaultHardwareBackBtnHandler, TitleHost, PermissionAwareActivity {
    /**
     * Backing field for topBarStyler; clearTopBarComponents sets it to null so the next access
     * builds a new styler.
     */
    private var topBarStylerInstance: TopBarStyler? = null
    private var topBarManagerInstance: TopBarManager? = null
    /**
     * Holds only the latest listener: a second request made before the first result replaces it,
     * and it is not cleared after a result arrives.
     */
    private var permissionListener: PermissionListener? = null
    /**
     * One listener at a time; setActivityResultListener replaces it, and passing null stops
     * forwarding.
     */
    private var activityResultListener: ActivityResultListener? = null
    /**
     * Built in attachTitleClickListener, but attached to the title view only when
     * setTitleClickable(true) is called.
     */
    private var titleClickListener: View.OnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onContextResume runs here and again in onStart, so both creation and every start report
        // this activity.
        TheChurchApp.onContextResume(this)
        // The bars follow the screen's fragment once it is attached.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is HandlerFragment) {
                // Only HandlerFragment attachments re-theme the bars; any other fragment leaves
                // them as they are.
                createTopBarThemeBuilder()?.applyTheme()
                applyBottomBarTheme()
            }
        }
    }

    override fun onStart() {
        TheChurchApp.onContextResume(this)
        super.onStart()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            // Items are added here and again in onPrepareOptionsMenu, so the helper runs each time
            // the menu is prepared.
            TopBarMenuHelper.addTopBarMenuItems(menu, this)
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        TopBarMenuHelper.addTopBarMenuItems(menu, this)
        return true
    }

    open fun applyBottomBarTheme() {
        createBottomBarThemeBuilder()?.applyTheme()
    }

    open fun shouldShowBackNavigation(): Boolean {
        // With no intent, back navigation is shown; with one, any string value under
        // "suppress_actionbar" turns it off.
        val intent = intent ?: return true
        return intent.getStringExtra("suppress_actionbar") == null
    }

    val topBarManager: TopBarManager
        get() {
            // Created on first access and reused until clearTopBarComponents resets it.
            if (topBarManagerInstance == null) {
                topBarManagerInstance = TopBarManager(this)
            }
            return topBarManagerInstance!!
        }

    val topBarStyler: TopBarStyler
        get() {
            if (topBarStylerInstance == null) {
                topBarStylerInstance = TopBarStyler(this)
            }
            return topBarStylerInstance!!
        }

    open fun getNavigationHandler(): NavigationHandler? {
        // Defaults to null; applyTopBarStyle then falls back to createTopBarThemeBuilder, and
        // onTopBarUpdated in FullscreenFragmentActivity anchors content below the toolbar.
        return null
    }

    /**
     * No-op hook; FullscreenFragmentActivity overrides it to re-anchor its fragment container.
     */
    open fun onTopBarUpdated() {}

    open fun createBottomBarThemeBuilder(): ThemeBuilderOptions? {
        // The return type is nullable so a subclass can return null, which skips bottom bar
        // theming because callers use ?. on the result.
        return ThemeBuilderOptions(this).named("bottomBar").withGravity(Gravity.BOTTOM)
    }

    open fun createTopBarThemeBuilder(): ThemeBuilderOptions? {
        return ThemeBuilderOptions(this).named("topBar").withGravity(Gravity.TOP)
    }

    fun clearTopBarComponents() {
        topBarManagerInstance = null
        topBarStylerInstance = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The bar components are dropped on every destroy, but the media session is reset only
        // when the activity is finishing.
        this.clearTopBarComponents()
        if (this.isFinishing) {
            TheChurchApp.resetMediaSession()
        }
    }

    val isActive: Boolean
        get() = !this.isFinishing && !this.isDestroyed

    protected open fun attachTitleClickListener(inViewGroup: ViewGroup) {
        // The title may be missing, in which case createTitleClickListener receives null; a title
        // that exists starts out not clickable.
        val titleView: FadingTextView? = inViewGroup.findViewById(R.id.actionbar_title)
        if (titleView != null) {
            titleView.isClickable = false
        }
        titleClickListener = createTitleClickListener(titleView)
    }

    /**
     * Override to provide custom click behavior
     *
     * @return the listener to attach
     */
    protected open fun createTitleClickListener(titleView: FadingTextView?): View.OnClickListener? {
        // default one does nothing
        return null
    }

    fun setTitleClickable(clickable: Boolean) {
        // Searches the whole activity rather than the toolbar; false also removes the listener,
        // and true with no stored listener leaves a clickable title with no action.
        val titleView: FadingTextView? = findViewById(R.id.actionbar_title)
        if (titleView != null) {
            titleView.isClickable = clickable
            titleView.setOnClickListener(if (clickable) titleClickListener else null)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Home runs the helper and then always finishes this activity.
                MenuActionHelper.handleHomeUp(this)
                this.finish()
                return true
            }

            R.id.menuitem_chat -> {
                MenuActionHelper.openChat()
                return true
            }

            R.id.nowPlayingButton -> {
                NowPlayingController.getInstance().showFullScreen(this)
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun setTitle(title: String) {
        // Only the FadingTextView is updated and super is not called; without that view the title
        // is silently ignored.
        val titleView: FadingTextView? = findViewById(R.id.actionbar_title)
        if (titleView != null) {
            titleView.text = title
        }
    }

    fun setupToolbar() {
        // Returns without doing anything when main_toolbar is absent or is not a Toolbar.
        val toolbar = findViewById<View>(R.id.main_toolbar) as? Toolbar ?: return

        // The support action bar must be set before supportActionBar is read below.
        setSupportActionBar(toolbar)
        attachTitleClickListener(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            val shouldShowNavigation = shouldShowBackNavigation()
            updateNavigationIcon(shouldShowNavigation)
            // Example: a "suppress_actionbar" extra makes shouldShowNavigation false, so the bar
            // is hidden and both home options are turned off; a root screen keeps the bar but
            // shows no up arrow.
            if (shouldShowNavigation && !isRootScreen()) {
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.setHomeActionContentDescription(
                    TheChurchApp.getContext().getResources().getString(R.string.accessibility_navigate_back)
                )
            } else {
                actionBar.setDisplayHomeAsUpEnabled(false)
                actionBar.setDisplayShowHomeEnabled(false)
            }
        }
    }

    open fun isRootScreen(): Boolean {
        // Defaults to false, so the up arrow appears unless a subclass overrides this.
        return false
    }

    fun updateNavigationIcon(showNavigation: Boolean) {
        // Shows or hides the whole action bar, not just the navigation icon.
        val actionBar = getSupportActionBar()
        if (showNavigation) {
            if (actionBar != null) {
                actionBar.show()
            }
        } else {
            if (actionBar != null) {
                actionBar.hide()
            }
        }
    }

    /**
     * Sets the elevation of the toolbar
     */
    fun setToolbarElevation(elevated: Boolean) {
        val toolbar = findViewById<View>(R.id.main_toolbar)
        if (toolbar != null) {
            // Elevation is either the toolbar_elevation dimension or 0.
            ViewCompat.setElevation(
                toolbar,
                if (elevated) TheChurchApp.getContext().getResources().getDimension(R.dimen.toolbar_elevation) else 0f
            )
        }
    }

    fun setActivityResultListener(activityResultListener: ActivityResultListener?) {
        this.activityResultListener = activityResultListener
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded after super; the Boolean the listener returns is ignored.
        activityResultListener?.handleActivityResult(requestCode, resultCode, data)
    }

    interface ActivityResultListener {
        fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
    }

    open fun applyTopBarStyle(style: BarStyle, lightText: Boolean) {
        // The style is recorded on the handler first, and the handler's fragment then supplies its
        // own top bar builder, which receives lightText.
        val navigationHandler = getNavigationHandler()
        if (navigationHandler != null) {
            navigationHandler.topBarStyle = style
        }

        val topBarThemeBuilder: ThemeBuilderOptions? = if (navigationHandler != null) {
            navigationHandler.fragment.themeBuilderForTopBar
        } else {
            createTopBarThemeBuilder()
        }
        topBarThemeBuilder?.withLightText(lightText)?.applyTheme()
    }

    @TargetApi(Build.VERSION_CODES.M)
    public override fun requestPermissions(
        permissions: Array<String>, requestCode: Int,
        listener: PermissionListener
    ) {
        // The listener is stored before calling the platform request, so the result can reach it
        // in onRequestPermissionsResult.
        permissionListener = listener
        requestPermissions(permissions, requestCode)
    }

    public override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        permissionListener?.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The location request is special: granting its first permission also triggers
        // PermissionGrantHelper, after the listener has run.
        if (requestCode == LocationTracker.PERMISSION_REQUEST_CODE && grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            PermissionGrantHelper.onPermissionGranted(ApplicationInstance.getCurrentInstance())
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume is reported, and each pause below reports entering the background, including
        // pauses during moves between activities.
        TheChurchApp.onActivityResumed(this)
    }

    override fun onPause() {
        super.onPause()
        TheChurchApp.onEnterBackground()
    }

    override fun invokeDefaultOnBackPressed() {
        // Calls AppCompatActivity's back handling directly, bypassing any onBackPressed override
        // in a subclass.
        super.onBackPressed()
    }

    override fun onWindowStartingSupportActionMode(callback: ActionMode.Callback): ActionMode? {
        // The top bar theme is applied to the action mode super created, which is returned
        // unchanged.
        val actionMode = super.onWindowStartingSupportActionMode(callback)
        val builder: ThemeBuilderOptions? = createTopBarThemeBuilder()
        val options = builder?.withActionMode(actionMode)
        options?.applyTheme()
        return actionMode
    }
}
