/*
 * Robolectric tests of screens hosted by React Native handlers: block pages and chat opened from
 * the home screen, theme and bar-style colours, modal presentation, key routing, parcelling with a
 * one-shot module command, focus events on pause and resume, and which feeds receive an access
 * token. Handlers are built from single-quoted JSON, which parse turns into double quotes before
 * handing it to the navigation handler's Gson setup. Screens are checked through the "name: value"
 * prop texts shown in the fragment container, the background colours of the fragment view and
 * toolbar, and the events the React Native host records as emitted.
 */
package com.lanmetra.thechurchapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.lanmetra.thechurchapp.handlers.chat.ChatActivity;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.ReactNativeHandler;
import com.lanmetra.thechurchapp.handlers.common.ReactNativeHandlerFragment;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;
import com.lanmetra.util.AppServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import reactnative.ReactHostActivity;

@RunWith(RobolectricTestRunner.class)
public class ReactScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears the static app state that earlier tests leave behind.
        AppTest.reset();
    }

    @Test
    public void blockPageItemOpensThemedBlockPage() throws Exception {
        // Starting the home screen directly with an app key skips the splash screen; the first
        // list item of this app is a block page.
        Activity home = AppTest.start(new Intent(app, MainActivity.class).putExtra("appKey", "WFZHQ2"));
        ((ListView) home.findViewById(R.id.home_list)).performItemClick(null, 0, 0);
        Activity page = AppTest.next();

        assertTrue(page instanceof ReactHostActivity);
        List<String> texts = AppTest.texts(page.findViewById(R.id.fragment_container));
        // The expected props pin the page URL, both app keys, the dark theme and brand colour, the
        // default bar and presentation styles, a hidden header and a null access token, since no
        // session is stored.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("BlockPage",
                "url: https://wfzhq2.example.org/welcome", "appKey: WFZHQ2", "rootAppKey: WFZHQ2",
                "theme: dark", "brandColor: #C05621", "topBarStyle: default", "presentationStyle: default",
                "isNativeNavStackAtRoot: false", "headerShown: false", "accessToken: null")));
        // The dark theme paints the page, toolbar and navigation bar black and the title white.
        assertEquals(Color.BLACK, pageColor(page));
        assertEquals(Color.BLACK, color(page.findViewById(R.id.main_toolbar)));
        assertEquals(Color.WHITE, ((TextView) page.findViewById(R.id.actionbar_title)).getCurrentTextColor());
        assertEquals(Color.BLACK, page.getWindow().getNavigationBarColor());
        // Opening a page on its own must not emit any event to React Native.
        assertTrue(host().getEmittedEvents().isEmpty());
    }

    @Test
    public void lightHiddenAndModalBlockPages() throws Exception {
        // open parses a handler and starts its intent; a light theme gives a white page and
        // toolbar, a shown action bar, and a fragment container placed below the toolbar
        // container.
        Activity light = open("{'type':'blockPage','theme':'light'}");
        assertEquals(Color.WHITE, pageColor(light));
        assertEquals(Color.WHITE, color(light.findViewById(R.id.main_toolbar)));
        assertTrue(toolbarShown(light));
        assertEquals(R.id.toolbar_container, container(light).topToBottom);

        // A hidden top bar hides the action bar, makes it transparent and sets headerShown to
        // true, so the container is pinned to the parent's top.
        Activity hidden = open("{'type':'blockPage','theme':'light','topBarStyle':'hidden'}");
        assertFalse(toolbarShown(hidden));
        assertEquals(Color.TRANSPARENT, color(hidden.findViewById(R.id.main_toolbar)));
        assertEquals(Color.BLACK, ((TextView) hidden.findViewById(R.id.actionbar_title)).getCurrentTextColor());
        assertTrue(AppTest.texts(hidden.findViewById(R.id.fragment_container)).contains("headerShown: true"));
        assertEquals(ConstraintSet.PARENT_ID, container(hidden).topToTop);

        // A kit-modal presentation makes the intent target the modal host activity.
        NavigationHandler modal = parse("{'type':'blockPage','theme':'dark','presentationStyle':'kitModal'}");
        Intent intent = modal.getIntent(app);
        assertEquals(ReactModalFragmentHostActivity.class.getName(), intent.getComponent().getClassName());
        // The intent is sent to ReactHostActivity before starting; the page and status bar must
        // come out transparent, with no action bar shown.
        Activity shown = AppTest.start(intent.setClass(app, ReactHostActivity.class));
        assertEquals(Color.TRANSPARENT, pageColor(shown));
        assertEquals(Color.TRANSPARENT, shown.getWindow().getStatusBarColor());
        assertFalse(toolbarShown(shown));
    }

    @Test
    public void chatMenuItemOpensChat() throws Exception {
        Activity home = AppTest.start(new Intent(app, MainActivity.class).putExtra("appKey", "WFZHQ2"));
        // Chat is opened from the options menu, not from the home list.
        shadowOf(home).clickMenuItem(R.id.menuitem_chat);
        Activity chat = AppTest.next();

        assertTrue(chat instanceof ChatActivity);
        // The chat screen's first text is its component name; it uses a white toolbar with a black
        // title but keeps the action bar hidden.
        assertEquals("Chat", AppTest.texts(chat.findViewById(R.id.fragment_container)).get(0));
        assertEquals(Color.WHITE, color(chat.findViewById(R.id.main_toolbar)));
        assertEquals(Color.BLACK, ((TextView) chat.findViewById(R.id.actionbar_title)).getCurrentTextColor());
        assertFalse(toolbarShown(chat));
    }

    @Test
    public void keyEventsGoToTheReactScreenFirst() throws Exception {
        // KeyPageHandler creates a fragment that records each key event and reports it as handled.
        Activity page = AppTest.start(new KeyPageHandler().getIntent(app));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // A true result, together with the event showing up in the fragment's list, shows the
        // activity passed the back key to the fragment.
        assertTrue(page.dispatchKeyEvent(back));
        assertEquals(Arrays.asList(back), ((KeyPageFragment) ((AppCompatActivity) page).getSupportFragmentManager()
                .findFragmentByTag(FragmentHostActivity.FRAGMENT_TAG)).keys);
    }

    /**
     * Minimal React Native handler whose only change is the fragment it creates.
     */
    public static class KeyPageHandler extends ReactNativeHandler {
        @Override
        protected HandlerFragment createFragment() {
            return new KeyPageFragment(this);
        }
    }

    /**
     * Fragment that keeps every key event it receives and returns true for each one.
     */
    public static class KeyPageFragment extends ReactNativeHandlerFragment {
        final List<KeyEvent> keys = new ArrayList<>();

        public KeyPageFragment(NavigationHandler handler) {
            super(handler);
        }

        @Override
        public String getReactMainComponentName() {
            return "KeyPage";
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            keys.add(event);
            return true;
        }
    }

    @Test
    public void handlerSurvivesParcelAndDeliversModuleCommandOnce() throws Exception {
        // The handler goes through a parcel before use, so the checks cover parcelled fields,
        // including the nested module command.
        ReactNativeHandler copy = parcelled(parse("{'type':'blockPage','theme':'light','topBarStyle':'transparent',"
                + "'onScrollTopBarStyle':'transparentOnDark','nativeEventKey':'welcome-1','leftNavButtonStyle':'close',"
                + "'moduleCommand':{'action':'open','args':{'id':7}}}"));

        assertEquals("light", copy.getTheme());
        assertEquals("welcome-1", copy.getNativeEventKey());
        // Starting the copy's intent shows the module command reached the screen, with JSON
        // numbers read by Gson as doubles (7 becomes 7.0).
        List<String> texts = AppTest.texts(AppTest.start(copy.getIntent(app)).findViewById(R.id.fragment_container));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("topBarStyle: transparent",
                "onScrollTopBarStyle: transparentOnDark", "leftNavButtonStyle: close", "nativeEventKey: welcome-1",
                "moduleCommand: {action: open, args: {id: 7.0}}")));
        // Once delivered, the command is no longer in the handler's props, so a later getProps
        // call does not carry it again.
        assertFalse(copy.getProps().containsKey("moduleCommand"));

        // A command that holds an array is dropped: neither the props nor getModuleCommand keep
        // it.
        ReactNativeHandler arrays = parcelled(parse("{'type':'blockPage','moduleCommand':{'ids':[1,2]}}"));
        assertFalse(arrays.getProps().containsKey("moduleCommand"));
        assertNull(arrays.getModuleCommand());
    }

    @Test
    public void pauseAndResumeSendFocusEvents() throws Exception {
        Intent intent = parse("{'type':'blockPage','nativeEventKey':'page-7'}").getIntent(app);
        // Built directly rather than through AppTest.start, so this test holds the controller that
        // drives pause and resume.
        ActivityController<ReactHostActivity> screen = Robolectric.buildActivity(ReactHostActivity.class, intent).setup();
        AppTest.settle();
        // Events emitted during start-up are cleared, so only the pause and resume pair is
        // compared.
        host().getEmittedEvents().clear();

        screen.pause().resume();

        HashMap<String, Object> off = new HashMap<>();
        off.put("focused", false);
        HashMap<String, Object> on = new HashMap<>();
        on.put("focused", true);
        // Order matters: the unfocused event from pause must come before the focused event from
        // resume, and both are keyed by the handler's native event key.
        assertEquals(Arrays.asList(Pair.create("page-7", off), Pair.create("page-7", on)), host().getEmittedEvents());
    }

    @Test
    public void tokensGoOnlyToTheSessionsContentDomain() {
        // The session is stored under provider id members in the shared auth manager and removed
        // in finally, so it cannot reach other tests.
        AppServices.AuthManager auth = AppServices.getInstance().getAppModule().getAuthManager();
        auth.storeSession("members", new AppServices.AuthSession("https://example.org/oauth/token", "tok-1"));
        try {
            // A feed host under the session's domain gets both the token and the token URL.
            Bundle inside = parse("{'type':'blockPage','authProviderId':'members','feed':'https://wfzhq2.example.org/a'}").getProps();
            assertEquals("tok-1", inside.getString("accessToken"));
            assertEquals("https://example.org/oauth/token", inside.getString("tokenUrl"));

            // A feed on another domain gets the token URL but no token.
            Bundle outside = parse("{'type':'blockPage','authProviderId':'members','feed':'https://example.net/a'}").getProps();
            assertNull(outside.getString("accessToken"));
            assertEquals("https://example.org/oauth/token", outside.getString("tokenUrl"));

            // A provider id with no stored session gets neither value.
            Bundle noSession = parse("{'type':'blockPage','authProviderId':'guests','feed':'https://example.org/a'}").getProps();
            assertNull(noSession.getString("accessToken"));
            assertNull(noSession.getString("tokenUrl"));
        } finally {
            auth.storeSession("members", null);
        }
    }

    /**
     * Swaps single quotes for double quotes and deserialises with the navigation handler's base
     * Gson builder; the cast throws ClassCastException if the parsed handler is not a
     * ReactNativeHandler.
     */
    private ReactNativeHandler parse(String json) {
        return (ReactNativeHandler) new NavigationHandler().createBaseGsonBuilder().create()
                .fromJson(json.replace('\'', '"'), NavigationHandler.class);
    }

    /**
     * Round-trips a handler through a Parcel, rewinding to position 0 before reading it back.
     */
    private static ReactNativeHandler parcelled(NavigationHandler handler) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(handler, 0);
        parcel.setDataPosition(0);
        return parcel.readParcelable(NavigationHandler.class.getClassLoader());
    }

    private Activity open(String json) throws Exception {
        return AppTest.start(parse(json).getIntent(app));
    }

    private ReactNativeHost host() {
        return ((ReactApplication) app).getReactNativeHost();
    }

    /**
     * Background colour of the fragment hosted under FRAGMENT_TAG; throws if that background is
     * not a ColorDrawable.
     */
    private static int pageColor(Activity activity) {
        return color(((AppCompatActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(FragmentHostActivity.FRAGMENT_TAG).getView());
    }

    /**
     * The fragment container's constraint params, which show whether it sits below the toolbar or
     * at the parent's top.
     */
    private static ConstraintLayout.LayoutParams container(Activity activity) {
        return (ConstraintLayout.LayoutParams) activity.findViewById(R.id.fragment_container).getLayoutParams();
    }

    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Whether the support action bar is showing.
     */
    private static boolean toolbarShown(Activity activity) {
        return ((AppCompatActivity) activity).getSupportActionBar().isShowing();
    }
}
