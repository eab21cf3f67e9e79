/*
 * Shows the full-screen now-playing view. Button presses and seek-bar releases go to a registered
 * PlayerCallback, and the view redraws when the player reports track changes through
 * IPlayback.Callback or sends a status Intent to setStatus. registerPlayerCallback must be called
 * before the view is created, because onCreateView asks the callback for the player status
 * straight away. While playing, mProgressCallback asks for progress once per interval on mHandler,
 * and positions come back through updateProgress. An optional bottom bar passed to setPlayerBottom
 * is hidden while this fragment is resumed and shown again when it stops.
 */
package com.brivolix.musiic.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivolix.musiic.DBHelper.DBHelper;
import com.brivolix.musiic.R;
import com.brivolix.musiic.model.Playlist;
import com.brivolix.musiic.model.Song;
import com.brivolix.musiic.player.IPlayback;
import com.brivolix.musiic.player.PlayMode;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PlayerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PlayerFragment extends Fragment implements IPlayback.Callback {

    public static final String TAG = PlayerFragment.class.getSimpleName();
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Delay in milliseconds between progress requests, as Handler.postDelayed expects, so 1000
     * means one request per second while playing.
     */
    private static final long UPDATE_PROGRESS_INTERVAL = 1000;

    private String mParam1;
    private String mParam2;

    @BindView(R.id.imgThumbnail)
    CircleImageView imgThumbnail;
    @BindView(R.id.tvNameSong)
    TextView tvNameSong;
    @BindView(R.id.tvCurrentTime)
    TextView tvCurrentTime;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.tvPlayTime)
    TextView tvPlayTime;
    @BindView(R.id.btnPlayBack)
    ImageView btnPlayBack;
    @BindView(R.id.btnPlayPause)
    ImageView btnPlayPause;
    @BindView(R.id.btnPlayNext)
    ImageView btnPlayNext;
    @BindView(R.id.btnShare)
    ImageView btnShare;
    @BindView(R.id.btnLike)
    ImageView btnLike;
    @BindView(R.id.btnShareToFacebook)
    TextView btnShareToFacebook;
    @BindView(R.id.btnAddTo)
    ImageView btnAddTo;
    @BindView(R.id.btnDownload)
    ImageView btnDownload;
    @BindView(R.id.btnPlayMode)
    ImageView btnPlayMode;

    /**
     * Last known player state. isPlaying gates the progress polling loop and is reused by
     * updateViews; progress and duration are filled by setStatus.
     */
    private boolean isLiked = false;
    private int duration = 0;
    private int progress = 0;
    private boolean isPlaying = false;

    /**
     * song is replaced by playSong, updateViews and setStatus, and like() reads it, so one of
     * these must have run before the like button is used.
     */
    private Playlist playlist;
    private Song song;

    /**
     * Created with the fragment, so posted progress requests run on that thread's looper, where
     * views can be touched.
     */
    private Handler mHandler = new Handler();

    private LinearLayout lnPlayerBottom;
    /**
     * Set by registerPlayerCallback and cleared by unregisterPlayerCallback; the button handlers
     * and the seek bar call it without checking for null.
     */
    private PlayerCallback playerCallback;

    public PlayerFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PlayerFragment.
     */
    public static PlayerFragment newInstance(String param1, String param2) {
        // Both strings go into the arguments Bundle so they are still there when the system
        // recreates the fragment; onCreate reads them back.
        PlayerFragment fragment = new PlayerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_player, container, false);
        ButterKnife.bind(this, rootView);

        // One full turn about the view's own centre (pivot 0.5 of width and height) every 7000 ms,
        // repeated without end.
        RotateAnimation rotate= new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(7000);
        rotate.setRepeatCount(RotateAnimation.INFINITE);
        imgThumbnail.setAnimation(rotate);
        // The request returns nothing; the status is expected back through setStatus, which fills
        // views only when isVisible() is true.
        playerCallback.getStatusPlayer();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks once, when the finger is lifted, instead of on every drag step. The bar's
                // max is the duration, so its progress is a position the player can seek to.
                playerCallback.seekTo(seekBar.getProgress());
            }
        });

        return rootView;
    }

    @OnClick(R.id.btnShareToFacebook)
    void shareToFacebook() {
        // Shares a fixed link rather than the current song; AUTOMATIC lets ShareDialog choose how
        // to present it.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://soundcloud.com/example-artist/example-track?in=example-user/sets/example-set"))
                .build();
        ShareDialog shareDialog = new ShareDialog(getActivity());
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    @OnClick(R.id.btnShare)
    void share() {
        // The chooser makes the user pick the target app for the plain-text send each time.
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        getActivity().startActivity(Intent.createChooser(share, "Share via"));
    }

    @OnClick(R.id.btnLike)
    void like() {
        // The star is toggled first, then the new flag is stored on the song and mirrored in the
        // database. Liking adds the song to the list named favorite; unliking removes it by song
        // id.
        setLiked(!isLiked);
        song.setLoving(isLiked);
        DBHelper dbHelper = new DBHelper(getActivity());
        if (isLiked) {
            dbHelper.addSongToList(song, "favorite");
        } else {
            dbHelper.removeSongFromList(song.getId());
        }
    }

    private void setLiked(boolean liked) {
        isLiked = liked;
        btnLike.setImageResource(liked ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    @OnClick(R.id.btnPlayMode)
    void playModeChange() {
        // Advances from the shared static Playlist.playMode and updates the icon before telling
        // the player. This fragment never writes Playlist.playMode itself.
        PlayMode newMode = PlayMode.switchNextMode(Playlist.playMode);
        setPlayMode(newMode);
        playerCallback.onSwitchPlayMode(newMode);
    }

    @OnClick(R.id.btnPlayBack)
    void playBack() {
        playerCallback.playLast();
    }

    @OnClick(R.id.btnPlayNext)
    void playNext() {
        playerCallback.playNext();
    }

    @OnClick(R.id.btnPlayPause)
    void playPause() {
        playerCallback.playPause();
    }

    /**
     * Only records the pair; nothing on screen changes until the player reports back through the
     * callbacks or setStatus.
     */
    public void playSong(Playlist playlist, Song song) {
        this.playlist = playlist;
        this.song = song;
    }

    public void setPlayerBottom(LinearLayout lnPlayerBottom) {
        this.lnPlayerBottom = lnPlayerBottom;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the mini player while this full player is showing. The field stays null when
        // setPlayerBottom was never called.
        if (lnPlayerBottom != null) {
            lnPlayerBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (lnPlayerBottom != null) {
            lnPlayerBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSwithLast(Song last) {
        // Track-change callbacks can arrive while the fragment is hidden; only a visible fragment
        // redraws.
        if (isVisible()) updateViews(last);
    }

    @Override
    public void onSwithNext(Song next) {
        if (isVisible()) updateViews(next);
    }

    @Override
    public void onComplete(Song next) {
        if (isVisible()) updateViews(next);
    }

    @Override
    public void playStatusChange(boolean isPlaying) {
        // The flag is stored even when hidden, so a later updateViews or setStatus uses it.
        // Removing before posting keeps a single polling chain: two play events in a row would
        // otherwise start two loops that each poll once per second.
        this.isPlaying = isPlaying;
        if (isVisible()) {
            if (isPlaying) {
                btnPlayPause.setImageDrawable(getActivity().getResources().
                        getDrawable(R.drawable.pause));
                mHandler.removeCallbacks(mProgressCallback);
                mHandler.post(mProgressCallback);
            } else {
                btnPlayPause.setImageDrawable(getActivity().getResources().
                        getDrawable(R.drawable.playbtn));
                mHandler.removeCallbacks(mProgressCallback);
            }
        }
    }

    private void updateViews(Song song) {
        // Stops polling and shows the play icon before the track switch. The closing
        // playStatusChange puts the pause icon back and restarts polling if the player is still
        // playing.
        mHandler.removeCallbacks(mProgressCallback);
        btnPlayPause.setImageDrawable(getActivity().getResources().
                getDrawable(R.drawable.playbtn));
        this.song = song;
        if (isVisible()) {
            // The artwork string is first given to Picasso as is. If that throws, it is treated as
            // a local file path and loaded only when the file exists. A failure in that fallback
            // leaves the previous image in place.
            try {
                Picasso.with(getActivity()).load(song.getArtwork_url()).into(imgThumbnail);
            } catch (Exception e) {
                try {
                    File imgFile = new  File(song.getArtwork_url());

                    if(imgFile.exists()){
                        Uri imgUri = Uri.fromFile(imgFile);
                        Picasso.with(getActivity()).load(imgUri).into(imgThumbnail);
                    }
                } catch (Exception ex1){}
            }
            tvNameSong.setText(song.getTitle());
            setLiked(song.isLoving());
        }
        playStatusChange(isPlaying);
    }

    public void setStatus(Intent intent) {
        // Expects STATUS, SONG, PROGRESS and DURATION extras. The fields are updated even when
        // hidden, but views only when visible.
        Bundle bundle = intent.getExtras();
        isPlaying = bundle.getBoolean("STATUS");
        Log.e("PLAYER", "isPlaying = " + isPlaying);
        song = bundle.getParcelable("SONG");
        progress = bundle.getInt("PROGRESS");
        Log.e("PLAYER", "progress = " + progress);
        duration = bundle.getInt("DURATION");
        Log.e("PLAYER", "duration = " + duration);
        if (isVisible()) {
            try {
                Picasso.with(getActivity()).load(song.getArtwork_url()).into(imgThumbnail);
            } catch (Exception e) {
                try {
                    File imgFile = new  File(song.getArtwork_url());

                    if(imgFile.exists()){
                        Uri imgUri = Uri.fromFile(imgFile);
                        Picasso.with(getActivity()).load(imgUri).into(imgThumbnail);
                    }
                } catch (Exception ex1){}
            }
            tvNameSong.setText(song.getTitle());
            setLiked(song.isLoving());
            // Max is set before progress because SeekBar clamps progress to max. With an old max
            // of 100 and a new duration of 200000, setting progress 5000 first would show 100.
            seekBar.setMax(duration);
            seekBar.setProgress(progress);
            setPlayMode(Playlist.playMode);
            playStatusChange(isPlaying);
        }
    }

    /**
     * Receives the player's position; max is set before progress for the same clamping reason as
     * in setStatus.
     */
    public void updateProgress(int currentPos, int duration) {
        if (isVisible()) {
            seekBar.setMax(duration);
            seekBar.setProgress(currentPos);
            Log.e("PLAYER", "progress = " + currentPos);
        }
    }

    // Asks the player for its progress once per interval while playing
    private Runnable mProgressCallback = new Runnable() {
        @Override
        public void run() {
            // The chain stops rescheduling once playback pauses or the fragment is detached. An
            // IllegalStateException from the callback also ends it, because postDelayed is
            // skipped.
            if (!isDetached() && isPlaying) {
                try {
                    playerCallback.getProgress();
                    mHandler.postDelayed(this, UPDATE_PROGRESS_INTERVAL);
                } catch (IllegalStateException e) {
                    Log.e("error:", e.toString());
                }
            }
        }
    };

    public void registerPlayerCallback(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    public void unregisterPlayerCallback(){
        this.playerCallback = null;
    }

    /**
     * Implemented by whoever owns the player. getStatusPlayer and getProgress return nothing, so
     * their results must come back through public methods such as setStatus and updateProgress.
     */
    public interface PlayerCallback{
        void getStatusPlayer();
        void getProgress();
        void playPause();
        void playLast();
        void playNext();
        void seekTo(int msec);
        void onSwitchPlayMode(PlayMode playMode);
    }

    /**
     * Maps each PlayMode to its icon; any other value leaves the current icon unchanged.
     */
    private void setPlayMode(PlayMode playMode) {
        switch (playMode) {
            case LIST:
                btnPlayMode.setImageDrawable(getActivity().getResources().
                        getDrawable(R.drawable.list));
                break;
            case LOOP:
                btnPlayMode.setImageDrawable(getActivity().getResources().
                        getDrawable(R.drawable.repeat_all));
                break;
            case SINGLE:
                btnPlayMode.setImageDrawable(getActivity().getResources().
                        getDrawable(R.drawable.repeat_one));
                break;
            case SHUFFLE:
                btnPlayMode.setImageDrawable(getActivity().getResources().
                        getDrawable(R.drawable.shuffle));
                break;
            default:
                break;
        }
    }
}
