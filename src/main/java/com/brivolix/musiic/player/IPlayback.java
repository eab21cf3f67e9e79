/*
 * The playback operations and listener hooks that Player implements, with boolean results telling
 * whether the action took place.
 */
package com.brivolix.musiic.player;

import com.brivolix.musiic.model.Playlist;
import com.brivolix.musiic.model.Song;

public interface IPlayback {

    void setPlayList(Playlist list);

    boolean play();

    boolean play(Playlist list);

    boolean play(Playlist list, int startIndex);

    boolean play(Song song);

    boolean playLast();

    boolean playNext();

    boolean pause();

    boolean isPlaying();

    int getProgress();

    Song getPlayingSong();

    boolean seekTo(int progress);

    void setPlayMode(PlayMode playMode);

    void registerCallback(Callback callback);

    void unregisterCallback(Callback callback);

    void removeCallbacks();

    void releasePlayer();

    /**
     * Player calls these on every registered callback; the song-switch calls come before the
     * status change that the following play reports.
     */
    interface Callback {

        void onSwithLast(Song last);

        void onSwithNext(Song next);

        void onComplete(Song next);

        void playStatusChange(boolean isPlaying);
    }
}
