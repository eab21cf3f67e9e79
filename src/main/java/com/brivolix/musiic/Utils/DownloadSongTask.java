/*
 * Downloads a song's files off the main thread and reports the result with a toast. doInBackground
 * creates the folder and calls save for the stream and then, if there is one, the artwork; any
 * IOException ends the task with false. save copies one HTTP response body into a file, and
 * onPostExecute, run on the main thread, picks the message from the returned flag. Only files are
 * written; no database row is touched here.
 */
package com.brivolix.musiic.Utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.brivolix.musiic.model.Song;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a song's stream and artwork under Constants.FOLDER, at the paths that the download record
 * names: title + "." + original_format and title + ".jpg".
 */
public class DownloadSongTask extends AsyncTask<Void, Void, Boolean> {
    private Activity activity;
    private Song song;

    public DownloadSongTask(Activity activity, Song song) {
        this.activity = activity;
        this.song = song;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // The return value is ignored; if the folder can't be made, opening the file in save
            // fails with an IOException instead.
            new File(Constants.FOLDER).mkdirs();
            save(song.getStream_url(), Constants.FOLDER + song.getTitle() + "." + song.getOriginal_format());
            // A failed stream download skips this step; a failed artwork download still leaves the
            // saved stream file but reports failure.
            if (song.getArtwork_url() != null && !song.getArtwork_url().equalsIgnoreCase("")) {
                save(song.getArtwork_url(), Constants.FOLDER + song.getTitle() + ".jpg");
            }
            return true;
        } catch (IOException e) {
            Log.e("DOWNLOAD", song.toString(), e);
            return false;
        }
    }

    private void save(String url, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The status is checked before the output file is opened, so a refused URL leaves no
            // file behind.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + " answered " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(path);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        Toast.makeText(activity, done ? "Downloaded " + song.getTitle() : "Download failed: " + song.getTitle(),
                Toast.LENGTH_SHORT).show();
    }
}
