// Stand-in for the Welberix record library's UnityEventTracker: keeps every event it receives.
package com.welberix.recordlib_android.event_tracking;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityEventTracker {
    /** Copies of the events received, in order. */
    public static final List<HashMap<String, String>> events =
            new CopyOnWriteArrayList<HashMap<String, String>>();

    public static void trackEvent(HashMap<String, String> eventParams) {
        events.add(new HashMap<String, String>(eventParams));
    }
}
