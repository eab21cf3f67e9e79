/*
 * Shows one song row and its bottom-sheet menu of actions, with the behaviour switched by the
 * screen tag passed in. The adapter builds the holder with the screen's song list and calls
 * setItem on each bind. Taps play from that list via MainActivity, and the menu can download,
 * delete, favourite or share the current song. Deletions go through the registered
 * MusicItemListener, so the adapter's list and the holder's Playlist both lose the song.
 */
package com.brivolix.musiic.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivolix.musiic.DBHelper.DBHelper;
import com.brivolix.musiic.R;
import com.brivolix.musiic.Utils.AdUtils;
import com.brivolix.musiic.Utils.Constants;
import com.brivolix.musiic.Utils.DownloadSongTask;
import com.brivolix.musiic.activities.MainActivity;
import com.brivolix.musiic.fragments.DownloadFragment;
import com.brivolix.musiic.fragments.FavoritesFragment;
import com.brivolix.musiic.fragments.SearchFragment;
import com.brivolix.musiic.model.Playlist;
import com.brivolix.musiic.model.Song;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class MusicItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Screen tag, compared case-insensitively with the fragments' TAG values to choose how artwork
     * is loaded and which menu rows are shown.
     */
    private String TAG = "";
    @BindView(R.id.imgThumbnail)
    ImageView imgThumbnail;

    @BindView(R.id.tvNameSong)
    TextView tvNameSong;

    @BindView(R.id.tvDuration)
    TextView tvDuration;

    @BindView(R.id.tvLike)
    TextView tvLike;

    @BindView(R.id.tvListen)
    TextView tvListen;

    @BindView(R.id.btnMore)
    ImageView btnMore;

    private Activity activity;
    /**
     * Set only by setItem, so the row click and the menu actions act on whichever song was bound
     * last.
     */
    private Song song;
    /**
     * Set by the adapter on every bind; the delete confirmation calls it without a null check, so
     * it must be registered before the menu is used.
     */
    private MusicItemListener listener;
    private Playlist playlist;

    public MusicItemViewHolder(View itemView, Activity activity, String tag, ArrayList<Song> songs) {
        super(itemView);
        this.activity = activity;
        this.TAG = tag;
        ButterKnife.bind(this, itemView);
        // The Playlist is built once, when the holder is created, from the list the adapter passes
        // in, and it is reused for every song this recycled holder later shows.
        playlist = new Playlist(songs);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback only starts when hosted by MainActivity, but the full-screen ad is
                // requested on every tap either way.
                if (activity instanceof MainActivity) {
                    MainActivity context = (MainActivity) activity;
                    context.playMusic(playlist, song);
                }
                AdUtils.showFullScreenAd(activity);
            }
        });
    }


    public void setItem(Song song) {
        this.song = song;
        tvNameSong.setText(song.getTitle());
        tvDuration.setText(Constants.getDuration(song.getDuration()));
        tvLike.setText(String.valueOf(song.getLikes_count()));
        tvListen.setText(String.valueOf(song.getPlayback_count()));
        // Holders are recycled, so any load still pending for an earlier song is cancelled and the
        // placeholder restored; otherwise a slow image could land on the wrong row.
        Picasso.with(activity).cancelRequest(imgThumbnail);
        imgThumbnail.setImageResource(R.drawable.musical);
        if (song.getArtwork_url() != null && !song.getArtwork_url().equalsIgnoreCase("")) {
            // On the search screen the artwork is a remote URL. Everywhere else it is read as a
            // local file path and loaded only if that file exists, so a missing file leaves the
            // placeholder.
            if (TAG.equalsIgnoreCase(SearchFragment.TAG)) {
                Picasso.with(activity)
                        .load(song.getArtwork_url())
                        .into(imgThumbnail);
            } else {

                File file = new File(song.getArtwork_url());
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    Picasso.with(activity)
                            .load(uri)
                            .into(imgThumbnail);

                }

            }
        }


    }

    @OnClick(R.id.btnMore)
    public void showMore() {
        final Dialog showMoreDialog = new Dialog(new ContextThemeWrapper(activity, R.style.DialogSlideAnim));
        showMoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        showMoreDialog.setContentView(R.layout.show_more_layout);
        showMoreDialog.setCanceledOnTouchOutside(true);
        showMoreDialog.getWindow().setGravity(Gravity.BOTTOM);
        showMoreDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        showMoreDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView imgThumbnail = (ImageView) showMoreDialog.findViewById(R.id.imgThumbnail);
        TextView tvNameSong = (TextView) showMoreDialog.findViewById(R.id.tvNameSong);
        TextView tvDelete = (TextView) showMoreDialog.findViewById(R.id.tvDelete);
        LinearLayout lnDelete = (LinearLayout) showMoreDialog.findViewById(R.id.lnDelete);
        LinearLayout lnDownload = (LinearLayout) showMoreDialog.findViewById(R.id.lnDownload);
        LinearLayout lnAddTo = (LinearLayout) showMoreDialog.findViewById(R.id.lnAddTo);
        LinearLayout lnFavorite = (LinearLayout) showMoreDialog.findViewById(R.id.lnFavorite);
        LinearLayout lnShare = (LinearLayout) showMoreDialog.findViewById(R.id.lnShare);
        Button btnCancel = (Button) showMoreDialog.findViewById(R.id.btnCancel);

        // Hides rows per screen: search hides delete; downloads hides download; favorites hides
        // download and favorite and relabels delete. Any other tag shows every row.
        if (TAG.equalsIgnoreCase(SearchFragment.TAG)) {
            lnDelete.setVisibility(View.GONE);
        } else if (TAG.equalsIgnoreCase(DownloadFragment.TAG)) {
            lnDownload.setVisibility(View.GONE);
        } else if (TAG.equalsIgnoreCase(FavoritesFragment.TAG)) {
            lnDownload.setVisibility(View.GONE);
            lnFavorite.setVisibility(View.GONE);
            tvDelete.setText("Remove From Favorite");
        }

        if (song.getArtwork_url() != null && !song.getArtwork_url().equalsIgnoreCase("")) {
            // Local songs load artwork straight from the parsed URI rather than through Picasso.
            if (song.isLocal()) {
                imgThumbnail.setImageURI(Uri.parse(song.getArtwork_url()));
            } else {
                Picasso.with(activity)
                        .load(song.getArtwork_url())
                        .into(imgThumbnail);
            }

        }
        tvNameSong.setText(song.getTitle());

        lnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreDialog.dismiss();
                AdUtils.showFullScreenAd2(activity);
                new DownloadSongTask(activity, song).execute();
                DBHelper helper = new DBHelper(activity);
                // The clone is rewritten to point at where the download is expected to be saved.
                // With title "Song" and format "mp3", the stream becomes FOLDER + "Song.mp3" and
                // the artwork FOLDER + "Song.jpg". The record is added right after execute() is
                // called, not after the download finishes.
                Song newSong = song.clone();
                newSong.setArtwork_url(Constants.FOLDER + song.getTitle() + ".jpg");
                String newUrl = Constants.FOLDER + song.getTitle() + "." + song.getOriginal_format();
                Log.e("DOWNLOAD2", newUrl);
                newSong.setStream_url(newUrl);
                Log.e("DOWNLOAD2", newSong.toString());
                helper.addToDownload(newSong);

            }
        });


        lnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreDialog.dismiss();
                final Dialog deleteDialog = new Dialog(activity);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                deleteDialog.setContentView(R.layout.delete_dialog);
                deleteDialog.setCanceledOnTouchOutside(false);
                Button btnOk = (Button) deleteDialog.findViewById(R.id.btnOk);

                Button btnCancel = (Button) deleteDialog.findViewById(R.id.btnCancel);
                TextView tvQuestion = (TextView) deleteDialog.findViewById(R.id.tvQuestion);
                // The same confirmation dialog serves both removing a favourite and deleting a
                // download; only the question text changes.
                if (TAG.equalsIgnoreCase(FavoritesFragment.TAG)) {
                    tvQuestion.setText("Do you want to remove this song from Favorite?");
                }
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DBHelper helper = new DBHelper(activity);
                        // Removes the song from the adapter's list through the listener and from
                        // this holder's Playlist, before the database or files are touched.
                        listener.deleteItem(song);
                        playlist.removeSong(song);
                        if (TAG.equalsIgnoreCase(FavoritesFragment.TAG)) {
                            helper.removeSongFromList(song.getId());
                            Toast.makeText(activity, "Song removed from Favorite!", Toast.LENGTH_SHORT).show();
                        } else {
                            // Outside favorites, the database row is removed and both the artwork
                            // file and the audio file at the song's stream path are deleted from
                            // disk.
                            helper.deleteFromDownload(song.getId());
                            if (song.getArtwork_url() != null && !song.getArtwork_url().equalsIgnoreCase("")) {

                                File file = new File(song.getArtwork_url());
                                file.delete();
                            }
                            File file = new File(song.getStream_url());
                            file.delete();
                            Toast.makeText(activity, "Song deleted!", Toast.LENGTH_SHORT).show();
                        }
                        deleteDialog.dismiss();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.show();
            }
        });
        lnAddTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreDialog.dismiss();
            }
        });
        lnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreDialog.dismiss();

                DBHelper dbHelper = new DBHelper(activity);

                // Favourites are kept as the saved list named "favorite".
                dbHelper.addSongToList(song, "favorite");
                Toast.makeText(activity, "Song added to Favorite!", Toast.LENGTH_SHORT).show();

            }
        });

        lnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreDialog.dismiss();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, song.getTitle());
                // Shares the song's permalink as plain text, with its title as the subject,
                // through the system chooser.
                sendIntent.putExtra(Intent.EXTRA_TEXT, song.getPermalink_url());
                activity.startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreDialog.dismiss();
            }
        });

        showMoreDialog.show();

    }


    public void registerListener(MusicItemListener listener) {
        this.listener = listener;
    }

    public void unregisterListener() {
        this.listener = null;
    }

    /**
     * Implemented by the adapter so that a deletion started in this holder also removes the row
     * from the list it displays.
     */
    public interface MusicItemListener {
        void deleteItem(Song song);

        void deletePlaylist(String id);
    }


}
