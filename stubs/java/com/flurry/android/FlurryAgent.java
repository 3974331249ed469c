// Stand-in for the Flurry SDK's FlurryAgent: keeps the API key, the open sessions and the logged
// events (with their parameters).
package com.flurry.android;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FlurryAgent {
    /** One logged event: its name and its parameters (an empty map when none were given). */
    public static class LoggedEvent {
        public final String name;
        public final Map<String, String> params;

        LoggedEvent(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + params;
        }
    }

    public static String apiKey;
    /** Sessions started and not yet ended. */
    public static int openSessions;
    /** Sessions started in all. */
    public static int sessionsStarted;
    public static final List<LoggedEvent> events = new CopyOnWriteArrayList<LoggedEvent>();

    /**
     * Ignored here; the SDK turns its own logging on or off.
     */
    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String key) {
        apiKey = key;
    }

    public static void onStartSession(Context context) {
        openSessions++;
        sessionsStarted++;
    }

    public static void onEndSession(Context context) {
        if (openSessions > 0) {
            openSessions--;
        }
    }

    public static void logEvent(String name) {
        events.add(new LoggedEvent(name, Collections.<String, String>emptyMap()));
    }

    public static void logEvent(String name, Map<String, String> params) {
        Map<String, String> copy = params == null
                ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<String, String>(params));
        events.add(new LoggedEvent(name, copy));
    }

    /** Forgets everything kept (for tests). */
    public static void reset() {
        apiKey = null;
        openSessions = 0;
        sessionsStarted = 0;
        events.clear();
    }
}
