/*
 * Track data object that Gson fills from the JSON keys named in @SerializedName and that Android
 * parcels between components. It also implements Serializable, so it can travel as either extra
 * type. Local and favourite flags sit beside the remote fields, together with a playing flag that
 * is not parcelled or cloned. duration is divided by 1000 in the full constructor and in
 * setDuration. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.brivolix.musiic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Song implements Serializable, Parcelable {
    public static String ID = "id";
    public static String TITLE = "title";
    public static String DURATION = "duration";
    public static String STREAM_URL = "stream_url";
    public static String ARTWORK_URL = "artwork_url";
    public static String PLAYBACK_COUNT = "playback_count";
    public static String LIKES_COUNT = "likes_count";
    public static String ORIGINAL_FORMAT = "original_format";
    public static String PERMALINK_URL = "permalink_url";
    public static String IS_LOCAL = "is_local";
    public static String IS_LOVING = "is_loving";

    // my parcelable implementation
    public static final Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>() {
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
    /**
     * Gson assigns these fields directly from the matching JSON keys, without going through the
     * constructor or setters, so duration keeps the raw value from the response.
     */
    @SerializedName("likes_count")
    private int likes_count;
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("duration")
    private int duration;
    @SerializedName("stream_url")
    private String stream_url;
    @SerializedName("artwork_url")
    private String artwork_url;
    @SerializedName("playback_count")
    private int playback_count;
    @SerializedName("original_format")
    private String original_format;
    @SerializedName("permalink_url")
    private String permalink_url;

    /**
     * Not parcelled and not copied by clone, so copies and unparcelled songs always start as not
     * playing.
     */
    private boolean isPlaying = false;
    private boolean isLocal = false;
    private boolean isLoving = false;

    //** Constructors **//
    public Song() {
    }

    /**
     * duration is divided with integer division, dropping the remainder: 215500 becomes 215.
     */
    public Song(int likes_count, int id, String title, int duration, String stream_url, String artwork_url, int playback_count, String original_format, String permalink_url) {
        this.likes_count = likes_count;
        this.id = id;
        this.title = title;
        this.duration = duration / 1000;
        this.stream_url = stream_url;
        this.artwork_url = artwork_url;
        this.playback_count = playback_count;
        this.original_format = original_format;
        this.permalink_url = permalink_url;
    }

    /**
     * Reads in the order writeToParcel writes: id first, then the strings and ints, then two bytes
     * for the flags.
     */
    public Song(Parcel in) {
        id = in.readInt();
        title = in.readString();
        duration = in.readInt();
        stream_url = in.readString();
        artwork_url = in.readString();
        playback_count = in.readInt();
        likes_count = in.readInt();
        original_format = in.readString();
        permalink_url = in.readString();
        // A byte is non-zero for true, matching the 1 or 0 written in writeToParcel.
        isLocal = in.readByte() != 0;
        isLoving = in.readByte() != 0;

    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Divides like the constructor, so setDuration(3000) followed by getDuration() returns 3.
     */
    public void setDuration(int duration) {
        this.duration = duration / 1000;
    }

    public void setStream_url(String stream_url) {
        this.stream_url = stream_url;
    }

    public void setArtwork_url(String artwork_url) {
        this.artwork_url = artwork_url;
    }

    public void setPlayback_count(int playback_count) {
        this.playback_count = playback_count;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public boolean isLoving() {
        return isLoving;
    }

    public void setLoving(boolean loving) {
        isLoving = loving;
    }

    public String getStream_url() {
        return stream_url;
    }

    public String getArtwork_url() {
        return artwork_url;
    }

    public int getPlayback_count() {
        return playback_count;
    }

    public String getOriginal_format() {
        return original_format;
    }

    public void setOriginal_format(String original_format) {
        this.original_format = original_format;
    }

    public void setPermalink_url(String permalink_url) {
        this.permalink_url = permalink_url;
    }

    public String getPermalink_url() {
        return permalink_url;
    }

    //** implementation **//
    @Override
    public String toString() {
        return "ID = " + id + ", Title: " + title + ", isLocal = " + isLocal;
    }

    @Override
    public Song clone() {
        Song song = new Song();
        song.id = this.id;
        song.stream_url = this.stream_url;
        song.title = this.title;
        song.duration = this.duration;
        song.artwork_url = this.artwork_url;
        song.playback_count = this.playback_count;
        song.likes_count = this.likes_count;
        song.original_format = this.original_format;
        song.permalink_url = this.permalink_url;
        song.isLocal = this.isLocal;
        song.isLoving = this.isLoving;
        return song;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the contract with the Parcel constructor; it differs from the declaration
     * order, e.g. id comes before likes_count.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.id);
        parcel.writeString(this.title);
        parcel.writeInt(this.duration);
        parcel.writeString(this.stream_url);
        parcel.writeString(this.artwork_url);
        parcel.writeInt(this.playback_count);
        parcel.writeInt(this.likes_count);
        parcel.writeString(this.original_format);
        parcel.writeString(this.permalink_url);
        parcel.writeByte((byte) (this.isLocal ? 1 : 0));
        parcel.writeByte((byte) (this.isLoving ? 1 : 0));
    }
}
