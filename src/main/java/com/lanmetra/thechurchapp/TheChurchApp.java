/*
 * Process-wide state kept in statics: the Application itself, the activity last resumed
 * (getContext prefers it), a foreground flag and a queue of NavigationHandlers that MainActivity
 * runs once the home app has loaded. Activities report their resumes and onEnterBackground. The
 * rest wraps counters in the default SharedPreferences and builds the ReactNativeHost lazily.
 */
package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.media.NowPlayingController;
import com.lanmetra.util.PlaybackState;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the current activity context, the foreground state and the navigations
 * waiting for the app to load.
 */
public class TheChurchApp extends Application implements ReactApplication {
    /**
     * Shared queue: MainActivity.onAppLoaded navigates each entry and then clears it.
     */
    public static List<NavigationHandler> navigationHandlers = new ArrayList<>();

    private static TheChurchApp application;
    private static Context currentContext;
    private static boolean inForeground;
    private ReactNativeHost reactNativeHost;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // Each application start resets these statics, so nothing from an earlier Application
        // object carries over.
        currentContext = null;
        inForeground = false;
        navigationHandlers.clear();
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        // Built on the first request, so no React host exists until a React screen or the bridge
        // asks for one.
        if (reactNativeHost == null) reactNativeHost = new ReactNativeHost(this);
        return reactNativeHost;
    }

    public static Context getAppContext() {
        return application;
    }

    public static Context getContext() {
        // Before any activity has resumed this is the Application context.
        return currentContext != null ? currentContext : application;
    }

    /**
     * Unlike onActivityResumed, this leaves the foreground flag unchanged.
     */
    public static void onContextResume(Activity activity) {
        currentContext = activity;
    }

    public static void onActivityResumed(Activity activity) {
        currentContext = activity;
        inForeground = true;
    }

    public static void onEnterBackground() {
        inForeground = false;
    }

    public static boolean isInForeground() {
        return inForeground;
    }

    public static SharedPreferences getDefaultPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    public static void incrementLaunchCount() {
        SharedPreferences prefs = getDefaultPreferences();
        // Read, add one, write back: the first call stores 1, since a missing key reads as 0.
        prefs.edit().putInt("launch_count", prefs.getInt("launch_count", 0) + 1).apply();
    }

    public static void updateLaunchTimestamp() {
        getDefaultPreferences().edit().putLong("launch_timestamp", System.currentTimeMillis()).apply();
    }

    public static void clearAnalyticsSession() {
        getDefaultPreferences().edit().remove("analytics_session").apply();
    }

    /** Called as a screen closes: a player that isn't playing is let go. */
    public static void resetMediaSession() {
        NowPlayingController player = NowPlayingController.getInstance();
        if (player.getPlaybackState() == PlaybackState.Paused) player.stop();
    }
}
