// Stand-in for Google Play games' GamesActivityResultCodes: the result code a games screen returns
// when the player must sign in again.
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
    public static final int RESULT_RECONNECT_REQUIRED = 10001;

    private GamesActivityResultCodes() {
    }
}
