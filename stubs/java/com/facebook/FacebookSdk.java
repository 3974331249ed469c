// Stand-in for the Facebook SDK's FacebookSdk: keeps the application context it is initialized with.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    /**
     * Keeps the given context itself, unlike the SDK, which keeps its application context.
     */
    public static void sdkInitialize(Context context) {
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
