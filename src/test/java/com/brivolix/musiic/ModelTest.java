/*
 * Checks the playlist model under Robolectric, which supplies a working android.os.Parcel. Before
 * each test a three-song Playlist is rebuilt in LOOP mode. Tests then set the playing index or
 * mode and check which song next(), last(), hasNext() and prepare() pick. Other tests check
 * PlayMode's cycle from its default, check that a Parcel round trip carries songs, index and mode,
 * and check that removing songs leaves the same song current.
 */
package com.brivolix.musiic;

import android.os.Parcel;

import com.brivolix.musiic.model.Playlist;
import com.brivolix.musiic.model.Song;
import com.brivolix.musiic.player.PlayMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules that playing a list rests on: Playlist's moves by mode, PlayMode's cycle, parcels. */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {
    /**
     * Rebuilt by threeSongs before every test, so moves made by one test never reach the next.
     */
    private Playlist list;

    @Before
    public void threeSongs() {
        ArrayList<Song> songs = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Song i gets i in the numeric fields, a 61000 duration and titles and urls ending in
            // i. The parcel test expects getDuration() to be 61, so the constructor turns
            // milliseconds into seconds.
            songs.add(new Song(i, i, "Song " + i, 61000, "stream" + i, "art" + i, i, "mp3", "link" + i));
        }
        list = new Playlist(songs);
        // Set explicitly because the mode can outlive a test: PlaybackTest assigns
        // Playlist.playMode through the class, as a static field. Each test here therefore starts
        // from LOOP whatever ran before.
        list.setPlayMode(PlayMode.LOOP);
    }

    @Test
    public void loopAndListWrapBothWays() {
        // In LOOP the index goes 2 → 0 → 2, wrapping both ways. After switching to LIST, last()
        // from index 2 steps plainly to 1.
        list.setPlayingIndex(2);
        assertEquals("Song 0", list.next().getTitle());
        assertEquals("Song 2", list.last().getTitle());
        list.setPlayMode(PlayMode.LIST);
        assertEquals("Song 1", list.last().getTitle());
    }

    @Test
    public void singleStaysAndShuffleMovesElsewhere() {
        list.setPlayingIndex(1);
        list.setPlayMode(PlayMode.SINGLE);
        assertEquals("Song 1", list.next().getTitle());
        assertEquals("Song 1", list.last().getTitle());
        list.setPlayMode(PlayMode.SHUFFLE);
        // With three songs, every shuffle draw must land on one of the two other indices. Twenty
        // draws make it very likely that a repeat of the current song would show up.
        for (int i = 0; i < 20; i++) {
            int before = list.getPlayingIndex();
            list.next();
            assertNotEquals(before, list.getPlayingIndex());
        }
    }

    @Test
    public void onlyListModeStopsAutomaticallyAfterTheLastSong() {
        list.setPlayingIndex(2);
        // hasNext(true) is the automatic advance. At the last index LOOP allows it and LIST
        // refuses it, while a manual hasNext(false) is still allowed. An empty list refuses even a
        // manual advance.
        assertTrue(list.hasNext(true));
        list.setPlayMode(PlayMode.LIST);
        assertFalse(list.hasNext(true));
        assertTrue(list.hasNext(false));
        list.setPlayingIndex(1);
        assertTrue(list.hasNext(true));
        assertFalse(new Playlist(new ArrayList<Song>()).hasNext(false));
    }

    @Test
    public void prepareStartsAtTheFirstSongOnlyWhenNoneIsSet() {
        // A new list has no current song. prepare() then picks index 0, keeps an index that was
        // already set, and returns false for an empty list.
        assertNull(list.getCurrentSong());
        assertTrue(list.prepare());
        assertEquals(0, list.getPlayingIndex());
        list.setPlayingIndex(2);
        assertTrue(list.prepare());
        assertEquals(2, list.getPlayingIndex());
        assertFalse(new Playlist(new ArrayList<Song>()).prepare());
    }

    @Test
    public void playModeCyclesLoopListShuffleSingle() {
        PlayMode mode = PlayMode.getDefault();
        assertEquals(PlayMode.LOOP, mode);
        PlayMode[] expected = {PlayMode.LIST, PlayMode.SHUFFLE, PlayMode.SINGLE, PlayMode.LOOP};
        for (PlayMode next : expected) {
            mode = PlayMode.switchNextMode(mode);
            assertEquals(next, mode);
        }
    }

    @Test
    public void playlistParcelKeepsSongsIndexAndMode() {
        // The mode is written as SHUFFLE and then set back to LOOP before reading. Because of
        // that, the copy's SHUFFLE can only have come from the parcel.
        list.getSongs().get(1).setLocal(true);
        list.setPlayingIndex(1);
        list.setPlayMode(PlayMode.SHUFFLE);
        Parcel parcel = Parcel.obtain();
        list.writeToParcel(parcel, 0);
        list.setPlayMode(PlayMode.LOOP);
        // Writing leaves the position at the end, so it must be rewound before reading.
        parcel.setDataPosition(0);
        Playlist copy = Playlist.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(PlayMode.SHUFFLE, copy.getPlayMode());
        assertEquals(3, copy.getNumOfSongs());
        Song song = copy.getCurrentSong();
        assertEquals("Song 1", song.getTitle());
        // The parcel must carry 61 seconds as is; converting again on read would give 0.
        assertEquals(61, song.getDuration());
        assertEquals("stream1", song.getStream_url());
        assertEquals("art1", song.getArtwork_url());
        assertEquals(1, song.getLikes_count());
        assertEquals(1, song.getPlayback_count());
        assertEquals("link1", song.getPermalink_url());
        assertTrue(song.isLocal());
        assertFalse(copy.getSongs().get(0).isLocal());
    }

    @Test
    public void addingAndRemovingSongsKeepsThePlayingSong() {
        // A list built empty grows through addSong.
        Playlist built = new Playlist();
        built.addSong(list.getSongs().get(0));
        assertEquals(1, built.getItemCount());

        Song first = list.getSongs().get(0), middle = list.getSongs().get(1), last = list.getSongs().get(2);
        // Removing a song ahead of the playing one shifts the index, so "Song 2" stays current.
        // Removing that playing last song makes the one before it current.
        list.setPlayingIndex(2);
        list.removeSong(first);
        assertEquals(last, list.getCurrentSong());
        list.removeSong(last);
        assertEquals(middle, list.getCurrentSong());
    }
}
