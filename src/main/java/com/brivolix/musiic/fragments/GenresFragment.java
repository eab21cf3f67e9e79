/*
 * Like ChartsFragment, an empty fragment whose factory only stores the shared arguments.
 */
package com.brivolix.musiic.fragments;

import android.app.Fragment;

public class GenresFragment extends Fragment {

    public static GenresFragment newInstance(String param1, String param2) {
        return SearchFragment.withArgs(new GenresFragment(), param1, param2);
    }
}
