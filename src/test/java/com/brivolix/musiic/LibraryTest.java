/*
 * Drives the app through its menus and screens against the local track API. Each test checks both
 * what is shown and what was stored: files under Constants.FOLDER, rows read through DBHelper, the
 * Player's current song, and the toasts and intents raised. Within a test, later steps depend on
 * what earlier ones saved.
 */
package com.brivolix.musiic;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brivolix.musiic.DBHelper.DBHelper;
import com.brivolix.musiic.Utils.Constants;
import com.brivolix.musiic.Utils.DownloadSongTask;
import com.brivolix.musiic.model.Song;
import com.brivolix.musiic.player.Player;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The song menu, downloads, favourites, playlists and sharing. */
public class LibraryTest extends AppTestBase {

    private RecyclerView screen(int navItem) {
        return laidOut((RecyclerView) openScreen(navItem).getView());
    }

    /**
     * Reads the title from a laid-out child view, so the list must have been laid out first.
     */
    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvNameSong)).getText().toString();
    }

    private Dialog menu(RecyclerView list, int row) {
        list.getChildAt(row).findViewById(R.id.btnMore).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling runs what the click posted, such as closing the dialog or showing a toast.
        shadowOf(getMainLooper()).idle();
    }

    private static void waitForToast(String text) throws InterruptedException {
        // Polls about 5 s because download results come from the background executor; the final
        // assert reports the expected and last text if time runs out.
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static int shown(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    @Test
    public void menuShowsTheRowsEachScreenAllowsAndCancelCloses() throws Exception {
        startApp();
        Dialog menu = menu(search("morning", 1), 0);
        assertEquals(View.GONE, shown(menu, R.id.lnDelete));
        assertEquals(View.VISIBLE, shown(menu, R.id.lnDownload));
        // Favouriting here is also what puts the song on the Favorites screen checked next.
        tap(menu, R.id.lnFavorite);
        assertFalse(menu.isShowing());

        menu = menu(screen(R.id.nav_favorite), 0);
        assertEquals(View.GONE, shown(menu, R.id.lnDownload));
        assertEquals(View.GONE, shown(menu, R.id.lnFavorite));
        assertEquals("Remove From Favorite", ((TextView) menu.findViewById(R.id.tvDelete)).getText().toString());
        tap(menu, R.id.btnCancel);
        assertFalse(menu.isShowing());
    }

    @Test
    public void downloadSavesTheSongWhichTheDownloadScreenPlaysAndDeletes() throws Exception {
        startApp();
        tap(menu(search("morning", 1), 0), R.id.lnDownload);
        // The download runs on the background executor, so the toast is awaited rather than read
        // at once.
        waitForToast("Downloaded Morning Rain");
        File stream = new File(Constants.FOLDER + "Morning Rain.mp3");
        File artwork = new File(Constants.FOLDER + "Morning Rain.jpg");
        assertTrue(stream.length() > 0 && artwork.length() > 0);

        RecyclerView downloads = screen(R.id.nav_download);
        assertEquals("Morning Rain", title(downloads, 0));
        // The duration has made a round trip through the download table, where query multiplies
        // the stored seconds by 1000.
        assertEquals("3:35", ((TextView) downloads.getChildAt(0).findViewById(R.id.tvDuration)).getText().toString());
        downloads.getChildAt(0).performClick();
        // Clicking the row hands playback to PlaybackService, and runServices delivers that
        // intent.
        runServices();
        Song playing = Player.getInstance().getPlayingSong();
        assertTrue(playing.isLocal());
        // A downloaded song plays from its file path, stored as its stream_url.
        assertEquals(stream.getPath(), playing.getStream_url());
        assertTrue(Player.getInstance().isPlaying());

        Dialog menu = menu(downloads, 0);
        assertEquals(View.GONE, shown(menu, R.id.lnDownload));
        tap(menu, R.id.lnDelete);
        // Deleting asks for confirmation in a second dialog, and removal also deletes both saved
        // files.
        tap(ShadowDialog.getLatestDialog(), R.id.btnOk);
        assertEquals(0, downloads.getAdapter().getItemCount());
        assertTrue(new DBHelper(activity).getDownloads().isEmpty());
        assertFalse(stream.exists() || artwork.exists());
    }

    @Test
    public void downloadThatTheServerRefusesTellsTheUser() throws Exception {
        startApp();
        Song missing = song(999, "Missing");
        new DownloadSongTask(activity, missing).execute();
        waitForToast("Download failed: Missing");
        // save throws before opening the output file, so nothing is left on disk.
        assertFalse(new File(Constants.FOLDER + "Missing.mp3").exists());
    }

    @Test
    public void favoriteShowsOnFavoritesAndPlaylistScreensAndRemoveTakesItOut() throws Exception {
        startApp();
        tap(menu(search("city", 1), 0), R.id.lnFavorite);
        assertEquals("Song added to Favorite!", ShadowToast.getTextOfLatestToast());

        RecyclerView lists = screen(R.id.nav_playlist);
        // Each playlist row is a TextView holding a list name; "favorite" is the only list at this
        // point.
        assertEquals("favorite", ((TextView) lists.getChildAt(0)).getText().toString());
        lists.getChildAt(0).performClick();
        runServices();
        assertEquals("City Lights", Player.getInstance().getPlayingSong().getTitle());

        RecyclerView favorites = screen(R.id.nav_favorite);
        assertEquals("City Lights", title(favorites, 0));
        tap(menu(favorites, 0), R.id.lnDelete);
        tap(ShadowDialog.getLatestDialog(), R.id.btnOk);
        assertEquals("Song removed from Favorite!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, favorites.getAdapter().getItemCount());
        assertTrue(new DBHelper(activity).getSongsOfList("favorite").isEmpty());
    }

    @Test
    public void shareStartsChoosersFromTheMenuAndThePlayerScreen() throws Exception {
        startApp();
        RecyclerView list = search("night", 1);
        tap(menu(list, 0), R.id.lnShare);
        // The menu starts a chooser, and the send intent sits in its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Night Drive", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("night-drive"));

        list.getChildAt(0).performClick();
        runServices();
        // The bottom player bar opens the player screen in main_fragment.
        find(R.id.playerBottom).performClick();
        runServices();
        View player = activity.getFragmentManager().findFragmentById(R.id.main_fragment).getView();
        player.findViewById(R.id.btnShare).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // Runs the queued re-enabling of clicks, without which the next performClick would be
        // ignored.
        shadowOf(getMainLooper()).idle();
        player.findViewById(R.id.btnShareToFacebook).performClick();
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://"));
    }
}
