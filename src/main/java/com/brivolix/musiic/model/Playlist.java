/*
 * Holds an ordered list of songs and the index of the one playing, and moves that index for
 * previous and next according to a play mode. The play mode is a static field, so every Playlist
 * instance reads and writes the same value. Parcelling a playlist also writes that shared mode,
 * and unparcelling restores it for all instances. prepare moves the index from NO_POSITION to 0 so
 * that getCurrentSong returns a song. last and next then step the index with wraparound or pick a
 * random different one.
 */
package com.brivolix.musiic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivolix.musiic.player.PlayMode;

import java.util.ArrayList;
import java.util.Random;

public class Playlist implements Parcelable {
    /**
     * Marks that no song is selected; getCurrentSong returns null while playingIndex holds it.
     */
    public static final int NO_POSITION = -1;

    // my parcelable implementation
    public static final Creator<Playlist> CREATOR = new Creator<Playlist>() {
        public Playlist createFromParcel(Parcel in) {
            return new Playlist(in);
        }

        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };

    /**
     * Static, so setPlayMode or readFromParcel on any instance changes the mode used by every
     * playlist's last, next and hasNext.
     */
    public static PlayMode playMode = PlayMode.getDefault();

    private String name;
    private int numOfSongs;
    private ArrayList<Song> songs = new ArrayList<>();
    private int playingIndex = NO_POSITION;


    //** Constructors **//
    public Playlist(Parcel in) {
        readFromParcel(in);
    }

    public Playlist() {
    }

    /**
     * numOfSongs is taken from the list size only here and in readFromParcel; addSong, addSongs
     * and removeSong leave it as it was.
     */
    public Playlist(ArrayList<Song> songs) {
        this.songs = songs;
        this.numOfSongs = songs.size();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other misaligns every later value.
     */
    public void readFromParcel(Parcel in) {
        name = in.readString();
        numOfSongs = in.readInt();
        songs = in.createTypedArrayList(Song.CREATOR);
        playingIndex = in.readInt();

        int tmpPlayMode = in.readInt();
        // -1 is the marker writeToParcel uses for a null mode; any other value is an ordinal into
        // PlayMode.values().
        playMode = tmpPlayMode == -1 ? null : PlayMode.values()[tmpPlayMode];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeInt(this.numOfSongs);
        parcel.writeTypedList(this.songs);
        parcel.writeInt(this.playingIndex);
        parcel.writeInt((playMode == null) ? -1 : playMode.ordinal());
    }

    //**implementation **//
    public int getIndexSong(Song song) {
        return songs.indexOf(song);
    }

    public int getItemCount() {
        return this.songs == null ? 0 : this.songs.size();
    }

    public void addSong(Song song) {
        this.songs.add(song);
    }

    public void addSongs(ArrayList<Song> songs) {
        this.songs.addAll(songs);
    }

    public void setPlayMode(PlayMode mode) {
        playMode = mode;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    public int getNumOfSongs() {
        return numOfSongs;
    }

    /**
     * Returns false for an empty list and leaves the index alone; an index that is already set is
     * kept, not reset to 0.
     */
    public boolean prepare() {
        if (!songs.isEmpty()) {
            if (playingIndex == NO_POSITION) {
                playingIndex = 0;
            }
            return true;
        }
        return false;
    }


    public ArrayList<Song> getSongs() {
        if (songs == null)
            songs = new ArrayList<>();
        return songs;
    }

    /**
     * Keeps the playing song when an earlier one goes; removing the playing song moves to the one
     * after it, or to the new last song when it was the last.
     */
    public void removeSong(Song song) {
        int index = songs.indexOf(song);
        // indexOf is taken before removal because positions shift afterwards. Example: 4 songs,
        // playing 2, remove song 0 gives index 1, the same song. Example: 3 songs, playing 2,
        // remove song 2 leaves size 2, equal to the index, so it becomes 1. A song not in the list
        // makes remove return false, and the index stays.
        if (songs.remove(song) && (index < playingIndex || playingIndex == songs.size())) {
            playingIndex--;
        }
    }

    public void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
    }

    public Song getCurrentSong() {
        return playingIndex != NO_POSITION ? songs.get(playingIndex) : null;
    }

    /**
     * True whenever the list has any song, so it does not depend on the current index or mode.
     */
    public boolean hasLast() {
        return !(songs == null || songs.size() == 0);
    }

    /**
     * SINGLE matches no case, so the index is kept and the current song is returned again. In LOOP
     * or LIST, index 0 wraps to the last song, e.g. size 5 gives 4.
     */
    public Song last() {
        switch (playMode) {
            case LOOP:
            case LIST:
                playingIndex = playingIndex - 1;
                if (playingIndex < 0) {
                    playingIndex = songs.size() - 1;
                }
                break;
            case SHUFFLE:
                playingIndex = randomPlayIndex();
                break;
        }
        return songs.get(playingIndex);
    }

    public boolean hasNext(boolean autoMoveNext) {
        boolean isEmpty = songs.isEmpty();
        boolean listMode = playMode == PlayMode.LIST;
        boolean atLast = playingIndex + 1 >= songs.size();
        // False only for an empty list, or when moving on automatically in LIST mode from the last
        // song. Example: 5 songs, index 4, LIST, autoMoveNext true gives false; LOOP gives true.
        return !isEmpty && (!autoMoveNext || !listMode || !atLast);
    }

    public Song next() {
        switch (playMode) {
            case LOOP:
            case LIST:
                playingIndex = playingIndex + 1;
                if (playingIndex >= songs.size()) {
                    playingIndex = 0;
                }
                break;
            case SHUFFLE:
                playingIndex = randomPlayIndex();
                break;
        }
        return songs.get(playingIndex);
    }

    /**
     * Draws again, recursively, until the result differs from the playing index, which is possible
     * only with more than one song. A single song always yields 0.
     */
    private int randomPlayIndex() {
        int randomIndex = new Random().nextInt(songs.size());
        if (songs.size() > 1 && randomIndex == playingIndex)
            randomIndex = randomPlayIndex();
        return randomIndex;
    }
}
