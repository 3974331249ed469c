// Stand-in for the Play games sample's GameHelper: a local sign-in. Silent sign-in (onStart)
// fails unless already signed in; a user-initiated sign-in signs in one local player; friends
// come back as an empty list.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesActivityResultCodes;

import java.util.ArrayList;
import java.util.List;

public class GameHelper {
    public interface GameHelperListener {
        void onSignInSucceeded();
        void onSignInFailed();
        void onFriendsFetched(List<Object[]> friends);
    }

    /** The local player that a user-initiated sign-in signs in. */
    public static final String LOCAL_PLAYER_ID = "local-player-1";
    public static final String LOCAL_PLAYER_FIRST_NAME = "Local";
    public static final String LOCAL_PLAYER_LAST_NAME = "Player";
    public static final String LOCAL_PLAYER_NAME = "Local Player";

    public String personId;
    public String personFirstName;
    public String personLastName;
    public String personName;

    public final Activity activity;
    public final int clientsToUse;
    public boolean debugLog;

    private final GoogleApiClient client = new GoogleApiClient();
    private GameHelperListener listener;
    private volatile boolean connecting;

    public GameHelper(Activity activity, int clientsToUse) {
        this.activity = activity;
        this.clientsToUse = clientsToUse;
    }

    public void enableDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public void setup(GameHelperListener l) {
        listener = l;
    }

    public GoogleApiClient getApiClient() {
        return client;
    }

    public boolean isSignedIn() {
        return client.isConnected();
    }

    public boolean isConnecting() {
        return connecting;
    }

    /** Silent sign-in: succeeds only when the player is already signed in. */
    public void onStart(Activity a) {
        // Reports failure instead of trying a silent connection, as the sample's onStart does.
        GameHelperListener l = requireListener();
        if (client.isConnected()) {
            l.onSignInSucceeded();
        } else {
            l.onSignInFailed();
        }
    }

    public void beginUserInitiatedSignIn() {
        GameHelperListener l = requireListener();
        connecting = true;
        personId = LOCAL_PLAYER_ID;
        personFirstName = LOCAL_PLAYER_FIRST_NAME;
        personLastName = LOCAL_PLAYER_LAST_NAME;
        personName = LOCAL_PLAYER_NAME;
        // Connects at once with no sign-in screen, unlike the sample, which connects
        // asynchronously.
        client.connect();
        connecting = false;
        l.onSignInSucceeded();
    }

    /** Signs out: the client disconnects and the person fields are cleared. */
    public void disconnect() {
        client.disconnect();
        personId = null;
        personFirstName = null;
        personLastName = null;
        personName = null;
    }

    public void getFriends() {
        requireListener().onFriendsFetched(new ArrayList<Object[]>());
    }

    /** A games screen that answers RESULT_RECONNECT_REQUIRED signs the player out. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
            disconnect();
        }
    }

    private GameHelperListener requireListener() {
        if (listener == null) {
            throw new IllegalStateException("GameHelper: setup() must be called first");
        }
        return listener;
    }
}
