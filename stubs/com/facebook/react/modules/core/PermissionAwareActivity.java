// Stand-in for React Native's PermissionAwareActivity (React Native's runtime can't run here).
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {
    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
