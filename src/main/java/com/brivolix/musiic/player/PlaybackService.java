/*
 * Android service that owns playback by delegating each IPlayback call to a shared Player and
 * listening to it as a callback. Each player event is turned into a local broadcast with action
 * MY_ACTION and refreshes a foreground notification. onStartCommand takes action intents from the
 * app and from the notification buttons, which are wired through getPendingIntent back to this
 * service. For remote songs the notification is built first and updated again once the artwork
 * downloads. Bound clients get the service instance directly through LocalBinder.
 */
package com.brivolix.musiic.player;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.brivolix.musiic.R;
import com.brivolix.musiic.activities.MainActivity;
import com.brivolix.musiic.model.Playlist;
import com.brivolix.musiic.model.Song;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class PlaybackService extends Service implements IPlayback, IPlayback.Callback {
    /**
     * Intent actions handled by onStartCommand; the notification buttons send some of them back to
     * this service through getPendingIntent.
     */
    public static final String ACTION_PLAY_TOGGLE = "com.play.tube.mtube.ACTION.PLAY_TOGGLE";
    public static final String ACTION_PLAY_NEXT = "com.play.tube.mtube.ACTION.NEXT";
    public static final String ACTION_PLAY_LAST= "com.play.tube.mtube.ACTION.PLAY_LAST";
    public static final String ACTION_PLAY_MODE_TOGLE = "com.play.tube.mtube.ACTION.PLAY_MODE_TOGLE";
    public static final String ACTION_GET_STATUS = "com.play.tube.mtube.ACTION.GET_STATUS";
    public static final String ACTION_GET_PROGRESS= "com.play.tube.mtube.ACTION.GET_PROGRESS";
    public static final String ACTION_SEEK_TO= "com.play.tube.mtube.ACTION.SEEK_TO";
    public static final String ACTION_START= "com.play.tube.mtube.ACTION.START_SERVICE";
    public static final String ACTION_STOP_SERVICE = "com.play.tube.mtube.ACTION.STOP_SERVICE";
    /**
     * One fixed id, so each startForeground call replaces the same notification instead of adding
     * another.
     */
    public static final int NOTIFICATION_ID = 101;
    /**
     * Returned from onBind so clients in the same process can cast it and call getService.
     */
    private final Binder mBinder = new LocalBinder();
    /**
     * Set in onCreate; every IPlayback method below forwards to it.
     */
    private Player mPlayer;
    /**
     * Built once and then reused; each showNotification only updates their state.
     */
    private RemoteViews mContentViewSmall;
    private RemoteViews mContentViewBig;
    /**
     * Latest notification posted; set to null by the stop action so that a late artwork download
     * no longer re-posts it.
     */
    private Notification notification;

    public PlaybackService() {
    }

    /**
     * The IPlayback methods from here through releasePlayer only forward to mPlayer.
     */
    @Override
    public void setPlayList(Playlist mPlayList) {
        mPlayer.setPlayList(mPlayList);
    }

    @Override
    public boolean play() {
        return mPlayer.play();
    }

    @Override
    public boolean play(Playlist playlist) {
        return mPlayer.play(playlist);
    }

    @Override
    public boolean play(Playlist playlist, int index) {
        return mPlayer.play(playlist, index);
    }

    @Override
    public boolean play(Song song) {
        return mPlayer.play(song);
    }

    @Override
    public boolean playLast() {
        return mPlayer.playLast();
    }

    @Override
    public boolean playNext() {
        return mPlayer.playNext();
    }

    @Override
    public boolean pause() {
        return mPlayer.pause();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public int getProgress() {
        return mPlayer.getProgress();
    }

    @Override
    public Song getPlayingSong() {
        return mPlayer.getPlayingSong();
    }

    @Override
    public boolean seekTo(int progress) {
        return mPlayer.seekTo(progress);
    }

    @Override
    public void setPlayMode(PlayMode mode) {
        mPlayer.setPlayMode(mode);
    }

    @Override
    public void registerCallback(Callback callback) {
        mPlayer.registerCallback(callback);
    }

    @Override
    public void unregisterCallback(Callback callback) {
        mPlayer.unregisterCallback(callback);
    }

    @Override
    public void removeCallbacks() {
        mPlayer.removeCallbacks();
    }

    @Override
    public void releasePlayer() {
        mPlayer.releasePlayer();
    }

    /**
     * The Song cast selects putExtra(String, Serializable); Song is also Parcelable, so without
     * the cast the call would be ambiguous.
     */
    @Override
    public void onSwithLast(Song last) {
        Intent intent = new Intent();
        intent.setAction("MY_ACTION");
        intent.putExtra("DATA_PASSED", "PLAY_LAST");
        intent.putExtra("SONG", (Serializable) last);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        showNotification();
    }

    @Override
    public void onSwithNext(Song next) {
        Intent intent = new Intent();
        intent.setAction("MY_ACTION");
        intent.putExtra("DATA_PASSED", "PLAY_NEXT");
        intent.putExtra("SONG", (Serializable) next);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        showNotification();
    }

    @Override
    public void onComplete(Song next) {
        Intent intent = new Intent();
        intent.setAction("MY_ACTION");
        intent.putExtra("DATA_PASSED", "COMPLETE");
        intent.putExtra("SONG", (Serializable) next);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        showNotification();
    }

    /**
     * Sends the new playing state under STATUS and redraws the play or pause icon in the
     * notification.
     */
    @Override
    public void playStatusChange(boolean isPlaying) {
        Log.e("TEST", "PlaybackService playStatusChange");
        Intent intent = new Intent();
        intent.setAction("MY_ACTION");
        intent.putExtra("DATA_PASSED", "PLAY_PAUSE");
        intent.putExtra("STATUS", isPlaying);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        showNotification();
    }

    /**
     * Unlike the event broadcasts, this puts SONG into a Bundle as a Parcelable, so receivers read
     * it according to the DATA_PASSED tag. Progress and duration come straight from the player.
     */
    public void getStatus() {
        Intent intent = new Intent();
        intent.setAction("MY_ACTION");
        Bundle bundle = new Bundle();
        bundle.putString("DATA_PASSED", "STATUS");
        bundle.putBoolean("STATUS", mPlayer.isPlaying());
        bundle.putParcelable("SONG", mPlayer.getPlayingSong());
        bundle.putInt("PROGRESS", mPlayer.getProgress());
        bundle.putInt("DURATION", mPlayer.getDuration());
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Answers ACTION_GET_PROGRESS with the current progress and duration, without touching the
     * notification.
     */
    public void sendProgress() {
        Intent intent = new Intent();
        intent.setAction("MY_ACTION");
        intent.putExtra("DATA_PASSED", "PROGRESS");
        intent.putExtra("PROGRESS", getProgress());
        intent.putExtra("DURATION", mPlayer.getDuration());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    /**
     * Tells receivers the service is closing; no notification is shown afterwards.
     */
    public void onClose() {
        Intent intent = new Intent();
        intent.setAction("MY_ACTION");
        intent.putExtra("DATA_PASSED", "CLOSE");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    /**
     * Drops the foreground notification and stops listening to the player before asking the
     * framework to stop the given service.
     */
    @Override
    public boolean stopService(Intent name) {
        stopForeground(true);
        unregisterCallback(this);
        return super.stopService(name);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Registers this service for player events before any start command arrives.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mPlayer = Player.getInstance();
        mPlayer.registerCallback(this);
    }

    @Override
    public void onDestroy() {
        mPlayer.unregisterCallback(this);
        super.onDestroy();
    }

    /**
     * The stop action unregisters this service, so each start registers it again. Unregistering
     * first keeps a second registration from stacking on the first.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mPlayer.unregisterCallback(this);
        mPlayer.registerCallback(this);
        // A START_STICKY service restarted by the system can receive a null intent, which skips
        // all the actions.
        if (intent != null) {
            String action = intent.getAction();
            // Plays the parcelled playlist from the INDEX extra, which defaults to 0 when missing,
            // and posts the notification. This check stands apart from the else-if chain below.
            if (action.equals(ACTION_START)) {
                Bundle bundle = intent.getExtras();
                Playlist pl = bundle.getParcelable("PLAY_LIST");
                int startIndex = bundle.getInt("INDEX");
                mPlayer.play(pl, startIndex);
                showNotification();
            }
            if (ACTION_PLAY_TOGGLE.equals(action)) {
                if (isPlaying())
                    pause();
                else
                    play();
                // Redrawn here so the play or pause icon follows the toggle.
                showNotification();
            } else if (ACTION_PLAY_NEXT.equals(action)) {
                playNext();
            } else if (ACTION_PLAY_LAST.equals(action)) {
                playLast();
            } else if (ACTION_PLAY_MODE_TOGLE.equals(action)) {
                // The mode arrives as a Serializable extra and is cast back to PlayMode.
                PlayMode playMode = (PlayMode) intent.getSerializableExtra("PLAY_MODE");
                mPlayer.setPlayMode(playMode);
            }else if (ACTION_GET_STATUS.equals(action)) {
                getStatus();
            }else if (ACTION_GET_PROGRESS.equals(action)) {
                sendProgress();
            } else if (ACTION_SEEK_TO.equals(action)) {
                // A missing PROGRESS extra seeks to 0.
                int progress = intent.getIntExtra("PROGRESS", 0);
                seekTo(progress);
            } else if (ACTION_STOP_SERVICE.equals(action)) {
                if(isPlaying()) pause();
                onClose();
                stopForeground(true);
                notification = null;
                unregisterCallback(this);
            }
        }
        // Asks the system to recreate the service after it is killed; the recreated start may get
        // a null intent.
        return START_STICKY;
    }

    /**
     * Builds an ongoing max-priority notification from the custom small and big views; tapping it
     * opens MainActivity. startForeground keeps the service in the foreground, and repeat calls
     * update the same notification.
     */
    private void showNotification() {
        Log.e("NOTI","showNotification");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), 0);
        this.notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.musictube75)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setCustomContentView(getSmallContentView())
                .setCustomBigContentView(getBigContentView())
                .setPriority(Notification.PRIORITY_MAX)
                .setOngoing(true).build();
        startForeground(NOTIFICATION_ID, this.notification);
    }

    /**
     * Layout inflation and button wiring happen once; updateRemoteViews runs on every call so the
     * view reflects the current song.
     */
    private RemoteViews getSmallContentView() {
        if (mContentViewSmall == null) {
            mContentViewSmall = new RemoteViews(getPackageName(), R.layout.remote_view_music_player_small);
            setUpRemoteView(mContentViewSmall);
        }
        updateRemoteViews(mContentViewSmall);
        return mContentViewSmall;
    }

    private RemoteViews getBigContentView() {
        if (mContentViewBig == null) {
            mContentViewBig = new RemoteViews(getPackageName(), R.layout.remote_view_music_player);
            setUpRemoteView(mContentViewBig);
        }
        updateRemoteViews(mContentViewBig);
        return mContentViewBig;
    }

    /**
     * Each button's PendingIntent starts this service with one action, which onStartCommand then
     * handles.
     */
    private void setUpRemoteView(RemoteViews remoteView) {

        remoteView.setImageViewResource(R.id.imgClose, R.drawable.close);
        remoteView.setImageViewResource(R.id.btnPlayBack, R.drawable.backbtn);
        remoteView.setImageViewResource(R.id.btnPlayNext, R.drawable.nextbtn);
        remoteView.setOnClickPendingIntent(R.id.imgClose, getPendingIntent(ACTION_STOP_SERVICE));
        remoteView.setOnClickPendingIntent(R.id.btnPlayBack, getPendingIntent(ACTION_PLAY_LAST));
        remoteView.setOnClickPendingIntent(R.id.btnPlayNext, getPendingIntent(ACTION_PLAY_NEXT));
        remoteView.setOnClickPendingIntent(R.id.btnPlayPause, getPendingIntent(ACTION_PLAY_TOGGLE));
    }

    /**
     * The play or pause icon is set even with no current song; title and thumbnail are set only
     * when there is one.
     */
    private void updateRemoteViews(RemoteViews remoteView) {
        Song currentSong = mPlayer.getPlayingSong();
        remoteView.setImageViewResource(R.id.btnPlayPause,
                isPlaying()
                        ? R.drawable.pause
                        : R.drawable.playbtn);
        if (currentSong != null) {
            remoteView.setTextViewText(R.id.tvNameSong, currentSong.getTitle());

            Log.e("RemoteViews",currentSong.toString());
            // For local songs artwork_url holds a file path, shown through a file Uri with no
            // download.
            if (currentSong.isLocal()) {
                File file = new File(currentSong.getArtwork_url());
                Uri uri = Uri.fromFile(file);
                remoteView.setImageViewUri(R.id.imgThumbnail, uri);
            } else {
                // Picasso's synchronous get() runs on the AsyncTask worker. The thumbnail is set
                // and the notification shown again once the download finishes, so this method
                // does not wait for it.
                        new AsyncTask<Void, Void, Bitmap>() {
                                @Override
                                protected Bitmap doInBackground(Void... params) {
                                    Bitmap bmp = null;
                                    try {
                                        bmp = Picasso.with(PlaybackService.this).load(currentSong.getArtwork_url())
                                                .resize(200, 200).placeholder(R.drawable.musictube75).error(R.drawable.musical).get();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    return bmp;
                                }

                                @Override
                                protected void onPostExecute(Bitmap artwork) {
                                    // A failed load, a song no longer playing or a closed
                                    // notification sets nothing; the reused RemoteViews then
                                    // keeps the previous thumbnail.
                                    if (artwork != null && currentSong == mPlayer.getPlayingSong()
                                            && notification != null) {
                                        remoteView.setImageViewBitmap(R.id.imgThumbnail, artwork);
                                        startForeground(NOTIFICATION_ID, notification);
                                    }
                                }
                            }.execute();
            }
        }
    }

    /**
     * Every PendingIntent uses request code 0 and no flags. They stay distinct because
     * PendingIntent matching compares the Intent action, which differs for each button.
     */
    private PendingIntent getPendingIntent(String act) {

        return PendingIntent.getService(this, 0, new Intent(act, null, this, PlaybackService.class), 0);
    }

    /**
     * Gives bound clients a direct reference to the running service; this works only within the
     * same process.
     */
    public class LocalBinder extends Binder {
        public PlaybackService getService() {
            return PlaybackService.this;
        }
    }
}
