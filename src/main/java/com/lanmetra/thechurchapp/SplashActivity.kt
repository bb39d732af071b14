/*
 * Launch activity that logs display details, resets the analytics session and launch time, and
 * locks phones to portrait. It then opens either the app utility activity or the main flow with
 * deep link routing, and finishes itself in both cases. It notifies TheChurchApp that the app has
 * gone to the background when it stops.
 */
package com.lanmetra.thechurchapp

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.PixelFormat
import android.os.Bundle
import android.util.DisplayMetrics
import com.lanmetra.thechurchapp.api.AppConfig
import com.lanmetra.thechurchapp.handlers.common.DataLoading
import com.lanmetra.thechurchapp.handlers.common.DeepLinkRouter
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler
import com.lanmetra.util.CollectionUtils
import com.lanmetra.util.DeviceUtils
import com.lanmetra.util.Logger

class SplashActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initializeApp()

        // Tablets keep their default orientation; other devices are locked to sensor portrait.
        if (!DeviceUtils.isTablet()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }

        if (AppConfig.isAppUtility()) {
            launchAppUtility()
        } else {
            proceedToMain()
        }
    }

    private fun initializeApp() {
        this.logDeviceInfo()
        this.window.setFormat(PixelFormat.RGBA_8888)
        TheChurchApp.clearAnalyticsSession()
        TheChurchApp.updateLaunchTimestamp()
    }

    private fun launchAppUtility() {
        // The isFinishing checks in both launch paths stop a second start if this activity is
        // already going away.
        if (!isFinishing) {
            val intent = Intent(this, AppUtilityActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        }
    }

    private fun proceedToMain() {
        if (isFinishing) return
        TheChurchApp.onContextResume(this)

        handleDeepLink()
        finish()
    }

    /**
     * Handles deep link redirection
     * - If the app is already in the foreground: we launch MainActivity, clearing the top
     * - Otherwise: we navigate home when the linked handlers allow it
     * Any link carried by the launch intent is routed afterwards.
     */
    private fun handleDeepLink() {
        if (TheChurchApp.isInForeground()) {
            // CLEAR_TOP removes any screens stacked above an existing MainActivity.
            MainActivity.start("WFZHQ2", this, Intent.FLAG_ACTIVITY_CLEAR_TOP)
        } else {
            if (shouldNavigateHome()) {
                NavigationHandler.navigate(
                    "home",
                    null,
                    TheChurchApp.getContext()
                )
            }
        }

        // check to see if this is a deep link launch
        val intent = getIntent()
        val uri = intent.getData()
        // A URI recognised as a deep link is routed with the "default" argument; otherwise the
        // whole intent goes to handleIntent, so exactly one of the two routes runs.
        val deepRouted: Boolean = DeepLinkRouter.isDeepLink(uri)
        if (deepRouted) {
            DeepLinkRouter.handleUri(uri, "default")
        }

        // intent
        if (!deepRouted) {
            DeepLinkRouter.handleIntent(intent)
        }
    }

    private fun logDeviceInfo() {
        Logger.log(TAG, this.packageName)

        val metrics = DisplayMetrics()
        this.windowManager.getDefaultDisplay().getMetrics(metrics)

        Logger.log(TAG, metrics.widthPixels.toString() + "x" + metrics.heightPixels)
        Logger.log(TAG, metrics.toString())
    }

    private fun shouldNavigateHome(): Boolean {
        val intent = getIntent()
        val uri = intent.getData()

        // Handlers come from the URI, and only when that gives none does the code fall back to a
        // single handler read from the intent.
        var handlers: List<DataLoading>? = NavigationHandler.getSapHandlersFromUri(uri)
        if (!CollectionUtils.isNotEmpty(handlers)) {
            val intentHandler = NavigationHandler.getSapHandlerFromIntent(intent)
            if (intentHandler != null) {
                handlers = listOf(intentHandler)
            }
        }

        // Example: two handlers where the second refuses to pop to main tabs give false; no
        // handlers at all give true.
        if (CollectionUtils.isNotEmpty(handlers)) {
            for (h in handlers!!) {
                if (!h.shouldPopToMainTabsBeforeDeepLink()) {
                    return false
                }
            }
        }

        return true
    }

    override fun onStop() {
        super.onStop()
        // Because proceedToMain and launchAppUtility finish this activity right away, onStop soon
        // reports the background state.
        TheChurchApp.onEnterBackground()
    }

    companion object {
        private const val TAG = "SplashActivity"
    }
}
