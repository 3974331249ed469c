/*
 * Base class for whatever receives v1 billing results. ResponseHandler calls the package-private
 * post methods from whichever thread delivered the response; each one posts a Runnable, so the
 * matching abstract callback runs later on the Handler's thread, in posting order. Subclasses
 * implement the four callbacks; onPurchaseStateChange has no post method in this class.
 */
package com.alnetia.tf.billingv1;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives billing responses from ResponseHandler; each callback runs on the observer's Handler.
 */
public abstract class PurchaseObserver {
    private final Activity mActivity;
    /**
     * Decides the thread every callback runs on; each post method posts to it.
     */
    private final Handler mHandler;

    public PurchaseObserver(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public abstract void onBillingSupported(boolean supported, String type);

    public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                                               int quantity, long purchaseTime, String developerPayload);

    public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                                                   Consts.ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                                                       Consts.ResponseCode responseCode);

    /**
     * The arguments are captured as finals; onBillingSupported runs after this method returns,
     * never inside it.
     */
    void postBillingSupported(final boolean supported, final String type) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onBillingSupported(supported, type);
            }
        });
    }

    void postRequestPurchaseResponse(final BillingService.RequestPurchase request,
                                     final Consts.ResponseCode responseCode) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onRequestPurchaseResponse(request, responseCode);
            }
        });
    }

    void postRestoreTransactionsResponse(final BillingService.RestoreTransactions request,
                                         final Consts.ResponseCode responseCode) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onRestoreTransactionsResponse(request, responseCode);
            }
        });
    }
}
