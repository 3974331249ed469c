// Stand-in for the GameAnalytics SDK's GAPlatform: keeps the activity it was initialized with
// and the last of the activity's stop, pause and resume calls.
package com.gameanalytics.sdk;

import android.app.Activity;

public class GAPlatform {
    /** The activity given to initializeWithActivity, or null. */
    public static Activity activity;
    /** The last lifecycle call seen: "none", "initialized", "stopped", "paused" or "resumed". */
    public static String state = "none";

    public static void initializeWithActivity(Activity a) {
        activity = a;
        state = "initialized";
    }

    public static void onActivityStopped(Activity a) {
        state = "stopped";
    }

    public static void onActivityPaused(Activity a) {
        state = "paused";
    }

    public static void onActivityResumed(Activity a) {
        state = "resumed";
    }

    /** Forgets everything kept (for tests). */
    public static void reset() {
        activity = null;
        state = "none";
    }
}
