/*
 * Drives the running app end to end. Each test starts the app through the shared base and has the
 * activity play a list. It then taps the mini player, the player screen or the notification's
 * buttons and checks both Player's singleton state and the views that show it. Every tap is
 * followed by runServices() so the service and the views catch up before the asserts. The
 * notification is inflated from its RemoteViews, so its buttons fire their real PendingIntents.
 * Modes are changed by assigning the static Playlist.playMode directly.
 */
package com.brivolix.musiic;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivolix.musiic.DBHelper.DBHelper;
import com.brivolix.musiic.fragments.PlayerFragment;
import com.brivolix.musiic.model.Playlist;
import com.brivolix.musiic.player.PlayMode;
import com.brivolix.musiic.player.Player;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing a list in PlaybackService, the mini player, the player screen, its star, the notification. */
public class PlaybackTest extends AppTestBase {

    /**
     * Adds the titles with ids from 101 upwards and plays the song at index. For example, play(1,
     * "One", "Two", "Three") starts "Two", with ids 101 to 103.
     */
    private void play(int index, String... titles) {
        startApp();
        Playlist list = playlist();
        for (int i = 0; i < titles.length; i++) {
            list.addSong(song(101 + i, titles[i]));
        }
        // The song passed in is taken from the same list after all songs are added.
        activity.playMusic(list, list.getSongs().get(index));
        runServices();
    }

    /** The notification as the system shows it: a button's tap sends its PendingIntent. */
    private View notificationView() {
        // Only valid once a song has started the service in the foreground.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The click handler stands in for the system: it sends the button's PendingIntent, so
        // performClick reaches the service as a real tap would. A cancelled intent fails the test
        // instead of being ignored.
        return notification.contentView.apply(activity.getApplicationContext(), null, (view, pendingIntent, response) -> {
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                throw new AssertionError(e);
            }
            return true;
        });
    }

    private void clickNotification(int id) {
        // The view is inflated anew on each call, so it reflects the latest notification.
        notificationView().findViewById(id).performClick();
        runServices();
    }

    private PlayerFragment playerScreen() {
        // Null until the player screen has been opened by tapping the mini player.
        return (PlayerFragment) activity.getFragmentManager().findFragmentByTag(PlayerFragment.TAG);
    }

    private static int icon(ImageView view) {
        // Compares drawables by the resource they were made from, so asserts can use R.drawable
        // ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private String title() {
        return ((TextView) find(R.id.playerBottom).findViewById(R.id.tvNameSong)).getText().toString();
    }

    @Test
    public void rowClickPlaysThatSongOfItsList() throws Exception {
        startApp();
        // The two "rain" results come ordered by hotness, "Morning Rain" then "Rain Dance", so row
        // 1 is "Rain Dance".
        search("rain", 2).getChildAt(1).performClick();
        runServices();
        assertEquals("Rain Dance", Player.getInstance().getPlayingSong().getTitle());
        assertTrue(Player.getInstance().isPlaying());
        assertEquals(View.VISIBLE, find(R.id.playerBottom).getVisibility());
        assertEquals("Rain Dance", title());
        assertEquals(R.drawable.pause, icon((ImageView) find(R.id.btnPlayPause)));
        assertEquals("Rain Dance", ((TextView) notificationView().findViewById(R.id.tvNameSong)).getText().toString());
    }

    @Test
    public void pauseAndResumeFromMiniPlayerPlayerScreenAndNotification() {
        play(0, "One", "Two");
        // Each control toggles play and pause. The others must follow: playbtn shows while paused
        // and pause shows while playing.
        ImageView mini = find(R.id.btnPlayPause);
        mini.performClick();
        runServices();
        assertFalse(Player.getInstance().isPlaying());
        assertEquals(R.drawable.playbtn, icon(mini));

        // Tapping the mini player opens the player screen.
        find(R.id.playerBottom).performClick();
        runServices();
        ImageView screen = playerScreen().getView().findViewById(R.id.btnPlayPause);
        screen.performClick();
        runServices();
        assertTrue(Player.getInstance().isPlaying());
        assertEquals(R.drawable.pause, icon(screen));
        assertEquals(R.drawable.pause, icon(mini));

        clickNotification(R.id.btnPlayPause);
        assertFalse(Player.getInstance().isPlaying());
        assertEquals(R.drawable.playbtn, icon(screen));
        assertEquals(R.drawable.playbtn, icon((ImageView) notificationView().findViewById(R.id.btnPlayPause)));
    }

    @Test
    public void nextAndPreviousFollowThePlayMode() {
        // Starts on "Two" of three in LOOP. Next gives "Three", next from the notification wraps
        // to "One", and back wraps again to "Three".
        play(1, "One", "Two", "Three");
        find(R.id.playerBottom).performClick();
        runServices();
        View screen = playerScreen().getView();
        screen.findViewById(R.id.btnPlayNext).performClick();
        runServices();
        assertEquals("Three", ((TextView) screen.findViewById(R.id.tvNameSong)).getText().toString());
        clickNotification(R.id.btnPlayNext);
        assertEquals("One", Player.getInstance().getPlayingSong().getTitle());
        assertEquals("One", title());
        clickNotification(R.id.btnPlayBack);
        assertEquals("Three", title());
        assertEquals(R.drawable.pause, icon((ImageView) find(R.id.btnPlayPause)));

        // In SINGLE, back keeps the current song and it keeps playing.
        Playlist.playMode = PlayMode.SINGLE;
        screen.findViewById(R.id.btnPlayBack).performClick();
        runServices();
        assertEquals("Three", Player.getInstance().getPlayingSong().getTitle());
        assertTrue(Player.getInstance().isPlaying());
    }

    @Test
    public void songEndPlaysTheNextAndListModeStopsAfterTheLast() {
        play(0, "One", "Two");
        // Idling the looper for one song length lets "One" end, and LOOP moves on to "Two".
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(SONG_MS));
        runServices();
        assertEquals("Two", title());
        assertTrue(Player.getInstance().isPlaying());

        // In LIST the end of the last song stops playback and stays on "Two".
        Playlist.playMode = PlayMode.LIST;
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(SONG_MS));
        runServices();
        assertEquals("Two", title());
        assertFalse(Player.getInstance().isPlaying());
        assertEquals(R.drawable.playbtn, icon((ImageView) find(R.id.btnPlayPause)));
    }

    @Test
    public void modeButtonCyclesLoopListShuffleSingle() {
        play(0, "One");
        find(R.id.playerBottom).performClick();
        runServices();
        ImageView mode = playerScreen().getView().findViewById(R.id.btnPlayMode);
        // Four taps must come back to LOOP's repeat_all, so the cycle has exactly these four
        // modes.
        int[] icons = {R.drawable.list, R.drawable.shuffle, R.drawable.repeat_one, R.drawable.repeat_all};
        PlayMode[] modes = {PlayMode.LIST, PlayMode.SHUFFLE, PlayMode.SINGLE, PlayMode.LOOP};
        for (int i = 0; i < modes.length; i++) {
            mode.performClick();
            runServices();
            assertEquals(icons[i], icon(mode));
            assertEquals(modes[i], Playlist.playMode);
        }
    }

    @Test
    public void playerScreenShowsTheSongAndItsProgressMovesWhilePlaying() {
        play(1, "One", "Two");
        find(R.id.playerBottom).performClick();
        runServices();
        PlayerFragment player = playerScreen();
        assertEquals(View.GONE, find(R.id.playerBottom).getVisibility());
        assertEquals("Two", ((TextView) player.getView().findViewById(R.id.tvNameSong)).getText().toString());
        assertEquals(R.drawable.repeat_all, icon((ImageView) player.getView().findViewById(R.id.btnPlayMode)));
        SeekBar seekBar = player.getView().findViewById(R.id.seekBar);
        // The bar's maximum is the song length in milliseconds.
        assertEquals(SONG_MS, seekBar.getMax());
        int before = seekBar.getProgress();
        // 2.5 s of looper time must move the bar by at least 2 s, which leaves slack for the
        // update interval.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        runServices();
        assertTrue(seekBar.getProgress() >= before + 2000);

        // Releasing the seek bar seeks the song, in milliseconds.
        seekBar.setProgress(12000);
        // setProgress alone does not seek. The listener's onStopTrackingTouch does, as when a
        // finger lets go.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        runServices();
        assertEquals(12000, Player.getInstance().getProgress());
    }

    @Test
    public void notificationShowsBeforeItsArtworkLoadsAndThenTheArtwork() throws Exception {
        // Each AsyncTask runs on its own thread, which waits on shown for up to 2 s before
        // loading. shown is released only after play() returns. If play() had blocked on the load,
        // that wait would have timed out and set held.
        CountDownLatch shown = new CountDownLatch(1);
        // An array so the lambda can set it.
        boolean[] held = {false};
        List<Thread> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(load -> {
            Thread thread = new Thread(() -> {
                try {
                    held[0] |= !shown.await(2, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                load.run();
            });
            loads.add(thread);
            thread.start();
        });
        play(0, "One");
        shown.countDown();
        assertFalse("the service waited for the artwork", held[0]);
        for (Thread load : loads) {
            load.join();
        }
        // Lets the finished loads post their results to the notification.
        shadowOf(getMainLooper()).idle();
        ImageView thumbnail = notificationView().findViewById(R.id.imgThumbnail);
        // Once loaded, the thumbnail must no longer be R.drawable.musical.
        assertNotEquals(R.drawable.musical, icon(thumbnail));
    }

    @Test
    public void notificationCloseStopsAndHidesTheMiniPlayer() {
        play(0, "One");
        // A broadcast sent like one from another app must not close the player. The notification's
        // close button must close it, and must also take the service out of the foreground.
        activity.sendBroadcast(new Intent("MY_ACTION").putExtra("DATA_PASSED", "CLOSE"));
        shadowOf(getMainLooper()).idle();
        assertEquals("a broadcast from outside the app reached the screen", View.VISIBLE, find(R.id.playerBottom).getVisibility());
        clickNotification(R.id.imgClose);
        assertFalse(Player.getInstance().isPlaying());
        assertEquals(View.GONE, find(R.id.playerBottom).getVisibility());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void starLikesTheShownSongIntoFavoritesAndFollowsTheNextSong() {
        play(0, "One", "Two");
        find(R.id.playerBottom).performClick();
        runServices();
        View screen = playerScreen().getView();
        ImageView star = screen.findViewById(R.id.btnLike);
        // Each tap toggles the like. The database's "favorite" list gains the song with its loving
        // flag set, and loses it on the second tap.
        star.performClick();
        runServices();
        assertEquals(android.R.drawable.btn_star_big_on, icon(star));
        assertTrue(new DBHelper(activity).getSongsOfList("favorite").get(0).isLoving());
        star.performClick();
        runServices();
        assertEquals(android.R.drawable.btn_star_big_off, icon(star));
        assertTrue(new DBHelper(activity).getSongsOfList("favorite").isEmpty());

        // Liked again, then next. The star must show "Two"'s own state, off, while "One" stays in
        // the favorites screen.
        star.performClick();
        runServices();
        screen.findViewById(R.id.btnPlayNext).performClick();
        runServices();
        assertEquals("Two", ((TextView) screen.findViewById(R.id.tvNameSong)).getText().toString());
        assertEquals(android.R.drawable.btn_star_big_off, icon(star));
        RecyclerView favorites = laidOut((RecyclerView) openScreen(R.id.nav_favorite).getView());
        assertEquals("One", ((TextView) favorites.getChildAt(0).findViewById(R.id.tvNameSong)).getText().toString());
    }
}
