// Stand-in for the ad network (stubs/): the app's two ad calls show no ad.
package com.brivolix.musiic.Utils;

import android.app.Activity;

public class AdUtils {

    public static void showFullScreenAd(Activity activity) {
    }

    public static void showFullScreenAd2(Activity activity) {
    }
}
