/*
 * Robolectric tests of the media detail screen. The screen is reached in one of two ways: by
 * tapping the second home-list row of the app keyed WFZHQ2, or by pointing a MediaDetailHandler at
 * a temporary JSON feed file. Before every test, setUp calls AppTest.reset and fetches the
 * application. The tests then drive the screen with clicks and read back texts, layout parameters,
 * drawable resource ids, the player queue, saved preferences and the intents recorded by the
 * shadow application. The download tests use AppTest.settle to let pending work finish before
 * checking the file written under the app's files directory.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.gridlayout.widget.GridLayout;

import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.ErrorActivity;
import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;
import com.lanmetra.thechurchapp.media.NowPlayingController;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaDetailTest {
    private Application app;

    @Before
    public void setUp() {
        // Runs before the application is fetched, so each test starts from whatever state
        // AppTest.reset restores.
        AppTest.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the sample app's sermon from its home screen. */
    private Activity openSermon() throws Exception {
        // The appKey extra selects the app's content; position 1 of home_list is the row leading
        // to the sermon, and AppTest.next returns the activity that click started.
        Activity home = AppTest.start(new Intent(app, MainActivity.class).putExtra("appKey", "WFZHQ2"));
        ListView list = home.findViewById(R.id.home_list);
        list.performItemClick(null, 1, 1);
        return AppTest.next();
    }

    /** Opens a media detail whose feed is this JSON. */
    private Activity open(String json) throws Exception {
        // The JSON goes into a temporary file whose file URI becomes the handler's feed, so
        // getIntent builds an ordinary detail intent around it.
        File feed = File.createTempFile("detail", ".json");
        Files.write(feed.toPath(), json.getBytes(StandardCharsets.UTF_8));
        MediaDetailHandler handler = new MediaDetailHandler();
        handler.feed = feed.toURI().toString();
        return AppTest.start(handler.getIntent(app));
    }

    /**
     * Takes the next activity intent the shadow application recorded as started, or null when none
     * is pending; each call consumes one intent.
     */
    private Intent nextIntent() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Returns the resource id the download icon's background was created from, which is how the
     * tests tell the download, downloading and downloaded states apart.
     */
    private int icon(Activity detail) {
        return shadowOf(detail.findViewById(R.id.detail_play_audio_icon_download).getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsTheItemAndOpensItsButtons() throws Exception {
        Activity detail = openSermon();
        List<String> texts = AppTest.texts(detail.getWindow().getDecorView());
        // Passing texts.toString as the message prints all the screen texts when one of the
        // expected ones is missing.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Sermons", "Faith That Moves", "Pastor Ruth Adeyemi",
                "June 2, 2024", "Mark 11:20-25")));
        assertEquals("How a small faith does great things.",
                ((TextView) detail.findViewById(R.id.detail_description)).getText().toString().trim());
        ViewGroup.LayoutParams poster = detail.findViewById(R.id.detail_poster_container).getLayoutParams();
        // The poster container's height is derived from its width at 16:9 with integer division; a
        // 1080 px width, for example, gives 1080 * 9 / 16 = 607 px.
        assertEquals(poster.width * 9 / 16, poster.height);

        GridLayout pre = detail.findViewById(R.id.detail_pre_buttons);
        GridLayout post = detail.findViewById(R.id.detail_post_buttons);
        // Two buttons come before the content, the listen control (found by its text view id) and
        // Give, and only All content comes after it.
        assertEquals(2, pre.getChildCount());
        assertNotNull(pre.getChildAt(0).findViewById(R.id.button_listen_textview));
        assertEquals(Arrays.asList("Give"), AppTest.texts(pre.getChildAt(1)));
        assertEquals(Arrays.asList("All content"), AppTest.texts(post));

        // With this content Give starts ErrorActivity, while All content starts MainActivity
        // again.
        pre.getChildAt(1).performClick();
        assertEquals(ErrorActivity.class.getName(), nextIntent().getComponent().getClassName());
        post.getChildAt(0).performClick();
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void listenPlaysTheItemFromTheStart() throws Exception {
        Activity detail = openSermon();
        // The main play button queues only this item, so the queue holds exactly one entry
        // carrying the sermon's identifier and title.
        detail.findViewById(R.id.detail_play_audio_button_action_main).performClick();
        List<PlaylistItem> queue = NowPlayingController.getInstance().getCurrentQueue();
        assertEquals(1, queue.size());
        assertEquals("sermon-2024-06-02", queue.get(0).getIdentifier());
        assertEquals("Faith That Moves", queue.get(0).title);
    }

    @Test
    public void downloadsTheAudioThenOpensTheDownloads() throws Exception {
        Activity detail = openSermon();
        // The icon switches from download to downloading at the click itself, and to downloaded
        // only after AppTest.settle lets the background copy finish.
        assertEquals(R.drawable.icon_button_download, icon(detail));
        View download = detail.findViewById(R.id.detail_play_audio_button_action_cap);

        download.performClick();
        assertEquals(R.drawable.icon_button_downloading_mediadetail, icon(detail));
        AppTest.settle();
        assertEquals(R.drawable.icon_button_downloaded_mediadetail, icon(detail));
        // Exactly one file lands in files/media, byte-for-byte equal to the stub audio, and the
        // item's identifier is added to the saved playlist_library preference.
        File[] saved = new File(app.getFilesDir(), "media").listFiles();
        assertEquals(1, saved.length);
        assertTrue(Arrays.equals(Files.readAllBytes(new File("stubs/content/WFZHQ2/sermon.wav").toPath()),
                Files.readAllBytes(saved[0].toPath())));
        assertTrue(TheChurchApp.getDefaultPreferences().getString("playlist_library", "").contains("sermon-2024-06-02"));

        // Tapping a finished download starts no second copy; it opens another screen and the icon
        // stays on downloaded.
        download.performClick();
        assertNotNull(nextIntent());
        assertEquals(R.drawable.icon_button_downloaded_mediadetail, icon(detail));
    }

    @Test
    public void aFailedDownloadCanBeTriedAgain() throws Exception {
        // audioUrl names a file absent from the stubs, so the download fails, the icon falls back
        // to download, and a new tap starts downloading again.
        Activity detail = open("{\"title\": \"Lost\", \"media\": {\"audioUrl\": \"WFZHQ2/missing.wav\"}}");
        View download = detail.findViewById(R.id.detail_play_audio_button_action_cap);
        download.performClick();
        AppTest.settle();
        assertEquals(R.drawable.icon_button_download, icon(detail));
        download.performClick();
        assertEquals(R.drawable.icon_button_downloading_mediadetail, icon(detail));
    }

    @Test
    public void shareSendsTheShareDataThroughTheChooser() throws Exception {
        // The share menu is visible because the sermon has share data; its action opens a chooser
        // wrapping a send intent whose text is the message and link on separate lines.
        ActionMenuView share = openSermon().findViewById(R.id.detail_share_action_menu_view);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.getMenu().performIdentifierAction(R.id.menuitem_share, 0);
        Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Listen to this week's sermon.\nhttps://wfzhq2.example.org/sermons/faith-that-moves",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** At 2x, each of two columns is (640 px * 0.9 - 16 px spacing) / 2 wide. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void buttonsFillLeftThenRightSkippingHiddenOnes() throws Exception {
        // The first item group is empty, so no buttons precede the content, and B is hidden,
        // leaving A, C and D after it; with no share data the share menu is GONE.
        Activity detail = open("{\"title\": \"Notes\", \"itemGroups\": [[], [{\"name\": \"A\"}, {\"name\": \"B\", \"hidden\": true},"
                + " {\"name\": \"C\"}, {\"name\": \"D\"}]]}");
        assertEquals(View.GONE, detail.findViewById(R.id.detail_share_action_menu_view).getVisibility());
        assertEquals(0, ((GridLayout) detail.findViewById(R.id.detail_pre_buttons)).getChildCount());
        GridLayout post = detail.findViewById(R.id.detail_post_buttons);
        assertEquals(Arrays.asList("A", "C", "D"), AppTest.texts(post));
        GridLayout.Alignment[] sides = {GridLayout.LEFT, GridLayout.RIGHT, GridLayout.LEFT};
        // Columns alternate by position among the visible buttons: A is column 0 aligned left, C
        // column 1 aligned right, D wraps to column 0 left; each width is (576 - 16) / 2 = 280 px.
        for (int i = 0; i < sides.length; i++) {
            GridLayout.LayoutParams params = (GridLayout.LayoutParams) post.getChildAt(i).getLayoutParams();
            assertEquals(GridLayout.spec(i % 2, sides[i]), params.columnSpec);
            assertEquals(280, params.width);
        }
    }

    @Test
    public void theHandlerTitleFallsBackToTheDetailTitle() {
        // loadData accepts a feed with only a title; an empty handler title falls back to that
        // title, a non-empty one wins, and with no media hasAudio is false.
        MediaDetailHandler handler = new MediaDetailHandler();
        assertTrue(handler.loadData("{\"title\": \"Faith That Moves\"}"));
        handler.setTitle("");
        assertEquals("Faith That Moves", handler.getTitle());
        handler.setTitle("Sunday Sermon");
        assertEquals("Sunday Sermon", handler.getTitle());
        assertFalse(handler.hasAudio());
    }
}
