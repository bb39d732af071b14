// Stand-in for React Native's ReactApplication (React Native's runtime can't run here).
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
