/*
 * Robolectric tests of the shell screens around app content: the utility screen that picks an app
 * by code, the error screen and its retry, the debug screen's copy and email actions, the cast
 * entry point, and the hosts chosen for screens under a transparent or hidden bar or a kit-modal
 * presentation. Each test clears static app state and any pending cast handler, then drives
 * activities through AppTest. Handlers built here are plain NavigationHandlers with only a title
 * and the two styles set.
 */
package com.lanmetra.thechurchapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.lanmetra.thechurchapp.handlers.common.BarStyle;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.PresentationStyle;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;
import com.lanmetra.util.ApplicationInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import cast.CastNavigation;

/** The shell's screens: app utility, error, debug, cast, and the full-screen and modal hosts. */
@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTest.reset();
        // The result is discarded; the call takes any cast handler an earlier test left pending.
        CastNavigation.getPendingHandler();
    }

    @Test
    public void appUtilityLaunchesTheEnteredCodeUpperCasedAndOffersItAgain() throws Exception {
        // With the app_utility preference set, launching opens the utility screen instead of an
        // app.
        TheChurchApp.getDefaultPreferences().edit().putBoolean("app_utility", true).commit();
        AppTest.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity utility = AppTest.next();
        List<String> texts = AppTest.texts(utility.getWindow().getDecorView());
        assertTrue(texts.contains("Version 6.0.1"));
        assertTrue(texts.contains("© " + Calendar.getInstance().get(Calendar.YEAR) + " The Church App"));

        // The code is typed in lower case; the home screen must receive it upper-cased and show
        // that app's items.
        submit(utility, "wfzhq2");
        Activity home = AppTest.next();
        assertEquals("WFZHQ2", home.getIntent().getStringExtra("appKey"));
        assertTrue(AppTest.texts(home.findViewById(R.id.home_list)).containsAll(Arrays.asList("Welcome", "Sunday Sermon", "Our Locations")));

        // A fresh utility screen is pre-filled with the last code launched.
        Activity again = AppTest.start(new Intent(app, AppUtilityActivity.class));
        assertEquals("WFZHQ2", ((EditText) again.findViewById(R.id.utility_input)).getText().toString());
    }

    @Test
    public void unknownCodeShowsTheErrorAndLeavesTheLoadedAppCurrentForRetry() throws Exception {
        Activity utility = AppTest.start(new Intent(app, AppUtilityActivity.class));
        // A valid code loads WFZHQ2 first, so that app is still current when the unknown code
        // fails.
        submit(utility, "wfzhq2");
        AppTest.next();
        // The unknown code starts the main screen, which then asks for the error screen; the first
        // next starts main and the second starts the error screen.
        submit(utility, "nope");
        AppTest.next();
        Activity error = AppTest.next();
        assertTrue(AppTest.texts(error.findViewById(R.id.fragment_container)).contains(app.getString(R.string.error_default_text)));

        // Retry relaunches MainActivity with the still-current app key and a cleared task.
        error.findViewById(R.id.error_button).performClick();
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals("WFZHQ2", relaunch.getStringExtra("appKey"));
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Activity home = AppTest.start(relaunch);
        // The relaunched home uses that app's toolbar colour, and WFZHQ2 stays the root instance.
        assertEquals(Color.parseColor("#1B3A5C"), ((ColorDrawable) home.findViewById(R.id.main_toolbar).getBackground()).getColor());
        assertEquals("WFZHQ2", ApplicationInstance.getRootInstance().getAppKey());
    }

    @Test
    public void errorScreenIsThemedFromTheCurrentAppWithDefaultTitleAndNoRetry() throws Exception {
        Activity home = AppTest.start(new Intent(app, MainActivity.class).putExtra("appKey", "WFZHQ2"));
        // Passing false as the third argument leaves the retry button gone; the error screen takes
        // its colours from the current app and shows a default title.
        NavigationHandler.showError(home, R.string.error_content_is_unavailable, false, 0);
        Activity error = AppTest.next();

        View content = error.findViewById(R.id.fragment_container);
        assertEquals(Arrays.asList("Something went wrong", "This content is unavailable."), AppTest.texts(content));
        assertEquals(Color.WHITE, ((ColorDrawable) ((ViewGroup) content).getChildAt(0).getBackground()).getColor());
        assertEquals(Color.parseColor("#1B3A5C"), ((TextView) content.findViewById(R.id.error_title)).getCurrentTextColor());
        assertEquals(Color.parseColor("#4A4A4A"), ((TextView) content.findViewById(R.id.error_text)).getCurrentTextColor());
        assertEquals(View.GONE, content.findViewById(R.id.error_button).getVisibility());
        assertEquals(Color.parseColor("#1B3A5C"), ((ColorDrawable) error.findViewById(R.id.main_toolbar).getBackground()).getColor());
    }

    @Test
    public void debugScreenListsItsItemsAndCopiesOrEmailsTheFullText() throws Exception {
        // The debug screen lists label and value pairs; index 5, the device value, is skipped
        // because it varies by device.
        Activity debug = AppTest.start(new Intent(app, DebugActivity.class));
        List<String> texts = AppTest.texts(debug.findViewById(R.id.debugContent));
        assertEquals(Arrays.asList("App key", "WFZHQ2", "Version", "6.0.1", "Device"), texts.subList(0, 5));
        assertEquals(Arrays.asList("Content source", "file:stubs/content/"), texts.subList(6, 8));

        debug.findViewById(R.id.debugOverlay_buttonGrid1).findViewById(R.id.debugCopy).performClick();
        // Copying also starts an activity; starting it here means the email chooser is the next
        // recorded start.
        AppTest.next();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Application.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text is "label: value" lines, each ending in a newline; the device line is
        // checked only by its prefix.
        assertTrue(copied.startsWith("App key: WFZHQ2\nVersion: 6.0.1\nDevice: "));
        assertTrue(copied.endsWith("\nContent source: file:stubs/content/\n"));

        debug.findViewById(R.id.debugOverlay_buttonGrid2).findViewById(R.id.debugEmail).performClick();
        // Email goes through a chooser that wraps an intent whose body equals the copied text.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(copied, email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void castOpensThePendingScreenInAnExistingTaskOrShowsUnavailable() throws Exception {
        // When cast is not the task root it finishes and opens the pending handler's screen in the
        // existing task.
        CastNavigation.setPendingHandler(handler(BarStyle.DEFAULT, PresentationStyle.DEFAULT));
        assertTrue(startCast(false).isFinishing());
        Activity screen = AppTest.next();
        assertEquals(FragmentHostActivity.class, screen.getClass());
        assertEquals("Live", ((TextView) screen.findViewById(R.id.actionbar_title)).getText().toString());

        // A second cast finds no pending handler and shows the unavailable message.
        startCast(false);
        Activity error = AppTest.next();
        assertTrue(AppTest.texts(error.findViewById(R.id.fragment_container)).contains("This content is unavailable."));
    }

    @Test
    public void castAsTaskRootStartsTheAppThenOpensThePendingScreen() throws Exception {
        CastNavigation.setPendingHandler(handler(BarStyle.DEFAULT, PresentationStyle.DEFAULT));
        // As task root, cast starts the splash and home screens first and then the pending screen;
        // afterwards no saved handlers remain and nothing else is started.
        startCast(true);
        assertEquals(SplashActivity.class, AppTest.next().getClass());
        assertEquals(MainActivity.class, AppTest.next().getClass());
        Activity screen = AppTest.next();
        assertEquals("Live", ((TextView) screen.findViewById(R.id.actionbar_title)).getText().toString());
        assertTrue(TheChurchApp.navigationHandlers.isEmpty());
        assertNull(AppTest.next());
    }

    @Test
    public void screensUnderATransparentOrHiddenBarOrKitModalFillTheHost() throws Exception {
        // Transparent and hidden bars use the full-screen host and kit-modal uses the React modal
        // host; in each case the container is pinned to the parent's top and not below the bar.
        assertUnderBar(BarStyle.TRANSPARENT, PresentationStyle.DEFAULT, FullscreenFragmentActivity.class);
        assertUnderBar(BarStyle.HIDDEN, PresentationStyle.DEFAULT, FullscreenFragmentActivity.class);
        assertUnderBar(BarStyle.DEFAULT, PresentationStyle.KITMODAL, ReactModalFragmentHostActivity.class);
    }

    private void assertUnderBar(BarStyle bar, PresentationStyle presentation, Class<?> host) throws Exception {
        // navigate records the start on the application, and next then runs it.
        handler(bar, presentation).navigate(app);
        Activity screen = AppTest.next();
        assertEquals(host, screen.getClass());
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) screen.findViewById(R.id.fragment_container).getLayoutParams();
        assertEquals(ConstraintSet.PARENT_ID, params.topToTop);
        assertEquals(ConstraintSet.UNSET, params.topToBottom);
    }

    /**
     * A base NavigationHandler titled Live; the two styles decide which host activity opens it.
     */
    private static NavigationHandler handler(BarStyle bar, PresentationStyle presentation) {
        NavigationHandler handler = new NavigationHandler();
        handler.setTitle("Live");
        handler.topBarStyle = bar;
        handler.presentationStyle = presentation;
        return handler;
    }

    /**
     * setIsTaskRoot is called before setup, so the activity already has the chosen value while it
     * is created.
     */
    private static Activity startCast(boolean taskRoot) {
        ActivityController<CastActivity> controller = Robolectric.buildActivity(CastActivity.class);
        shadowOf(controller.get()).setIsTaskRoot(taskRoot);
        controller.setup();
        return controller.get();
    }

    /**
     * Types a code into the utility input and clicks submit; whatever screen that asks for is left
     * for AppTest.next to start.
     */
    private static void submit(Activity utility, String code) {
        ((EditText) utility.findViewById(R.id.utility_input)).setText(code);
        utility.findViewById(R.id.utility_submit).performClick();
    }
}
