// Stand-in for React Native's DefaultHardwareBackBtnHandler (React Native's runtime can't run here).
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
