/*
 * Robolectric tests of start-up and navigation: launching from the launcher or a deep link,
 * reading the application structure into handlers, falling back to the error screen, parcelling a
 * handler, and opening either a handler or an error. Each test first clears shared static state,
 * then drives activities through AppTest, which starts each activity the app asks for in turn and
 * lets background loads finish. The assertions check the started intents, the activity classes and
 * the texts shown on screen.
 */
package com.lanmetra.thechurchapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmetra.thechurchapp.handlers.blockPage.BlockPageHandler;
import com.lanmetra.thechurchapp.handlers.chat.ChatHandler;

import com.lanmetra.thechurchapp.handlers.common.BarStyle;
import com.lanmetra.thechurchapp.handlers.common.FragmentCompatNavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.PresentationStyle;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Robolectric's application; its package manager, string resources and record of started
     * activities are shared by all the tests here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Robolectric keeps statics between tests, so the app-instance stack, saved navigation
        // handlers and foreground state are cleared before each test.
        AppTest.reset();
    }

    @Test
    public void launcherShowsHomeItemsAndAnItemOpensItsTitledScreen() throws Exception {
        // This is the intent a launcher would send; start lets background work finish, so by the
        // time next runs the launched activity has already asked for the home screen.
        AppTest.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity home = AppTest.next();
        assertTrue(home instanceof MainActivity);
        List<String> texts = AppTest.texts(home.getWindow().getDecorView());
        assertTrue(texts.containsAll(Arrays.asList("Welcome", "Sunday Sermon", "Our Locations")));

        ListView list = home.findViewById(R.id.home_list);
        // Position 0 is the first home item, and its title must then appear in the action bar of
        // the screen it opens.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity screen = AppTest.next();
        assertTrue(screen instanceof FragmentHostActivity);
        assertEquals("Welcome", ((TextView) screen.findViewById(R.id.actionbar_title)).getText().toString());

        // The toolbar's home (up) item must finish the screen.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deepLinkAtColdStartOpensItsHandlerOnceTheAppHasLoaded() throws Exception {
        // A view intent aimed at the splash screen models a deep link that arrives before the app
        // has loaded; the home screen must open first, followed by the handler named in the link,
        // here welcome.
        AppTest.start(new Intent(Intent.ACTION_VIEW, Uri.parse("thechurchapp://open/welcome"), app, SplashActivity.class));
        assertTrue(AppTest.next() instanceof MainActivity);
        Activity screen = AppTest.next();
        assertTrue(screen instanceof FragmentHostActivity);
        assertEquals("welcome", ((FragmentHostActivity) screen).getNavigationHandler().handlerName);
    }

    @Test
    public void structureItemsReadAsTheirTypesHandlers() {
        ApplicationStructure structure = new ApplicationStructure();
        // The three items cover the handler-type cases: a known type with its own fields, a known
        // type whose own title loses to the item's title, and an unknown type.
        structure.getParser().parse("{\"items\": ["
                + "{\"title\": \"Page\", \"handler\": {\"type\": \"blockPage\", \"handlerName\": \"page\"}},"
                + "{\"title\": \"Talk\", \"handler\": {\"type\": \"chat\", \"title\": \"ignored\"}},"
                + "{\"title\": \"Odd\", \"handler\": {\"type\": \"hologram\"}}]}", structure);

        NavigationHandler page = structure.navigationItems.get(0).getHandler();
        assertSame(BlockPageHandler.class, page.getClass());
        assertEquals("page", page.handlerName);
        assertEquals("Page", page.getTitle());
        assertSame(ChatHandler.class, structure.navigationItems.get(1).getHandler().getClass());
        assertEquals("Talk", structure.navigationItems.get(1).getHandler().getTitle());
        // An unknown handler type gives a null handler, and the other items still parse.
        assertNull(structure.navigationItems.get(2).getHandler());
    }

    @Test
    public void unknownAppOrBrokenStructureShowsTheErrorScreen() throws Exception {
        // Two failure cases: an app key with no content, and a relative key that reaches a test
        // resource with a broken structure; each must finish the main screen and open the error
        // screen.
        for (String appKey : new String[] {"NOSUCHAPP", "../../src/test/resources/broken"}) {
            // Reset again inside the loop so the first case's app instance is not present during
            // the second.
            AppTest.reset();
            Activity main = AppTest.start(new Intent(app, MainActivity.class).putExtra("appKey", appKey));
            assertTrue(main.isFinishing());
            Activity error = AppTest.next();
            assertTrue(error instanceof ErrorActivity);
            assertTrue(AppTest.texts(error.getWindow().getDecorView()).contains(app.getString(R.string.error_default_text)));
        }
    }

    @Test
    public void handlerSurvivesParcelRoundTrip() {
        FragmentCompatNavigationHandler handler = new FragmentCompatNavigationHandler();
        handler.handlerName = "news";
        handler.setTitle("News");
        handler.feed = "WFZHQ2/news.json";
        handler.authProviderId = "members";
        handler.topBarStyle = BarStyle.TRANSPARENT;
        handler.presentationStyle = PresentationStyle.KITMODAL;

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(handler, 0);
        // Rewinding to 0 makes the read start where the write began.
        parcel.setDataPosition(0);
        // Reading through the base class's loader checks that the concrete subclass and every
        // field, including both style enums, come back.
        NavigationHandler copy = parcel.readParcelable(NavigationHandler.class.getClassLoader());

        assertSame(FragmentCompatNavigationHandler.class, copy.getClass());
        assertEquals("news", copy.handlerName);
        assertEquals("News", copy.getTitle());
        assertEquals("WFZHQ2/news.json", copy.feed);
        assertEquals("members", copy.authProviderId);
        assertEquals(BarStyle.TRANSPARENT, copy.topBarStyle);
        assertEquals(PresentationStyle.KITMODAL, copy.presentationStyle);
    }

    @Test
    public void navigateOrShowErrorOpensTheHandlerOrTheGivenError() {
        NavigationHandler handler = new FragmentCompatNavigationHandler();
        // A non-null handler opens its host activity with the same handler object as extra and the
        // caller's flags added.
        NavigationHandler.navigateOrShowError(handler, app, R.string.error_default_text, Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FragmentHostActivity.class.getName(), opened.getComponent().getClassName());
        assertSame(handler, opened.getParcelableExtra(NavigationHandler.EXTRA_HANDLER));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);

        // A null handler opens the error screen with the given message resource instead.
        NavigationHandler.navigateOrShowError(null, app, R.string.error_content_is_unavailable, 0);
        Intent error = shadowOf(app).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
        assertEquals(R.string.error_content_is_unavailable, error.getIntExtra(ErrorFragment.KEY_ERROR_TEXT_ID, 0));

        // A handler name that is not registered also ends on the error screen.
        NavigationHandler.navigate("noSuchScreen", null, app);
        assertEquals(ErrorActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
