/*
 * Holds the songs for a list screen and creates MusicItemViewHolder rows for them, passing the
 * screen tag through to each holder. Every holder receives this adapter's own list object to build
 * its Playlist. Because the adapter registers itself as each holder's listener on bind, a delete
 * confirmed in a row removes the song here and refreshes the list.
 */
package com.brivolix.musiic.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivolix.musiic.R;
import com.brivolix.musiic.model.Song;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<MusicItemViewHolder> implements MusicItemViewHolder.MusicItemListener {
    private Activity activity;
    private ArrayList<Song> songs = new ArrayList<>();
    private String TAG = "";

    public SearchAdapter(Activity activity, String TAG) {
        this.activity = activity;
        this.TAG = TAG;
        notifyDataSetChanged();
    }

    /**
     * Every change calls notifyDataSetChanged, so the whole list is redrawn rather than animating
     * single items.
     */
    public void addSong(Song song) {
        songs.add(song);

        notifyDataSetChanged();

    }

    public void addSongs(ArrayList<Song> songs) {
        this.songs.addAll(songs);
        notifyDataSetChanged();

    }

    public void removeSongs() {
        songs.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes only the first song equal to the given one, as ArrayList.remove(Object) does; a song
     * not in the list changes nothing.
     */
    public void removeSong(Song song) {
        songs.remove(song);
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size - 1.
     */
    public void removeSong(int index) {
        songs.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public MusicItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View songView = inflater.inflate(R.layout.item_music, parent, false);

        // Return a new holder instance
        MusicItemViewHolder viewHolder = new MusicItemViewHolder(songView, activity, TAG, songs);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MusicItemViewHolder holder, int position) {

        Song song = songs.get(position);
        holder.setItem(song);
        // Re-registered on each bind so the recycled holder always reports deletions to this
        // adapter.
        holder.registerListener(this);

    }

    @Override
    public int getItemCount() {
        return songs == null ? 0 : songs.size();
    }

    @Override
    public void deleteItem(Song song) {
        songs.remove(song);
        notifyDataSetChanged();
    }

    @Override
    public void deletePlaylist(String id) {

    }
}
