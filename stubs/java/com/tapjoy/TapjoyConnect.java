// Stand-in for the Tapjoy SDK's TapjoyConnect: a connect request succeeds for a non-empty app id
// and secret and fails otherwise; keeps what the last request was given.
package com.tapjoy;

import android.content.Context;

import java.util.Hashtable;

public class TapjoyConnect {
    public static volatile String appId;
    public static volatile String secretKey;
    public static volatile Hashtable<String, Object> flags;
    public static volatile boolean connected;

    public static void requestTapjoyConnect(Context context, String id, String secret,
            Hashtable<String, Object> connectFlags, TapjoyConnectNotifier notifier) {
        appId = id;
        secretKey = secret;
        flags = connectFlags == null ? null : new Hashtable<String, Object>(connectFlags);
        connected = id != null && !id.isEmpty() && secret != null && !secret.isEmpty();
        if (notifier != null) {
            if (connected) {
                notifier.connectSuccess();
            } else {
                notifier.connectFail();
            }
        }
    }
}
