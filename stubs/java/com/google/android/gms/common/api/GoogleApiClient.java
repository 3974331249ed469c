// Stand-in for Google Play services' GoogleApiClient: a connection flag and the achievements
// unlocked through this client.
package com.google.android.gms.common.api;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class GoogleApiClient {
    private volatile boolean connected;
    /** Achievement ids unlocked through this client, in unlock order. */
    public final Set<String> unlockedAchievements = new CopyOnWriteArraySet<String>();

    public void connect() {
        // Connects at once; the real client connects asynchronously and reports through callbacks.
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
