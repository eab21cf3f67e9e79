/*
 * Gives each Robolectric test the running app, pointed at a local HTTP server. The server starts
 * once per test class. Before each test, the static API_URL and play mode are reset and AsyncTasks
 * are sent to a real single-thread executor. After each test, that executor is drained, the main
 * looper idled and the Player singleton released. The helpers act as a user would and idle the
 * main looper so posted work runs.
 */
package com.brivolix.musiic;

import android.app.Fragment;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brivolix.musiic.Utils.Constants;
import com.brivolix.musiic.activities.MainActivity;
import com.brivolix.musiic.model.Playlist;
import com.brivolix.musiic.model.Song;
import com.brivolix.musiic.player.PlayMode;
import com.brivolix.musiic.player.PlaybackService;
import com.brivolix.musiic.player.Player;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import trackapi.TrackApiServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would: the track API stand-in on a free port, MainActivity, and each
 * intent that the app hands to startService passed on to PlaybackService.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Every media source reports this length, and song() gives its songs the same duration.
     */
    protected static final int SONG_MS = 30000;
    protected static HttpServer server;
    protected MainActivity activity;
    protected ServiceController<PlaybackService> service;
    private ExecutorService background;

    @BeforeClass
    public static void startTrackApi() throws IOException {
        // Port 0 lets the system pick a free port; the chosen one is read back from
        // server.getAddress().
        server = TrackApiServer.start(0);
    }

    @AfterClass
    public static void stopTrackApi() {
        server.stop(0);
    }

    @Before
    public void pointAppAtTrackApi() {
        // The port differs between runs, so the static API_URL must be set before each test starts
        // the app.
        Constants.API_URL = "http://localhost:" + server.getAddress().getPort() + "/";
        // playMode is static, so a mode set in one test would otherwise carry into the next.
        Playlist.playMode = PlayMode.getDefault();
        // MediaInfo takes the duration and a preparation delay of 0, so preparing completes at
        // once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
        background = Executors.newSingleThreadExecutor();
        // AsyncTasks then run on a real thread, and their results reach the main thread only when
        // its looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void releasePlayer() throws InterruptedException {
        // Finishes the test's AsyncTasks, such as notification artwork loads, and runs what the
        // test left queued, such as butterknife's re-enabling of clicks.
        background.shutdown();
        background.awaitTermination(10, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
        // Runs after the queued work; the next getInstance then builds a fresh Player.
        Player.getInstance().releasePlayer();
    }

    protected MainActivity startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    /** Idles the main thread and hands every started service intent to PlaybackService. */
    protected void runServices() {
        shadowOf(getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // One service is built from the first intent and kept, so later intents reach the same
            // running instance.
            if (service == null) {
                service = Robolectric.buildService(PlaybackService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 0);
            // Idling after each command lets work the service posted run before the next intent is
            // taken.
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Submits a query in the toolbar's SearchView and waits for the list to hold rows rows. */
    protected RecyclerView search(String query, int rows) throws InterruptedException {
        Toolbar toolbar = find(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery(query, true);
        RecyclerView list = null;
        // Polls up to 100 times, 50 ms apart, about 5 s; if the count never reaches rows, the last
        // list found is returned for the caller's assertions to fail on.
        for (int i = 0; i < 100 && (list == null || list.getAdapter().getItemCount() != rows); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            list = (RecyclerView) activity.getFragmentManager().findFragmentById(R.id.main_fragment).getView();
        }
        // A RecyclerView creates its rows only when laid out, so getChildAt needs this step.
        return laidOut(list);
    }

    /** Picks a drawer item and returns the screen it puts in main_fragment. */
    protected Fragment openScreen(int navItem) {
        activity.onNavigationItemSelected(((NavigationView) find(R.id.nav_view)).getMenu().findItem(navItem));
        shadowOf(getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.main_fragment);
    }

    protected static <T extends View> T laidOut(T view) {
        // An exact 480 by 1600 size, tall enough for the rows these tests read.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
        return view;
    }

    protected <T extends View> T find(int id) {
        return (T) activity.findViewById(id);
    }

    protected Song song(int id, String title) {
        // likes_count is 1 and playback_count 2; both URLs point at tracks/<id>/ paths on the
        // local server's current port.
        return new Song(1, id, title, SONG_MS, Constants.API_URL + "tracks/" + id + "/stream",
                Constants.API_URL + "tracks/" + id + "/artwork.jpg", 2, "mp3", "http://localhost/" + title);
    }

    protected Playlist playlist(Song... songs) {
        ArrayList<Song> list = new ArrayList<>();
        for (Song song : songs) {
            list.add(song);
        }
        return new Playlist(list);
    }
}
