/*
 * Host activity that lets content draw behind the system bars and can show or hide those bars at
 * runtime. Layout flags are set before super.onCreate, using the window API from Android S and
 * older decor visibility flags below it. Whenever the top bar updates, the fragment container is
 * re-anchored. It goes to the top of the parent for transparent, hidden or KITMODAL navigation,
 * and below the toolbar container otherwise.
 */
package com.lanmetra.thechurchapp

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.lanmetra.thechurchapp.handlers.common.BarStyle
import com.lanmetra.thechurchapp.handlers.common.PresentationStyle
import com.lanmetra.thechurchapp.s_WFZHQ2.R

open class FullscreenFragmentActivity : FragmentHostActivity() {
    override val layoutResId: Int
        get() = R.layout.fullscreen_fragment_host_activity

    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        val window = getWindow()
        val decorView = window.getDecorView()

        // From S onward the window stops fitting system windows; older versions get the same
        // edge-to-edge layout through decor visibility flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            window.setDecorFitsSystemWindows(false)
        } else {
            var currentVisibility = decorView.getSystemUiVisibility()
            // OR keeps any flags already set and adds the two layout flags.
            currentVisibility = currentVisibility or (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            decorView.setSystemUiVisibility(currentVisibility)
        }
        super.onCreate(savedInstanceState)
    }

    fun setSystemBarsVisible(show: Boolean) {
        val decorView = getWindow().getDecorView()
        // From S the insets controller shows or hides the status and navigation bars together; if
        // it is null, nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val systemBars = WindowInsets.Type.systemBars()
            if (show) {
                decorView.getWindowInsetsController()?.show(systemBars)
            } else {
                decorView.getWindowInsetsController()?.hide(systemBars)
            }
        } else {
            this.setStatusBarVisible(show)

            val uiOptions = decorView.getSystemUiVisibility()
            // Example: show=true clears only the HIDE_NAVIGATION bit, and show=false sets it,
            // leaving all other bits as they were.
            val newUiOptions = if (show) (uiOptions and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv()) else (uiOptions or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            decorView.setSystemUiVisibility(newUiOptions)
        }
    }

    private fun setStatusBarVisible(visible: Boolean) {
        // Each branch clears the opposite flag first, so FULLSCREEN and FORCE_NOT_FULLSCREEN are
        // never both set by this method.
        if (visible) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    override fun onTopBarUpdated() {
        super.onTopBarUpdated()

        val fragmentContainer: View? = findViewById(R.id.fragment_container)
        var containerLayoutParams = fragmentContainer?.getLayoutParams() as? ConstraintLayout.LayoutParams

        val navigationHandler = getNavigationHandler()
        // && binds tighter than ||, so any of the three styles with a non-null handler anchors the
        // container to the parent top; a null handler falls to the below-toolbar branch.
        if (navigationHandler != null && navigationHandler.topBarStyle === BarStyle.TRANSPARENT || navigationHandler != null && navigationHandler.topBarStyle === BarStyle.HIDDEN || navigationHandler != null && navigationHandler.presentationStyle === PresentationStyle.KITMODAL) {
            if (containerLayoutParams != null) {
                containerLayoutParams.topToTop = ConstraintSet.PARENT_ID
            }
            if (containerLayoutParams != null) {
                containerLayoutParams.topToBottom = ConstraintSet.UNSET
            }
        } else {
            if (containerLayoutParams != null) {
                containerLayoutParams.topToTop = ConstraintSet.UNSET
            }
            if (containerLayoutParams != null) {
                containerLayoutParams.topToBottom = R.id.toolbar_container
            }
        }

        if (containerLayoutParams != null && fragmentContainer != null) {
            // The edited params are set back on the view so the new constraints take effect.
            fragmentContainer.setLayoutParams(containerLayoutParams)
        }
    }

    fun isActionBarShowing(): Boolean {
        val actionBar = getSupportActionBar()
        // A missing action bar counts as not showing.
        return (actionBar != null) && actionBar.isShowing()
    }
}
