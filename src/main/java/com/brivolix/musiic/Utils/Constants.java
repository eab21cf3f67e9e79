package com.brivolix.musiic.Utils;

import android.os.Environment;

import java.io.File;
import java.util.Locale;

public class Constants {
    /**
     * The track API that APIService calls. Its default is the track API stand-in on this machine
     * (stubs/trackapi); a test or a build points it elsewhere.
     */
    public static String API_URL = "http://localhost:8080/";
    public static final String CLIENT_ID = "musiic-client";
    public static final int LIMIT = 50;
    public static final String ORDER = "hotness";
    /**
     * Downloads go here; callers append a file name.
     */
    public static final String FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "Musiic" + File.separator;

    /**
     * Formats a duration in seconds as m:ss, e.g. 215 becomes 3:35.
     */
    public static String getDuration(int seconds) {
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
