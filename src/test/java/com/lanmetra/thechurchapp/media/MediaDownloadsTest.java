/*
 * Robolectric tests of the downloads screen. The tests download feeds through the media detail
 * screen, play one of them, and open the downloads list from the detail's download button. They
 * check row texts, art and playing marks, and the listen progress saved to the playlist_library
 * preference. They also check long-press selection with its action bar, the per-row action menu,
 * gripper drag reordering, and deletion of files under files/media. A local HttpServer holds one
 * download half-finished so it can be cancelled mid-transfer, while ShadowMediaPlayer fakes
 * playback.
 */
package com.lanmetra.thechurchapp.media;

import static com.lanmetra.thechurchapp.AppTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.handlers.detail.MediaDetailHandler;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;
import com.lanmetra.util.PlaybackState;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

@RunWith(RobolectricTestRunner.class)
public class MediaDownloadsTest {
    /**
     * Shared singleton; setUp stops it so each test starts with nothing playing.
     */
    private final NowPlayingController player = NowPlayingController.getInstance();
    private Application app;
    /**
     * Set by openDownloads; selectionMenu searches this activity's window.
     */
    private Activity screen;

    @Before
    public void setUp() {
        AppTest.reset();
        player.stop();
        app = RuntimeEnvironment.getApplication();
        // ShadowMediaPlayer reports every data source as 60000 ms long and preparing with no
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Opens the media detail of this feed (a path, or JSON) and taps its download button. */
    private Activity download(String feed) throws Exception {
        MediaDetailHandler handler = new MediaDetailHandler();
        // A feed beginning with a brace is JSON written to a temp file and passed as its file URI;
        // anything else is used as given, as a feed path.
        handler.feed = feed.startsWith("{") ? Files.write(File.createTempFile("detail", ".json").toPath(), feed.getBytes()).toUri().toString() : feed;
        Activity detail = AppTest.start(handler.getIntent(app));
        detail.findViewById(R.id.detail_play_audio_button_action_cap).performClick();
        return detail;
    }

    /** In the app, downloads an item with art and the sample sermon, plays the sermon and opens the downloads from it. */
    private RecyclerView openDownloads(String appKey) throws Exception {
        // Starting MainActivity with the key loads that app's content; the feed below uses
        // unquoted keys and single quotes.
        AppTest.start(new Intent(app, MainActivity.class).putExtra("appKey", appKey));
        download("{title: 'Art', subtitle: 'With art', media: {id: 'art', audioUrl: 'WFZHQ2/sermon.wav',"
                + " albumArtUrl: 'WFZHQ2/sermon-poster.png', duration: 65}}");
        Activity sermon = download("WFZHQ2/sermon.json");
        // The sermon's download finishes during the settle after play, so its second cap tap opens
        // the downloads screen.
        sermon.findViewById(R.id.detail_play_audio_button_action_main).performClick();
        AppTest.settle();
        sermon.findViewById(R.id.detail_play_audio_button_action_cap).performClick();
        screen = AppTest.next();
        return screen.findViewById(R.id.recycler_view);
    }

    /** The menu of the selection's action bar, or null. */
    private Menu selectionMenu(View view) {
        // Depth-first search of the view tree for the action menu holding the delete item, which
        // identifies the selection bar; returns null if none is found.
        if (view instanceof ActionMenuView && ((ActionMenuView) view).getMenu().findItem(R.id.menuitem_delete) != null) {
            return ((ActionMenuView) view).getMenu();
        }
        Menu menu = null;
        // Stops at the first match, and the loop ends at once for views that are not groups.
        for (int i = 0; menu == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            menu = selectionMenu(((ViewGroup) view).getChildAt(i));
        }
        return menu;
    }

    private Menu selectionMenu() {
        return selectionMenu(screen.getWindow().getDecorView());
    }

    private int selectionColor(View row) {
        // The row background must be a ColorDrawable; a colour of 0 is transparent, meaning the
        // row is not selected.
        return ((ColorDrawable) row.findViewById(R.id.row_container).getBackground()).getColor();
    }

    /** Opens the row's action menu, checks its titles and returns it. */
    private ListView actions(View row, String... titles) {
        // The row's menu button opens a dialog list, and each entry's view is built from the
        // adapter to collect its texts in order.
        row.findViewById(R.id.item_action_menu_button).performClick();
        ListView actions = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < actions.getCount(); i++) shown.addAll(texts(actions.getAdapter().getView(i, null, actions)));
        assertEquals(Arrays.asList(titles), shown);
        return actions;
    }

    private void touch(View view, int action, float x, float y) {
        // Sends one raw touch event at (x, y) with zero timestamps.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void listsTheDownloadsAndMarksThePlayingOne() throws Exception {
        RecyclerView list = openDownloads("WFZHQ2");
        assertEquals(2, list.getChildCount());
        View art = list.getChildAt(0);
        View sermon = list.getChildAt(1);
        // The art feed's duration of 65 seconds shows as 01:05.
        assertEquals(Arrays.asList("Art", "With art", "01:05"), texts(art));
        assertEquals(Arrays.asList("Faith That Moves", "Pastor Ruth Adeyemi", "00:02"), texts(sermon));
        assertNotNull(((ImageView) art.findViewById(R.id.item_albumart)).getDrawable());
        assertEquals(View.GONE, art.findViewById(R.id.item_albumart_placeholder).getVisibility());
        assertEquals(View.VISIBLE, sermon.findViewById(R.id.item_albumart_placeholder).getVisibility());
        assertEquals(View.GONE, art.findViewById(R.id.item_playing_indicator).getVisibility());
        assertEquals(View.VISIBLE, sermon.findViewById(R.id.item_playing_indicator).getVisibility());
    }

    @Test
    public void pausingRecordsHowFarTheItemPlayedWithTheDownload() throws Exception {
        RecyclerView list = openDownloads("WFZHQ2");
        // A second of playback passes before togglePlayback pauses, so the recorded position is at
        // least 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        player.togglePlayback();
        // Rebinding the rows shows the pause's effect: the progress bar appears, the new-item
        // indicator hides, and the same position is saved as lastPlayedPosition.
        list.getAdapter().notifyDataSetChanged();
        AppTest.settle();
        ProgressBar listened = list.getChildAt(1).findViewById(R.id.item_listen_progress);
        assertEquals(View.VISIBLE, listened.getVisibility());
        assertTrue(listened.getProgress() >= 1000);
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.item_newitem_indicator).getVisibility());
        String saved = TheChurchApp.getDefaultPreferences().getString("playlist_library", "");
        assertTrue(saved, saved.contains("\"lastPlayedPosition\":" + listened.getProgress()));
    }

    @Test
    public void longPressSelectsAndDeleteRemovesItAndStopsItsPlayback() throws Exception {
        RecyclerView list = openDownloads("WFZHQ2");
        list.getChildAt(1).performLongClick();
        AppTest.settle();
        // The long-pressed sermon row takes the selection colour, the other row stays transparent,
        // the bar reads 1 Selected, and share is offered for one item.
        assertEquals(0x33C05621, selectionColor(list.getChildAt(1)));
        assertEquals(0, selectionColor(list.getChildAt(0)));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("1 Selected"));
        assertTrue(selectionMenu().findItem(R.id.menuitem_share).isVisible());

        // Deleting the playing item removes its row and file, leaving one file, returns the player
        // to Idle and closes the selection bar.
        selectionMenu().performIdentifierAction(R.id.menuitem_delete, 0);
        AppTest.settle();
        assertEquals("Faith That Moves deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getChildCount());
        assertEquals(1, new File(app.getFilesDir(), "media").list().length);
        assertEquals(PlaybackState.Idle, player.getPlaybackState());
        assertNull(selectionMenu());
    }

    @Test
    public void theRowMenuCancelsAnUnfinishedDownloadAndDeletesOrSharesAFinishedOne() throws Exception {
        Semaphore release = new Semaphore(0);
        // Port 0 binds any free port. The handler declares 100 bytes, sends 10 and blocks on the
        // semaphore, so the row shows Downloading at 10%.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write(new byte[10]);
            exchange.getResponseBody().flush();
            release.acquireUninterruptibly();
            exchange.getResponseBody().write(new byte[90]);
            exchange.close();
        });
        server.start();
        RecyclerView list = openDownloads("WFZHQ2");
        download("{title: 'Slow', media: {id: 'slow', audioUrl: 'http://localhost:" + server.getAddress().getPort() + "/slow.wav'}}");
        AppTest.settle();
        View slow = list.getChildAt(2);
        assertEquals(Arrays.asList("Slow", "Downloading", "10%"), texts(slow));
        assertEquals(View.VISIBLE, slow.findViewById(R.id.item_loaded_progress).getVisibility());
        // Cancelling while the transfer is blocked drops the row and leaves only the two finished
        // files.
        actions(slow, "Cancel download").performItemClick(null, 0, 0);
        // Releasing the handler lets it finish writing; stop waits at most 5 seconds for open
        // exchanges.
        release.release();
        server.stop(5);
        AppTest.settle();
        assertEquals(2, list.getChildCount());
        assertEquals(2, new File(app.getFilesDir(), "media").list().length);

        // A finished row's menu offers Delete and Share; entry 1 shares through a chooser carrying
        // the sermon's share text.
        actions(list.getChildAt(1), "Delete", "Share").performItemClick(null, 1, 1);
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Listen to this week's sermon.\nhttps://wfzhq2.example.org/sermons/faith-that-moves",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // A scroll that takes over a touch cancels it; the list still refreshes afterwards.
        touch(list.getChildAt(0), MotionEvent.ACTION_DOWN, 1, 1);
        touch(list.getChildAt(0), MotionEvent.ACTION_CANCEL, 1, 1);
        // Deleting the art row through its menu leaves one row and one file.
        actions(list.getChildAt(0), "Delete").performItemClick(null, 0, 0);
        AppTest.settle();
        assertEquals(1, list.getChildCount());
        assertEquals(1, new File(app.getFilesDir(), "media").list().length);
    }

    /** The selection flag moves with its row, so Delete takes the dragged one. */
    @Test
    public void theGripperDragsARowAndTheOrderQueueAndSelectionFollow() throws Exception {
        RecyclerView list = openDownloads("WFZHQ2");
        // The click makes the art item current in the player, and the long press then selects it.
        list.getChildAt(0).performClick();
        list.getChildAt(0).performLongClick();
        AppTest.settle();
        View gripper = list.getChildAt(0).findViewById(R.id.item_action_menu_button);
        // The drag starts one pixel inside the gripper's corner; a small move starts it, and a
        // move of one and a half row heights carries row 0 below row 1.
        float x = gripper.getLeft() + 1;
        float y = gripper.getTop() + 1;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_MOVE, x, y + 1);
        touch(list, MotionEvent.ACTION_MOVE, x, y + list.getChildAt(0).getHeight() * 1.5f);
        touch(list, MotionEvent.ACTION_UP, x, y);
        AppTest.settle();

        String saved = TheChurchApp.getDefaultPreferences().getString("playlist_library", "");
        // After the drop the saved library lists the sermon before art, and the player's current
        // index follows art to 1.
        assertTrue(saved, saved.indexOf("sermon-2024-06-02") < saved.indexOf("\"art\""));
        assertEquals("art", player.getCurrentItem().getIdentifier());
        assertEquals(1, player.getCurrentIndex());
        // The selection colour moved with art to row 1, so Delete removes Art.
        assertEquals(0x33C05621, selectionColor(list.getChildAt(1)));
        selectionMenu().performIdentifierAction(R.id.menuitem_delete, 0);
        assertEquals("Art deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaleBrandSelectsInGreyAndDeletingSeveralCountsThem() throws Exception {
        // The app key is a relative path to a test resource folder holding a pale brand.
        RecyclerView list = openDownloads("../../src/test/resources/pale");
        list.getChildAt(0).performLongClick();
        list.getChildAt(1).performLongClick();
        AppTest.settle();
        // This brand selects in a grey colour, and share is hidden once two items are selected.
        assertEquals(0xFFEDEEF0, selectionColor(list.getChildAt(0)));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("2 Selected"));
        assertFalse(selectionMenu().findItem(R.id.menuitem_share).isVisible());
        List<Integer> removed = new ArrayList<>();
        // Records the start of each removal: two removals both starting at 0 show the rows are
        // removed one at a time from the top, and the toast counts both.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) {
                removed.add(start);
            }
        });
        selectionMenu().performIdentifierAction(R.id.menuitem_delete, 0);
        assertEquals("2 downloads deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(0, 0), removed);
    }
}
