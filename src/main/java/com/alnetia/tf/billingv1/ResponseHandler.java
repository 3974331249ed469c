/*
 * Static relay from BillingService to at most one PurchaseObserver. register replaces any earlier
 * observer; unregister clears it only when the given observer is still the registered one, so a
 * late unregister from an old observer leaves a newer one in place. All methods share the class
 * lock, so an observer can't be swapped halfway through a delivery.
 */
package com.alnetia.tf.billingv1;

import android.util.Log;

/**
 * Hands BillingService's responses to the one registered PurchaseObserver; with none registered
 * they are only logged.
 */
public class ResponseHandler {
    private static final String TAG = "tf.ResponseHandler";

    private static PurchaseObserver sPurchaseObserver;

    public static synchronized void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }

    public static synchronized void unregister(PurchaseObserver observer) {
        if (sPurchaseObserver == observer) sPurchaseObserver = null;
    }

    /**
     * With no observer the response is lost after a debug log; nothing is kept for an observer
     * registered later.
     */
    static synchronized void checkBillingSupportedResponse(boolean supported, String type) {
        if (sPurchaseObserver == null) {
            Log.d(TAG, "no observer for billing supported " + supported + " " + type);
            return;
        }
        sPurchaseObserver.postBillingSupported(supported, type);
    }

    static synchronized void responseCodeReceived(BillingService.RequestPurchase request,
                                                  Consts.ResponseCode responseCode) {
        if (sPurchaseObserver == null) {
            Log.d(TAG, "no observer for purchase response " + request.mProductId + " " + responseCode);
            return;
        }
        sPurchaseObserver.postRequestPurchaseResponse(request, responseCode);
    }

    static synchronized void responseCodeReceived(BillingService.RestoreTransactions request,
                                                  Consts.ResponseCode responseCode) {
        if (sPurchaseObserver == null) {
            Log.d(TAG, "no observer for restore response " + responseCode);
            return;
        }
        sPurchaseObserver.postRestoreTransactionsResponse(request, responseCode);
    }
}
