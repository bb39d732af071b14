// Stand-in for React Native's ReactDelegate (React Native's runtime can't run here): the root view it
// loads shows the component name and launch props instead of running the component's JavaScript.
// With no JavaScript running, lifecycle calls and activity results have no receiver, back presses
// are not consumed and there is no developer menu.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public class ReactDelegate {
    private final Activity activity;
    private final String mainComponentName;
    private final Bundle launchOptions;
    private ReactRootView reactRootView;

    public ReactDelegate(Activity activity, ReactNativeHost reactNativeHost, String appKey, Bundle launchOptions) {
        this.activity = activity;
        this.mainComponentName = appKey;
        this.launchOptions = launchOptions;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(activity);
    }

    /**
     * React Native throws if a root view is already loaded; this stub just replaces it.
     */
    public void loadApp() {
        reactRootView = createRootView();
        reactRootView.startReactApplication(mainComponentName, launchOptions);
    }

    public ReactRootView getReactRootView() {
        return reactRootView;
    }

    public void onHostResume() {
    }

    public void onHostPause() {
    }

    public void onHostDestroy() {
        reactRootView = null;
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, boolean shouldForwardToReactInstance) {
    }

    public boolean shouldShowDevMenuOrReload(int keyCode, KeyEvent event) {
        return false;
    }
}
