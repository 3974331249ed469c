// Stand-in for the GameAnalytics SDK's GAPlatform: keeps the activity it was initialized with
// and counts the activity's stop, pause and resume calls.
package com.gameanalytics.sdk;

import android.app.Activity;

public class GAPlatform {
    /** The activity given to initializeWithActivity, or null. */
    public static Activity activity;
    /** The last lifecycle call seen: "none", "initialized", "stopped", "paused" or "resumed". */
    public static String state = "none";
    public static int stoppedCount;
    public static int pausedCount;
    public static int resumedCount;

    public static void initializeWithActivity(Activity a) {
        activity = a;
        state = "initialized";
    }

    public static void onActivityStopped(Activity a) {
        stoppedCount++;
        state = "stopped";
    }

    public static void onActivityPaused(Activity a) {
        pausedCount++;
        state = "paused";
    }

    public static void onActivityResumed(Activity a) {
        resumedCount++;
        state = "resumed";
    }

    /** Forgets everything kept (for tests). */
    public static void reset() {
        activity = null;
        state = "none";
        stoppedCount = 0;
        pausedCount = 0;
        resumedCount = 0;
    }
}
