/*
 * A fragment with no view of its own; its factory only stores the shared arguments.
 */
package com.brivolix.musiic.fragments;

import android.app.Fragment;

public class ChartsFragment extends Fragment {

    public static ChartsFragment newInstance(String param1, String param2) {
        return SearchFragment.withArgs(new ChartsFragment(), param1, param2);
    }
}
