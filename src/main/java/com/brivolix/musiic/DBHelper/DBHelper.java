/*
 * Keeps songs in a local SQLite database: a download table, and a list_song table with the same
 * song columns plus a list name. Writers turn a Song into column values with toValues, and readers
 * go through query, which rebuilds Songs from the rows; both convert between the stored 0/1
 * integers and Song's booleans. Neither table has a key, so nothing stops the same song being
 * stored twice.
 */
package com.brivolix.musiic.DBHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivolix.musiic.model.Song;

import java.util.ArrayList;

/**
 * Downloaded songs, and songs kept in named lists such as "favorite".
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "musiic.db";
    /**
     * Raising this number makes onUpgrade drop both tables, losing every download and list entry.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_DOWNLOAD = "download";
    private static final String TABLE_LIST_SONG = "list_song";
    private static final String LIST_NAME = "list_name";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String songColumns = Song.ID + " INTEGER, " + Song.TITLE + " TEXT, " + Song.DURATION + " INTEGER, "
                + Song.STREAM_URL + " TEXT, " + Song.ARTWORK_URL + " TEXT, " + Song.PLAYBACK_COUNT + " INTEGER, "
                + Song.LIKES_COUNT + " INTEGER, " + Song.ORIGINAL_FORMAT + " TEXT, " + Song.PERMALINK_URL + " TEXT, "
                + Song.IS_LOCAL + " INTEGER, " + Song.IS_LOVING + " INTEGER";
        db.execSQL("CREATE TABLE " + TABLE_DOWNLOAD + " (" + songColumns + ")");
        // A list exists only through its rows: there is no table of list names, so a list whose
        // last song is removed disappears from getListNames.
        db.execSQL("CREATE TABLE " + TABLE_LIST_SONG + " (" + LIST_NAME + " TEXT, " + songColumns + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LIST_SONG);
        onCreate(db);
    }

    public void addToDownload(Song song) {
        // This changes the caller's Song too, so it reads as local after the call; the flag is set
        // before toValues so that the row stores 1.
        song.setLocal(true);
        getWritableDatabase().insert(TABLE_DOWNLOAD, null, toValues(song));
    }

    public void deleteFromDownload(int id) {
        // Deletes every download row with this id, so duplicate rows go together.
        getWritableDatabase().delete(TABLE_DOWNLOAD, Song.ID + " = ?", new String[]{String.valueOf(id)});
    }

    public ArrayList<Song> getDownloads() {
        return query(TABLE_DOWNLOAD, null, null);
    }

    public void addSongToList(Song song, String list) {
        ContentValues values = toValues(song);
        values.put(LIST_NAME, list);
        getWritableDatabase().insert(TABLE_LIST_SONG, null, values);
    }

    public void removeSongFromList(int id) {
        // No list name is in the condition, so the song leaves every list it is in, not only one.
        getWritableDatabase().delete(TABLE_LIST_SONG, Song.ID + " = ?", new String[]{String.valueOf(id)});
    }

    public ArrayList<Song> getSongsOfList(String list) {
        return query(TABLE_LIST_SONG, LIST_NAME + " = ?", new String[]{list});
    }

    public ArrayList<String> getListNames() {
        ArrayList<String> names = new ArrayList<>();
        // distinct=true with LIST_NAME as the ordering gives each name once, sorted; with rows in
        // "favorite" and "Mix" the result is [Mix, favorite], since SQLite's default binary
        // ordering puts uppercase first.
        Cursor cursor = getReadableDatabase().query(true, TABLE_LIST_SONG, new String[]{LIST_NAME},
                null, null, null, null, LIST_NAME, null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }

    private ContentValues toValues(Song song) {
        ContentValues values = new ContentValues();
        values.put(Song.ID, song.getId());
        values.put(Song.TITLE, song.getTitle());
        values.put(Song.DURATION, song.getDuration());
        values.put(Song.STREAM_URL, song.getStream_url());
        values.put(Song.ARTWORK_URL, song.getArtwork_url());
        values.put(Song.PLAYBACK_COUNT, song.getPlayback_count());
        values.put(Song.LIKES_COUNT, song.getLikes_count());
        values.put(Song.ORIGINAL_FORMAT, song.getOriginal_format());
        values.put(Song.PERMALINK_URL, song.getPermalink_url());
        values.put(Song.IS_LOCAL, song.isLocal() ? 1 : 0);
        values.put(Song.IS_LOVING, song.isLoving() ? 1 : 0);
        return values;
    }

    private ArrayList<Song> query(String table, String selection, String[] args) {
        ArrayList<Song> songs = new ArrayList<>();
        // Null columns select every column, which the getColumnIndex lookups below rely on; a null
        // selection with null args, as getDownloads passes, returns all rows.
        Cursor cursor = getReadableDatabase().query(table, null, selection, args, null, null, null);
        // Song's constructor takes likes_count before id, so the arguments below follow the
        // constructor's order, not the table's.
        while (cursor.moveToNext()) {
            // The stored duration is in seconds, and Song's constructor takes milliseconds.
            Song song = new Song(cursor.getInt(cursor.getColumnIndex(Song.LIKES_COUNT)),
                    cursor.getInt(cursor.getColumnIndex(Song.ID)),
                    cursor.getString(cursor.getColumnIndex(Song.TITLE)),
                    cursor.getInt(cursor.getColumnIndex(Song.DURATION)) * 1000,
                    cursor.getString(cursor.getColumnIndex(Song.STREAM_URL)),
                    cursor.getString(cursor.getColumnIndex(Song.ARTWORK_URL)),
                    cursor.getInt(cursor.getColumnIndex(Song.PLAYBACK_COUNT)),
                    cursor.getString(cursor.getColumnIndex(Song.ORIGINAL_FORMAT)),
                    cursor.getString(cursor.getColumnIndex(Song.PERMALINK_URL)));
            // Any nonzero value reads as true, matching the 1 that toValues writes.
            song.setLocal(cursor.getInt(cursor.getColumnIndex(Song.IS_LOCAL)) != 0);
            song.setLoving(cursor.getInt(cursor.getColumnIndex(Song.IS_LOVING)) != 0);
            songs.add(song);
        }
        cursor.close();
        return songs;
    }
}
