// Stand-in for the Tapjoy SDK's TapjoyConnectNotifier: told whether a connect request succeeded.
package com.tapjoy;

public interface TapjoyConnectNotifier {
    void connectSuccess();
    void connectFail();
}
