// Stand-in for the Facebook SDK's AccessToken: a user id and token string, and the current token.
package com.facebook;

public final class AccessToken {
    private static volatile AccessToken current;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Sets (or with null clears) the current token; the login stand-in calls this. */
    public static void setCurrentAccessToken(AccessToken t) {
        // Only sets the field; the SDK also caches and broadcasts the change.
        current = t;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
