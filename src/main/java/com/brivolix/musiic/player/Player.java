/*
 * Drives a single MediaPlayer from a Playlist and reports each change to the registered callbacks.
 * play() either resumes a paused song or resets the MediaPlayer and prepares the playlist's
 * current song; the other play methods, playLast, playNext and onCompletion change or replace the
 * playlist and then call it. isPaused separates resuming from starting over, so each path that
 * changes the song clears it first. After releasePlayer, the next getInstance builds a new
 * instance.
 */
package com.brivolix.musiic.player;

import android.media.MediaPlayer;
import android.util.Log;

import com.brivolix.musiic.model.Playlist;
import com.brivolix.musiic.model.Song;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The one MediaPlayer of the app. Progress, duration and seek positions are in milliseconds.
 */
public class Player implements IPlayback, MediaPlayer.OnCompletionListener {

    /**
     * Created by the first getInstance and set back to null by releasePlayer.
     */
    private static Player sInstance;

    private MediaPlayer mPlayer;
    private Playlist mPlayList;
    private List<Callback> mCallbacks = new ArrayList<>(2);
    // Set while a song is paused, so play() resumes it instead of preparing it again.
    private boolean isPaused;

    private Player() {
        mPlayList = new Playlist(new ArrayList<Song>());
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
    }

    public static synchronized Player getInstance() {
        if (sInstance == null) {
            sInstance = new Player();
        }
        return sInstance;
    }

    @Override
    public void setPlayList(Playlist list) {
        // A null list becomes an empty one, so mPlayList is never null; clearing isPaused makes
        // the next play() start the new list's song instead of resuming the old one.
        mPlayList = list == null ? new Playlist(new ArrayList<Song>()) : list;
        isPaused = false;
    }

    @Override
    public boolean play() {
        if (isPaused) {
            mPlayer.start();
            isPaused = false;
            notifyPlayStatusChanged(true);
            return true;
        }
        if (!mPlayList.prepare()) {
            return false;
        }
        // A downloaded song's stream_url is the path of its file, so both kinds play from it.
        Song song = mPlayList.getCurrentSong();
        try {
            // MediaPlayer takes a new data source only after reset returns it to the idle state;
            // prepare() is synchronous and blocks the calling thread until the source is ready.
            mPlayer.reset();
            mPlayer.setDataSource(song.getStream_url());
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            Log.e("Player", "play " + song, e);
            notifyPlayStatusChanged(false);
            return false;
        }
        notifyPlayStatusChanged(true);
        return true;
    }

    @Override
    public boolean play(Playlist list) {
        setPlayList(list);
        return play();
    }

    @Override
    public boolean play(Playlist list, int startIndex) {
        // For a list of 3 songs, indexes 0 to 2 pass, and 3 returns false without touching the
        // list or the current playback.
        if (list == null || startIndex < 0 || startIndex >= list.getItemCount()) {
            return false;
        }
        list.setPlayingIndex(startIndex);
        return play(list);
    }

    @Override
    public boolean play(Song song) {
        ArrayList<Song> songs = new ArrayList<>();
        songs.add(song);
        return play(new Playlist(songs), 0);
    }

    @Override
    public boolean playLast() {
        if (!mPlayList.hasLast()) {
            return false;
        }
        isPaused = false;
        // The views take the new song first, then the playing status that play() reports.
        notifyPlayLast(mPlayList.last());
        return play();
    }

    @Override
    public boolean playNext() {
        if (!mPlayList.hasNext(false)) {
            return false;
        }
        isPaused = false;
        notifyPlayNext(mPlayList.next());
        return play();
    }

    @Override
    public boolean pause() {
        if (!mPlayer.isPlaying()) {
            return false;
        }
        mPlayer.pause();
        isPaused = true;
        notifyPlayStatusChanged(false);
        return true;
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public int getProgress() {
        return mPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public Song getPlayingSong() {
        return mPlayList.getCurrentSong();
    }

    @Override
    public boolean seekTo(int progress) {
        // Only a current song is required; the position goes to MediaPlayer unchecked.
        if (getPlayingSong() == null) {
            return false;
        }
        mPlayer.seekTo(progress);
        return true;
    }

    @Override
    public void setPlayMode(PlayMode playMode) {
        mPlayList.setPlayMode(playMode);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The finished song is not paused; the next song is announced before play() reports its
        // status, and play()'s result is ignored because a failure already reached the callbacks
        // through play itself.
        isPaused = false;
        if (mPlayList.hasNext(true)) {
            notifyComplete(mPlayList.next());
            play();
        } else {
            notifyPlayStatusChanged(false);
        }
    }

    @Override
    public void registerCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    @Override
    public void unregisterCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public void removeCallbacks() {
        mCallbacks.clear();
    }

    @Override
    public void releasePlayer() {
        // A released MediaPlayer can't be used again, so the singleton is cleared; locking
        // Player.class matches the lock that the static synchronized getInstance takes.
        mPlayer.reset();
        mPlayer.release();
        mCallbacks.clear();
        synchronized (Player.class) {
            sInstance = null;
        }
    }

    private void notifyPlayStatusChanged(boolean isPlaying) {
        // This loop runs over the live list, so a callback must not register or unregister
        // callbacks from inside a notification.
        for (Callback callback : mCallbacks) {
            callback.playStatusChange(isPlaying);
        }
    }

    private void notifyPlayLast(Song song) {
        for (Callback callback : mCallbacks) {
            callback.onSwithLast(song);
        }
    }

    private void notifyPlayNext(Song song) {
        for (Callback callback : mCallbacks) {
            callback.onSwithNext(song);
        }
    }

    private void notifyComplete(Song song) {
        for (Callback callback : mCallbacks) {
            callback.onComplete(song);
        }
    }
}
