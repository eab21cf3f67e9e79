/*
 * Shows the names of the stored song lists in the shared list view.
 */
package com.brivolix.musiic.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivolix.musiic.DBHelper.DBHelper;
import com.brivolix.musiic.adapters.PlaylistAdapter;

public class PlaylistFragment extends Fragment {

    public static final String TAG = PlaylistFragment.class.getSimpleName();

    public static PlaylistFragment newInstance(String param1, String param2) {
        return SearchFragment.withArgs(new PlaylistFragment(), param1, param2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DBHelper helper = new DBHelper(getActivity());
        // Names are read once, when the view is built, so a list created later shows only after
        // the view is built again; the adapter also gets the same helper.
        return SearchFragment.songList(inflater, container, new PlaylistAdapter(getActivity(), helper, helper.getListNames()));
    }
}
