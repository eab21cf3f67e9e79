/*
 * Shows the downloaded songs in the shared song list, reading them from the database each time its
 * view is built. Subclasses change only loadSongs to fill the same list from another source.
 */
package com.brivolix.musiic.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivolix.musiic.DBHelper.DBHelper;
import com.brivolix.musiic.adapters.SearchAdapter;
import com.brivolix.musiic.model.Song;

import java.util.ArrayList;

public class DownloadFragment extends Fragment {

    public static final String TAG = DownloadFragment.class.getSimpleName();

    public static DownloadFragment newInstance(String param1, String param2) {
        return SearchFragment.withArgs(new DownloadFragment(), param1, param2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter gets the tag this fragment was added under rather than the TAG constant, so
        // each subclass hands over its own.
        SearchAdapter adapter = new SearchAdapter(getActivity(), getTag());
        adapter.addSongs(loadSongs(new DBHelper(getActivity())));
        return SearchFragment.songList(inflater, container, adapter);
    }

    protected ArrayList<Song> loadSongs(DBHelper helper) {
        return helper.getDownloads();
    }
}
