/*
 * Reuses DownloadFragment's view and swaps only the query behind it.
 */
package com.brivolix.musiic.fragments;

import com.brivolix.musiic.DBHelper.DBHelper;
import com.brivolix.musiic.model.Song;

import java.util.ArrayList;

/**
 * The Download screen's list, filled from the "favorite" list.
 */
public class FavoritesFragment extends DownloadFragment {

    public static final String TAG = FavoritesFragment.class.getSimpleName();

    public static FavoritesFragment newInstance(String param1, String param2) {
        return SearchFragment.withArgs(new FavoritesFragment(), param1, param2);
    }

    @Override
    protected ArrayList<Song> loadSongs(DBHelper helper) {
        // Lists are matched by exact name, so this must be the same string the songs were added
        // under.
        return helper.getSongsOfList("favorite");
    }
}
