// Stand-in for the Heyzap ads SDK's VideoAd: fetch, check and show video ads by tag, reporting
// to its status listener (video ads play audio).
package com.heyzap.sdk.ads;

import android.app.Activity;

public class VideoAd {
    static final AdUnit UNIT = new AdUnit("video", true, false);

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        UNIT.statusListener = listener;
    }

    public static void fetch(String tag) {
        UNIT.fetch(tag);
    }

    public static boolean isAvailable(String tag) {
        return UNIT.isAvailable(tag);
    }

    public static void display(Activity activity, String tag) {
        UNIT.display(activity, tag);
    }
}
