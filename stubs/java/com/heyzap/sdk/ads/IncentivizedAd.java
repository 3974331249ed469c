// Stand-in for the Heyzap ads SDK's IncentivizedAd: fetch, check and show rewarded video ads by
// tag, reporting to its status listener and, when it ends, to its incentive result listener.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class IncentivizedAd {
    static final AdUnit UNIT = new AdUnit("incentivized", true, true);

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        UNIT.statusListener = listener;
    }

    public static void setOnIncentiveResultListener(HeyzapAds.OnIncentiveResultListener listener) {
        UNIT.incentiveListener = listener;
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
