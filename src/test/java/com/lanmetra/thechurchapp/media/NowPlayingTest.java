/*
 * Robolectric tests of the now-playing screen and the NowPlayingController singleton behind it.
 * Each test queues items on the controller or navigates through the app, then builds the
 * full-screen activity the app asked to start and works its views. The tests check playback state,
 * control visibility, the playlist and speed sheets, the generated binding classes, the property
 * ids the controller announces and how the queue follows the saved library. Media is faked through
 * ShadowMediaPlayer, so no real decoding happens.
 */
package com.lanmetra.thechurchapp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;

import com.google.gson.Gson;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.FullscreenFragmentActivity;
import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.AppConfig;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;
import com.lanmetra.util.PlaybackState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import databinding.*;

@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {
    /**
     * One instance shared by every test in the run, so state left by a test carries over unless
     * setUp clears it.
     */
    private final NowPlayingController player = NowPlayingController.getInstance();
    private Application app;
    private Activity screen;

    @Before
    public void setUp() {
        AppTest.reset();
        // Stopping and putting the speed back to 1 keeps one test's playback from leaking into the
        // next, since the controller outlives each test.
        player.stop();
        player.setPlaybackSpeed(1f);
        app = RuntimeEnvironment.getApplication();
        // Every source reports a 60000 ms length and a preparation delay of 0, so playback starts
        // as soon as the looper runs; aVideoOpenedWhilePreparingShowsItsFrame swaps in a 1000 ms
        // delay to stay in Preparing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * Builds one PlaylistItem per id from lenient JSON with unquoted values, so "a" becomes id a,
     * title A, audio a.mp3 and video a.mp4, then plays them starting at index start, as audio or
     * video.
     */
    private void play(boolean video, int start, String... ids) {
        List<PlaylistItem> items = new ArrayList<>();
        for (String id : ids) {
            items.add(new Gson().fromJson("{id: " + id + ", title: " + id.toUpperCase() + ", audioUrl: " + id + ".mp3, videoUrl: " + id + ".mp4}", PlaylistItem.class));
        }
        // Set before play so the given items are played as asked;
        // keepsAMatchingQueueUnlessToldAndFollowsTheLibrary calls player.play without it and
        // expects the current item to be kept.
        player.replaceQueue = true;
        player.play(items, start, video);
    }

    /** Starts the screen the app asked for last, with window focus as on a device. */
    private ActivityController<FullscreenFragmentActivity> openScreen() {
        // Takes the last intent the app started off Robolectric's queue, so each call needs a
        // fresh start by the app before it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // setup() runs create, start and resume and makes the activity visible; window focus is
        // then given, as a device would.
        ActivityController<FullscreenFragmentActivity> controller = Robolectric.buildActivity(FullscreenFragmentActivity.class, intent).setup().windowFocusChanged(true);
        AppTest.settle();
        screen = controller.get();
        return controller;
    }

    /**
     * Opens the now-playing screen, taps the given toolbar button and returns the list inside the
     * dialog that the tap shows.
     */
    private ListView openSheet(int button) {
        NavigationHandler.navigate("nowPlaying", null, app);
        openScreen();
        screen.findViewById(button).performClick();
        return ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
    }

    @Test
    public void listenOpensThePlayerWhosePlayButtonToggles() throws Exception {
        Activity home = AppTest.start(new Intent(app, MainActivity.class).putExtra("appKey", "WFZHQ2"));
        ((ListView) home.findViewById(R.id.home_list)).performItemClick(null, 1, 1);
        AppTest.next().findViewById(R.id.detail_play_audio_button_action_main).performClick();
        ActivityController<FullscreenFragmentActivity> controller = openScreen();
        assertTrue(AppTest.texts(screen.getWindow().getDecorView()).containsAll(Arrays.asList("Faith That Moves", "Pastor Ruth Adeyemi")));
        assertEquals(PlaybackState.Started, player.getPlaybackState());
        View playPause = screen.findViewById(R.id.media_play_pause);
        playPause.performClick();
        assertEquals(PlaybackState.Paused, player.getPlaybackState());
        playPause.performClick();
        // Five seconds with audio playing still leave the top controls shown; in the video test
        // four seconds are enough to hide them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.top_controls).getVisibility());

        // Closing the screen while paused lets go of the player.
        playPause.performClick();
        screen.findViewById(R.id.media_close).performClick();
        controller.pause().stop().destroy();
        // Closing while paused and tearing the activity down takes the controller back to Idle.
        assertEquals(PlaybackState.Idle, player.getPlaybackState());
    }

    @Test
    public void videoControlsHideWhilePlayingAndATapBringsThemBack() throws Exception {
        // Video is queued before the app starts, so the menu's now-playing button opens a screen
        // that is already playing.
        play(true, 0, "a");
        Activity home = AppTest.start(new Intent(app, MainActivity.class).putExtra("appKey", "WFZHQ2"));
        shadowOf(home).clickMenuItem(R.id.nowPlayingButton);
        openScreen();
        View top = screen.findViewById(R.id.top_controls);
        // Four seconds of looper time pass with the video playing, which hides the controls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.INVISIBLE, top.getVisibility());
        ((View) top.getParent()).performClick();
        assertEquals(View.VISIBLE, top.getVisibility());
    }

    @Test
    public void aVideoOpenedWhilePreparingShowsItsFrame() {
        // A 1000 ms preparation delay; with the looper never advanced, the player is still
        // Preparing when the screen opens.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 1000));
        play(true, 0, "a");
        NavigationHandler.navigate("nowPlaying", null, app);
        openScreen();
        assertEquals(PlaybackState.Preparing, player.getPlaybackState());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.video_frame).getVisibility());
    }

    /**
     * Checks that each row's first text is its 1-based number and returns the index of the last
     * row whose playing indicator shows, or -1 if none does.
     */
    private int marked(ListView list) {
        int marked = -1;
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(String.valueOf(i + 1), AppTest.texts(row).get(0));
            if (row.findViewById(R.id.row_playing_indicator).getVisibility() == View.VISIBLE) marked = i;
        }
        return marked;
    }

    @Test
    public void playlistSheetMarksTheCurrentItemAndPlaysATappedOne() {
        play(false, 0, "a", "b", "c");
        ListView list = openSheet(R.id.media_playlist);
        assertEquals(0, marked(list));
        // Tapping row 1 plays item b; settle lets it prepare and start.
        list.performItemClick(null, 1, 1);
        AppTest.settle();
        assertEquals(PlaybackState.Started, player.getPlaybackState());
        assertEquals(1, marked(list));
        // A second tap on the row that is already playing pauses it instead of restarting it.
        list.performItemClick(null, 1, 1);
        assertEquals(PlaybackState.Paused, player.getPlaybackState());
    }

    @Test
    public void speedSheetSetsTheSpeedAndResetsIt() {
        play(false, 0, "a");
        ListView list = openSheet(R.id.media_speed);
        // Rows are rebuilt from the adapter after each change so the checks read fresh state.
        View row = list.getAdapter().getView(0, null, list);
        SeekBar seek = row.findViewById(R.id.seek);
        assertEquals(Arrays.asList("1.0x", "0.5x", "2.0x"), AppTest.texts(row));
        // Key presses move the bar as a drag does (from the user), a step each.
        for (int i = 0; i < 5; i++) seek.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // The bar runs in 0.1x steps, so five steps from 1.0x at progress 5 reach progress 10,
        // which is 1.5x.
        assertEquals(1.5f, player.getPlaybackSpeed(), 1e-6);
        // A Reset control shows only while the speed differs from 1.0x.
        assertEquals(Arrays.asList("1.5x", "0.5x", "Reset", "2.0x"), AppTest.texts(row));
        assertTrue(AppTest.texts(screen.findViewById(R.id.top_controls)).contains("1.5x"));
        row.findViewById(R.id.reset).performClick();
        assertEquals(1f, player.getPlaybackSpeed(), 0);
        assertEquals(Arrays.asList("1.0x", "0.5x", "2.0x"), AppTest.texts(row));

        // Speeds off the bar show at its ends.
        player.setPlaybackSpeed(3f);
        row = list.getAdapter().getView(0, null, list);
        // 3.0x lies past the bar's top, so it is shown at progress 15 (0.5x + 15 × 0.1x = 2.0x)
        // with the label 2.0x; below it, 0.2x is shown at 0 as 0.5x.
        assertEquals(15, ((SeekBar) row.findViewById(R.id.seek)).getProgress());
        assertEquals("2.0x", AppTest.texts(row).get(0));
        player.setPlaybackSpeed(0.2f);
        row = list.getAdapter().getView(0, null, list);
        assertEquals(0, ((SeekBar) row.findViewById(R.id.seek)).getProgress());
        assertEquals("0.5x", AppTest.texts(row).get(0));
    }

    @Test
    public void boundLayoutsInflateToTheirBindingsByTag() {
        assertBinding(R.layout.connection_bar, ConnectionBarBindingImpl.class);
        assertBinding(R.layout.media_album_view, MediaAlbumViewBindingImpl.class);
        assertBinding(R.layout.media_background_view, MediaBackgroundViewBindingImpl.class);
        assertBinding(R.layout.media_bottom_controls, MediaBottomControlsBindingImpl.class);
        assertBinding(R.layout.media_info_view, MediaInfoViewBindingImpl.class);
        assertBinding(R.layout.media_layout, MediaLayoutBindingImpl.class);
        assertBinding(R.layout.media_video_frame, MediaVideoFrameBindingImpl.class);
        assertBinding(R.layout.settings_icon_header, SettingsIconHeaderBindingImpl.class);
        assertBinding(R.layout.splash, SplashBindingImpl.class);
        // Qualifiers with a leading + are added to the current ones, so the later sw720dp check
        // runs with landscape still set.
        RuntimeEnvironment.setQualifiers("+land");
        assertBinding(R.layout.media_bottom_controls, MediaBottomControlsBindingLandImpl.class);
        assertBinding(R.layout.media_info_view, MediaInfoViewBindingLandImpl.class);
        RuntimeEnvironment.setQualifiers("+sw720dp");
        assertBinding(R.layout.media_bottom_controls, MediaBottomControlsBindingSw720dpImpl.class);

        // A tag naming a layout variant that has no binding class must be refused with the exact
        // message checked below.
        View wrong = new View(app);
        wrong.setTag("layout-xlarge/media_info_view_0");
        try {
            DataBindingUtil.bind(wrong);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("The tag for media_info_view is invalid. Received: layout-xlarge/media_info_view_0", e.getMessage());
        }
    }

    private void assertBinding(int layout, Class<?> type) {
        // Inflating with attachToParent true into a throwaway FrameLayout yields the generated
        // binding, whose class shows which layout variant was picked.
        assertEquals(type, DataBindingUtil.inflate(LayoutInflater.from(app), layout, new FrameLayout(app), true).getClass());
    }

    @Test
    public void announcesTheStateAs11AndItsOtherChangesApart() throws Exception {
        List<Integer> ids = new ArrayList<>();
        Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                ids.add(propertyId);
            }
        };
        player.addOnPropertyChangedCallback(callback);
        play(false, 0, "a");
        AppTest.settle();
        player.togglePlayback();
        player.setPlaybackSpeed(1.5f);
        // The fault is keyed on the same content URL the player builds for b.mp3, so preparing b
        // fails with an IOException and the state drops to Idle.
        ShadowMediaPlayer.addException(DataSource.toDataSource(AppConfig.getContentUrl("b.mp3").toString()), new IOException());
        play(false, 0, "b");
        player.removeOnPropertyChangedCallback(callback);
        // item, Preparing, Started, Paused, speed, item, Idle (b can't load)
        assertEquals(Arrays.asList(10, 11, 11, 11, 12, 10, 11), ids);
    }

    @Test
    public void keepsAMatchingQueueUnlessToldAndFollowsTheLibrary() {
        // The saved library marks item b as downloaded at /saved/b.
        TheChurchApp.getDefaultPreferences().edit()
                .putString("playlist_library", "[{id: b, downloadState: DOWNLOAD_COMPLETE, localPath: '/saved/b'}]").commit();
        List<ShadowMediaPlayer> created = new ArrayList<>();
        // Records the shadow of each MediaPlayer as it is created, so created.get(0) is the first
        // player the controller made.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> created.add(shadow));
        play(false, 1, "a", "b", "c");
        // Item b, at start index 1, is played from its saved local path rather than from its URL.
        assertEquals(DataSource.toDataSource("/saved/b"), created.get(0).getDataSource());
        List<PlaylistItem> library = player.getDefaultQueue();
        // Playing a copy of the default queue from index 0 keeps the current item at index 1
        // instead of jumping to 0.
        player.play(new ArrayList<>(library), 0, false);
        assertEquals(1, player.getCurrentIndex());

        // The list returned by getDefaultQueue is edited in place; updateQueue then moves the
        // current item b to its new index 0.
        Collections.swap(library, 0, 1);
        NowPlayingController.updateQueue();
        assertEquals("B", player.getCurrentItem().title);
        assertEquals(0, player.getCurrentIndex());
        // Removing the current item from the library and updating the queue stops playback.
        library.remove(0);
        NowPlayingController.updateQueue();
        assertEquals(PlaybackState.Idle, player.getPlaybackState());
    }
}
