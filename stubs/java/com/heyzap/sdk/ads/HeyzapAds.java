// Stand-in for the Heyzap ads SDK's HeyzapAds: start, the listener interfaces, the back button,
// and the ad now showing. What a person does inside a showing ad is simulated by
// clickShowingAd() and finishShowingAd().
package com.heyzap.sdk.ads;

import android.app.Activity;

public class HeyzapAds {
    public interface OnStatusListener {
        void onShow(String tag);
        void onClick(String tag);
        void onHide(String tag);
        void onFailedToShow(String tag);
        void onAvailable(String tag);
        void onFailedToFetch(String tag);
        void onAudioStarted();
        void onAudioFinished();
    }

    public interface OnIncentiveResultListener {
        void onComplete(String tag);
        void onIncomplete(String tag);
    }

    /** Set by start(); fetches fail (onFailedToFetch) until then. */
    public static volatile boolean started;
    /** False simulates a network with no ad to give: every fetch fails (onFailedToFetch). */
    public static volatile boolean adsInStock = true;

    private static AdUnit showingUnit;
    private static String showingTag;

    public static void start(String id, Activity activity) {
        start(id, activity, 0);
    }

    public static void start(String id, Activity activity, int flags) {
        // Ignores the id, activity and flags; the SDK starts with the given publisher id.
        started = true;
    }

    /**
     * Does nothing here; the SDK opens its test activity.
     */
    public static void startTestActivity(Activity activity) {
    }

    /** Closes a showing ad early and answers true; answers false when no ad is showing. */
    public static boolean onBackPressed() {
        return endShowing(false);
    }

    /** Simulates a click on the showing ad (onClick); the ad stays open. False if none shows. */
    public static boolean clickShowingAd() {
        AdUnit unit;
        String tag;
        synchronized (HeyzapAds.class) {
            unit = showingUnit;
            tag = showingTag;
        }
        if (unit == null) {
            return false;
        }
        unit.click(tag);
        return true;
    }

    /** Simulates watching the showing ad to its end (onComplete for an incentivized ad, then onAudioFinished, onHide). */
    public static boolean finishShowingAd() {
        return endShowing(true);
    }

    /** The kind of ad now showing ("interstitial", "video" or "incentivized"), or null. */
    public static synchronized String getShowingKind() {
        return showingUnit == null ? null : showingUnit.kind;
    }

    /** Forgets everything kept: not started, no fetched ads, no listeners, nothing showing (for tests). */
    public static void reset() {
        synchronized (HeyzapAds.class) {
            showingUnit = null;
            showingTag = null;
        }
        started = false;
        adsInStock = true;
        InterstitialAd.UNIT.reset();
        VideoAd.UNIT.reset();
        IncentivizedAd.UNIT.reset();
    }

    static synchronized boolean beginShowing(AdUnit unit, String tag) {
        if (showingUnit != null) {
            return false;
        }
        showingUnit = unit;
        showingTag = tag;
        return true;
    }

    private static boolean endShowing(boolean completed) {
        AdUnit unit;
        String tag;
        synchronized (HeyzapAds.class) {
            unit = showingUnit;
            tag = showingTag;
            showingUnit = null;
            showingTag = null;
        }
        if (unit == null) {
            return false;
        }
        unit.end(tag, completed);
        return true;
    }
}
