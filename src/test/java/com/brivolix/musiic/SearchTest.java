/*
 * Checks the search screen against the local track server and the duration formatting it uses.
 * Failure shows a toast, and song durations are converted from milliseconds to seconds once.
 */
package com.brivolix.musiic;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brivolix.musiic.Utils.Constants;
import com.brivolix.musiic.fragments.SearchFragment;
import com.brivolix.musiic.model.Song;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Searching the track API from the toolbar. */
public class SearchTest extends AppTestBase {

    @Test
    public void queryShowsMatchingRowsAndANewQueryReplacesThem() throws Exception {
        startApp();
        // "RAIN" in capitals still finds both rain titles, so matching ignores case.
        RecyclerView list = search("RAIN", 2);
        // Ordered by hotness: most listened first.
        TextView title = list.getChildAt(0).findViewById(R.id.tvNameSong);
        assertEquals("Morning Rain", title.getText().toString());
        // 3:35 is 215 s, the seconds the screen keeps after converting the API's milliseconds.
        assertEquals("3:35", ((TextView) list.getChildAt(0).findViewById(R.id.tvDuration)).getText().toString());
        assertEquals("120", ((TextView) list.getChildAt(0).findViewById(R.id.tvLike)).getText().toString());
        assertEquals("5400", ((TextView) list.getChildAt(0).findViewById(R.id.tvListen)).getText().toString());
        assertEquals("Rain Dance", ((TextView) list.getChildAt(1).findViewById(R.id.tvNameSong)).getText().toString());

        // A query with no matches leaves an empty list, so the earlier rows are replaced and not
        // kept.
        assertEquals(0, search("no such song", 0).getAdapter().getItemCount());
    }

    @Test
    public void failedSearchTellsTheUser() throws Exception {
        startApp();
        // A path the local server has no handler for, so the request fails.
        Constants.API_URL = "http://localhost:" + server.getAddress().getPort() + "/missing/";
        search("rain", 0);
        // The request runs off the main thread. The loop polls up to 100 × 50 ms = 5 s, idling the
        // looper so a posted toast can appear.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("Search failed, please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void durationsAreShownAsMinutesAndSeconds() {
        assertEquals("0:00", Constants.getDuration(0));
        assertEquals("0:59", Constants.getDuration(59));
        assertEquals("1:00", Constants.getDuration(60));
        // Minutes are not carried into hours: 3661 s shows as 61:01.
        assertEquals("61:01", Constants.getDuration(3661));
    }

    @Test
    public void songDurationsAreSecondsWhetherBuiltOrParsed() {
        // 215999 ms gives 215, so the conversion truncates rather than rounds.
        assertEquals(215, new Song(0, 1, "a", 215999, "", "", 0, "mp3", "").getDuration());
        // Gson keeps the API's milliseconds; the search screen converts them once.
        Song parsed = new Gson().fromJson("{\"duration\":215999}", Song.class);
        assertEquals(215999, parsed.getDuration());
        // setDuration divides by 1000, so the screen must call it exactly once; a second call
        // would turn 215 into 0.
        parsed.setDuration(parsed.getDuration());
        assertEquals(215, parsed.getDuration());
    }
}
