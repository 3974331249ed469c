/*
 * Sends requests to the market's v1 billing service and passes each response code to
 * ResponseHandler. A request made before the service is connected binds to it if no bind is
 * pending and waits in mPendingRequests; onServiceConnected drains that queue, running each
 * request or answering RESULT_SERVICE_UNAVAILABLE when the binder gives no interface. Every method
 * that touches the shared state holds the instance lock, so requests, connection callbacks and
 * unbind never interleave. setContext has to come before the first request, because binding and
 * every request bundle use the context.
 */
package com.alnetia.tf.billingv1;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * Client of the market's v1 billing service. The first request binds to it; requests wait until it
 * is connected, then go through sendBillingRequest, and each response goes to ResponseHandler.
 * Without a market service to bind to, requests answer false.
 */
public class BillingService implements ServiceConnection {
    private static final String TAG = "tf.BillingService";

    private static final String SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
    private static final String SERVICE_PACKAGE = "com.android.vending";

    /**
     * Null until setContext; bindService, unbindService and getPackageName all go through it.
     */
    private Context mContext;
    /**
     * Non-null only between a successful connection and a disconnect or unbind; while it is set,
     * request() runs requests at once instead of queueing them.
     */
    private IMarketBillingService mService;
    /**
     * True from a successful bindService until unbind, so requests made while the connection is
     * still pending queue up instead of binding a second time.
     */
    private boolean mBound = false;
    /** Connected, but with no market service behind the binder: requests answer false. */
    private boolean mNoService = false;
    /**
     * Requests waiting for the connection; onServiceConnected answers each one and clears the
     * list, and unbind drops them with no response at all.
     */
    private final ArrayList<BillingRequest> mPendingRequests = new ArrayList<BillingRequest>();

    /**
     * One request to the market; run() sends it and hands the response on.
     */
    abstract class BillingRequest {
        abstract void run(IMarketBillingService service) throws RemoteException;

        /** Tells ResponseHandler the request got responseCode. */
        abstract void responseCodeReceived(Consts.ResponseCode responseCode);

        /**
         * Every request starts from the method name, API version 1 and the package name; a
         * subclass may overwrite API_VERSION afterwards, as CheckBillingSupported does with 2.
         */
        Bundle makeRequestBundle(String method) {
            Bundle request = new Bundle();
            request.putString("BILLING_REQUEST", method);
            request.putInt("API_VERSION", 1);
            request.putString("PACKAGE_NAME", mContext.getPackageName());
            return request;
        }

        /**
         * A null bundle and a bundle without RESPONSE_CODE both become -1, which fromCode turns
         * into RESULT_ERROR.
         */
        Consts.ResponseCode send(Bundle request, IMarketBillingService service) throws RemoteException {
            Bundle response = service.sendBillingRequest(request);
            return Consts.ResponseCode.fromCode(response == null ? -1 : response.getInt("RESPONSE_CODE", -1));
        }
    }

    class CheckBillingSupported extends BillingRequest {
        private final String mType;

        CheckBillingSupported(String type) {
            mType = type;
        }

        @Override
        void run(IMarketBillingService service) throws RemoteException {
            Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
            if (mType != null) {
                // Item types other than in-app came with API version 2.
                request.putInt("API_VERSION", 2);
                request.putString("ITEM_TYPE", mType);
            }
            responseCodeReceived(send(request, service));
        }

        @Override
        void responseCodeReceived(Consts.ResponseCode responseCode) {
            // Only RESULT_OK counts as supported; every other code, including a failed call,
            // reports false.
            ResponseHandler.checkBillingSupportedResponse(responseCode == Consts.ResponseCode.RESULT_OK, mType);
        }
    }

    public class RequestPurchase extends BillingRequest {
        /**
         * Public so that ResponseHandler can log the product when no observer is registered.
         */
        public final String mProductId;
        private final String mType;
        private final String mDeveloperPayload;

        RequestPurchase(String productId, String type, String developerPayload) {
            mProductId = productId;
            mType = type;
            mDeveloperPayload = developerPayload;
        }

        @Override
        void run(IMarketBillingService service) throws RemoteException {
            Bundle request = makeRequestBundle("REQUEST_PURCHASE");
            request.putString("ITEM_ID", mProductId);
            // A null type or payload is left out of the bundle instead of being sent as null.
            if (mType != null) request.putString("ITEM_TYPE", mType);
            if (mDeveloperPayload != null) request.putString("DEVELOPER_PAYLOAD", mDeveloperPayload);
            responseCodeReceived(send(request, service));
        }

        @Override
        void responseCodeReceived(Consts.ResponseCode responseCode) {
            ResponseHandler.responseCodeReceived(this, responseCode);
        }
    }

    public class RestoreTransactions extends BillingRequest {
        @Override
        void run(IMarketBillingService service) throws RemoteException {
            Bundle request = makeRequestBundle("RESTORE_TRANSACTIONS");
            // A new random nonce is drawn for each restore.
            request.putLong("NONCE", new SecureRandom().nextLong());
            responseCodeReceived(send(request, service));
        }

        @Override
        void responseCodeReceived(Consts.ResponseCode responseCode) {
            ResponseHandler.responseCodeReceived(this, responseCode);
        }
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /** False if there is no market billing service; the answer goes to the observer. */
    public boolean checkBillingSupported(String type) {
        return request(new CheckBillingSupported(type));
    }

    /** False if there is no market billing service; the response goes to the observer. */
    public boolean requestPurchase(String productId, String type, String developerPayload) {
        return request(new RequestPurchase(productId, type, developerPayload));
    }

    /** False if there is no market billing service; the response goes to the observer. */
    public boolean restoreTransactions() {
        return request(new RestoreTransactions());
    }

    /**
     * Can be called when not bound; an IllegalArgumentException from unbindService is only logged.
     * Queued requests are discarded without a response, and the next request binds again.
     */
    public synchronized void unbind() {
        if (mBound) {
            try {
                mContext.unbindService(this);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "unbind", e);
            }
        }
        mBound = false;
        mService = null;
        mPendingRequests.clear();
    }

    /**
     * Order matters: a connected service runs the request now, a connection known to have no
     * service answers false, and otherwise the request is queued after binding if needed. Example:
     * the first call binds and queues, returning true; a second call before the connection only
     * queues.
     */
    private synchronized boolean request(BillingRequest request) {
        if (mService != null) {
            runRequest(request);
            return true;
        }
        // Once a connection has given no interface, later requests answer false without trying to
        // bind again.
        if (mNoService) return false;
        if (!mBound) {
            Intent intent = new Intent(SERVICE_ACTION);
            intent.setPackage(SERVICE_PACKAGE);
            try {
                // A SecurityException leaves mBound false, so the check below answers false.
                mBound = mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                Log.w(TAG, "not allowed to bind the market billing service", e);
            }
            if (!mBound) {
                Log.w(TAG, "no market billing service");
                return false;
            }
        }
        mPendingRequests.add(request);
        return true;
    }

    /**
     * A RemoteException becomes a RESULT_SERVICE_UNAVAILABLE response, so a failed call still
     * reaches ResponseHandler.
     */
    private void runRequest(BillingRequest request) {
        try {
            request.run(mService);
        } catch (RemoteException e) {
            Log.w(TAG, "billing request failed", e);
            request.responseCodeReceived(Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
        mService = IMarketBillingService.Stub.asInterface(binder);
        // asInterface yields null for a null binder, which marks the connection as having no
        // service.
        mNoService = mService == null;
        for (BillingRequest request : mPendingRequests) {
            if (mService != null) {
                runRequest(request);
            } else {
                request.responseCodeReceived(Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE);
            }
        }
        mPendingRequests.clear();
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        // mBound stays true and nothing is cleared, so requests made now are queued without
        // rebinding and run when the system connects again.
        mService = null;
    }
}
