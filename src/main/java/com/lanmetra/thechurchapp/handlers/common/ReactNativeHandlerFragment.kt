/*
 * Hosts a React Native root view inside a HandlerFragment through a ReactDelegate. onCreate builds
 * the launch props from a ReactNativeHandler and creates the delegate, and onCreateView loads the
 * app once and returns its root view. The lifecycle, back and result callbacks are forwarded to
 * the delegate until onDestroy drops it. When the handler has a nativeEventKey, resume and pause
 * also send focus events to React. Subclasses name the React component and may enable pass-through
 * touches.
 */
package com.lanmetra.thechurchapp.handlers.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.facebook.react.ReactApplication
import com.facebook.react.ReactDelegate
import com.facebook.react.ReactNativeHost
import com.lanmetra.thechurchapp.BaseActivity
import com.lanmetra.thechurchapp.ReactPlatformBridge
import com.lanmetra.thechurchapp.app.R
import com.lanmetra.util.ReactUtil

abstract class ReactNativeHandlerFragment : HandlerFragment {
    @SuppressLint("ValidFragment")
    constructor(handler: NavigationHandler) : super(handler)

    /**
     * Null before onCreate and after onDestroy, which is why every use is null-safe.
     */
    private var mReactDelegate: ReactDelegate? = null

    constructor()

    abstract fun getReactMainComponentName(): String

    protected open fun reactNativePassThroughTouchesEnabled(): Boolean {
        return false
    }

    protected open fun createReactDelegate(
        activity: Activity?,
        host: ReactNativeHost?,
        mainComponentName: String,
        bundle: Bundle?
    ): ReactDelegate {
        // Off by default; a subclass returning true gets a delegate that lets touches pass through
        // the React view.
        if (reactNativePassThroughTouchesEnabled()) {
            val passThroughDelegate = reactnative.PassThroughTouchesReactDelegate(
                activity, host, mainComponentName, bundle
            )
            passThroughDelegate.setPassThroughTouches(true)
            return passThroughDelegate
        } else {
            return ReactDelegate(activity, host, mainComponentName, bundle)
        }
    }

    open fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return if (mReactDelegate != null) {
             // A null event yields key code 0; with no delegate the event is reported as not
             // handled.
             mReactDelegate!!.shouldShowDevMenuOrReload(if (event?.keyCode == null) 0 else event.keyCode, event)
        } else {
            false
        }
    }

    protected open fun getReactNativeHost(): ReactNativeHost {
        // Requires an attached fragment whose application implements ReactApplication; the cast
        // throws otherwise.
        return (activity?.application as ReactApplication).reactNativeHost
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mReactDelegate?.onActivityResult(requestCode, resultCode, data, true)
    }

    override fun onBackKeyPressed(): Boolean {
        // Uses the delegate's answer while it exists, otherwise the base handling.
        return mReactDelegate?.onBackPressed() ?: super.onBackKeyPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var props: Bundle? = null
        // Other handler types get a null props bundle.
        if (handler is ReactNativeHandler) {
            props = (handler as ReactNativeHandler).getProps()
            // The activity must be a BaseActivity here, or the cast or the !! throws.
            val reactBaseActivity = activity as BaseActivity?

            props.putBoolean("isNativeNavStackAtRoot", reactBaseActivity!!.isRootScreen())
            props.putBoolean("headerShown", suppressMainToolbar())
        }

        mReactDelegate = createReactDelegate(activity, getReactNativeHost(), getReactMainComponentName(), props)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mReactDelegate?.getReactRootView() == null) {
            // Skipped when a root view already exists, so a recreated view reuses the loaded app
            // instead of loading it again.
            mReactDelegate?.loadApp()
        }

        return mReactDelegate?.getReactRootView()
    }

    override fun onDestroy() {
        super.onDestroy()

        mReactDelegate?.onHostDestroy()

        // Dropping the delegate makes later key events return false and other callbacks do
        // nothing.
        mReactDelegate = null
    }

    override fun onPause() {
        super.onPause()

        ReactUtil.onHostPause(mReactDelegate, activity)

        val reactHandler = handler as? ReactNativeHandler
        val nativeEventKey = reactHandler?.nativeEventKey
        if (nativeEventKey != null) {
            // Paired with the true event sent in onResume under the same key.
            ReactPlatformBridge.sendFocusEvent(getReactNativeHost(), nativeEventKey, false)
        }
    }

    override fun onResume() {
        super.onResume()

        mReactDelegate?.onHostResume()

        val reactHandler = handler as? ReactNativeHandler
        val nativeEventKey = reactHandler?.nativeEventKey
        if (nativeEventKey != null) {
            ReactPlatformBridge.sendFocusEvent(getReactNativeHost(), nativeEventKey, true)
        }
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.react_container
    }
}
