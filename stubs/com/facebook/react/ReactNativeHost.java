// Stand-in for React Native's ReactNativeHost (React Native's runtime can't run here).
package com.facebook.react;

import android.app.Application;

public class ReactNativeHost {
    private final Application application;

    public ReactNativeHost(Application application) {
        this.application = application;
    }
}
