/*
 * Each row is an Android simple list item showing one name from the given list. The bind step
 * stores the name on the holder, and the click listener reads it at tap time. The songs are then
 * queried from DBHelper, so a row always plays what the database holds for that name at the moment
 * it is tapped.
 */
package com.brivolix.musiic.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivolix.musiic.DBHelper.DBHelper;
import com.brivolix.musiic.activities.MainActivity;
import com.brivolix.musiic.model.Playlist;
import com.brivolix.musiic.model.Song;

import java.util.ArrayList;

/**
 * The saved lists by name; tapping one plays its songs from the first.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder> {
    private Activity activity;
    private DBHelper helper;
    private ArrayList<String> names;

    public PlaylistAdapter(Activity activity, DBHelper helper, ArrayList<String> names) {
        this.activity = activity;
        this.helper = helper;
        this.names = names;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder is recycled, so its name must be replaced on every bind or a tap would open
        // the previous list.
        holder.name = names.get(position);
        holder.tvName.setText(holder.name);
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        String name;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(android.R.id.text1);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<Song> songs = helper.getSongsOfList(name);
                    // An empty list, or a host that is not MainActivity, makes the tap do nothing.
                    if (!songs.isEmpty() && activity instanceof MainActivity) {
                        ((MainActivity) activity).playMusic(new Playlist(songs), songs.get(0));
                    }
                }
            });
        }
    }
}
