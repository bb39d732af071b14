/*
 * Extends ReactDelegate so that the root view it creates is clickable only while pass-through is
 * off.
 */
package reactnative;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactDelegate;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;

/** A React delegate whose root view can let touches through to the views beneath it. */
public class PassThroughTouchesReactDelegate extends ReactDelegate {
    private boolean passThroughTouches;

    public PassThroughTouchesReactDelegate(Activity activity, ReactNativeHost reactNativeHost, String appKey, Bundle launchOptions) {
        super(activity, reactNativeHost, appKey, launchOptions);
    }

    /**
     * Must be set before the root view is created, as only createRootView reads it; a null Boolean
     * fails when unboxed.
     */
    public void setPassThroughTouches(Boolean passThroughTouches) {
        this.passThroughTouches = passThroughTouches;
    }

    @Override
    protected ReactRootView createRootView() {
        ReactRootView rootView = super.createRootView();
        // Not clickable when passing touches through.
        rootView.setClickable(!passThroughTouches);
        return rootView;
    }
}
