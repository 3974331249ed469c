// Stand-in for the Tapjoy SDK's TapjoyConnect: a connect request succeeds for a non-empty app id
// and secret and fails otherwise.
package com.tapjoy;

import android.content.Context;

import java.util.Hashtable;

public class TapjoyConnect {
    public static void requestTapjoyConnect(Context context, String id, String secret,
            Hashtable<String, Object> connectFlags, TapjoyConnectNotifier notifier) {
        // Unlike the real SDK, this answers at once, without contacting Tapjoy's servers.
        if (id != null && !id.isEmpty() && secret != null && !secret.isEmpty()) {
            notifier.connectSuccess();
        } else {
            notifier.connectFail();
        }
    }
}
