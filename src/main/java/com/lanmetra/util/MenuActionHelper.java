/*
 * Small actions for menus and screens: going home or to chat through NavigationHandler, hiding the
 * soft keyboard, showing long toasts and reading float resources from the application context.
 */
package com.lanmetra.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class MenuActionHelper {
    /** Up from the task's only screen goes to the app's home (the caller then finishes). */
    public static void handleHomeUp(Activity activity) {
        // Navigates only when this activity is the task's root; otherwise nothing happens here and
        // the activities below it remain.
        if (activity.isTaskRoot()) NavigationHandler.navigate("home", null, activity);
    }

    public static void openChat() {
        // Navigates from whatever context TheChurchApp.getContext() returns, since no activity is
        // passed in.
        NavigationHandler.navigate("chat", null, TheChurchApp.getContext());
    }

    public static void hideKeyboard(View view, Activity activity) {
        InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token; passing no flags hides the keyboard even when
        // it was opened explicitly.
        input.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /** A float dimension resource (an item of format float). */
    public static float getFloatDimension(int dimenRes) {
        return ResourcesCompat.getFloat(TheChurchApp.getAppContext().getResources(), dimenRes);
    }
}
