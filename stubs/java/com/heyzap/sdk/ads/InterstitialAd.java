// Stand-in for the Heyzap ads SDK's InterstitialAd: fetch, check and show interstitial ads by tag.
// No status listener is set for it, so it reports to no one.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class InterstitialAd {
    static final AdUnit UNIT = new AdUnit("interstitial", false, false);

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
