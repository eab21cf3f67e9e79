/*
 * Searches the track API and shows the found songs, and holds helpers the other screens share:
 * withArgs for factory arguments and songList for the list view. search starts an asynchronous
 * request whose answer is posted to the main thread, where showSongs replaces the kept songs and
 * refreshes the adapter if the view exists. onCreateView builds a fresh adapter from the kept
 * songs, so results outlive a rebuilt view.
 */
package com.brivolix.musiic.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brivolix.musiic.R;
import com.brivolix.musiic.Utils.Constants;
import com.brivolix.musiic.adapters.SearchAdapter;
import com.brivolix.musiic.model.APIService;
import com.brivolix.musiic.model.Song;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SearchFragment extends Fragment {

    public static final String TAG = SearchFragment.class.getSimpleName();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // Kept here too, as search may answer before the view (and its adapter) exists.
    private final ArrayList<Song> songs = new ArrayList<>();
    /**
     * Null until onCreateView runs, which showSongs checks.
     */
    private SearchAdapter adapter;
    // Retrofit answers on its own thread; views are touched on the main thread.
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static SearchFragment newInstance(String param1, String param2) {
        return withArgs(new SearchFragment(), param1, param2);
    }

    /**
     * The factory arguments that every fragment of the app takes, as PlayerFragment.newInstance
     * sets them.
     */
    static <T extends Fragment> T withArgs(T fragment, String param1, String param2) {
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adapter = new SearchAdapter(getActivity(), TAG);
        adapter.addSongs(songs);
        return songList(inflater, container, adapter);
    }

    static View songList(LayoutInflater inflater, ViewGroup container, RecyclerView.Adapter adapter) {
        // The layout's root must be a RecyclerView for this cast; attachToRoot is false because
        // the fragment manager adds the returned view to its container.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_songs, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    public void search(String type, String query) {
        // A new Retrofit client is built on each search, so a change to Constants.API_URL takes
        // effect on the next search.
        APIService service = new Retrofit.Builder()
                .baseUrl(Constants.API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIService.class);
        // Each search asks for up to LIMIT (50) songs in ORDER; with overlapping searches,
        // whichever answer arrives last is shown.
        service.getAllSongs(Constants.CLIENT_ID, query, Constants.LIMIT, Constants.ORDER).enqueue(new Callback<List<Song>>() {
            @Override
            public void onResponse(Call<List<Song>> call, final Response<List<Song>> response) {
                // A non-2xx status or an empty body goes through onFailure, so the user sees the
                // same message as for a network error.
                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, new IllegalStateException("HTTP " + response.code()));
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showSongs(response.body());
                    }
                });
            }

            @Override
            public void onFailure(Call<List<Song>> call, Throwable t) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be detached by the time the answer arrives, leaving no
                        // context for the toast.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Search failed, please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private void showSongs(List<Song> found) {
        // Clearing first makes each answer replace the last one rather than add to it.
        songs.clear();
        for (Song song : found) {
            // Gson leaves the API's milliseconds in place; setDuration makes them the seconds that
            // Song holds.
            song.setDuration(song.getDuration());
            songs.add(song);
        }
        // Without a view, the songs wait in the list for onCreateView.
        if (adapter != null) {
            adapter.removeSongs();
            adapter.addSongs(songs);
        }
    }
}
