package com.lanmetra.thechurchapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmetra.util.ApplicationInstance;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Runs the app as the system would: starts what it asks for and waits for its background loads. */
public final class AppTest {
    /** Clears the static state an earlier test left (Robolectric keeps statics between tests). */
    public static void reset() {
        while (ApplicationInstance.getInstanceCount() > 0) ApplicationInstance.popInstance();
        // Registered handlers are static and would otherwise leak into the next test.
        TheChurchApp.navigationHandlers.clear();
        TheChurchApp.onContextResume(null);
        TheChurchApp.onEnterBackground();
    }

    /** Runs the main looper while background work posts its results. */
    public static void settle() {
        // 30 rounds of idle plus a 10 ms sleep give background threads about 300 ms to post
        // results; anything slower is missed.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    public static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Kept so recreate can find the controller; weak keys let finished activities be
        // collected.
        controllers.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    private static final Map<Activity, ActivityController<Activity>> controllers = new WeakHashMap<>();

    /** Re-creates a started activity as a configuration change does, and returns the new one. */
    public static Activity recreate(Activity activity) {
        Activity again = controllers.get(activity).recreate().get();
        settle();
        return again;
    }

    /** Starts the activity the app asked for last, or returns null when it asked for none. */
    public static Activity next() throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so each call follows a different
        // start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden views are skipped together with all their children, INVISIBLE and GONE alike.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // Empty TextViews add nothing, so blank labels do not shift positions in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
