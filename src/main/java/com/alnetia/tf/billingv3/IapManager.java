/*
 * Runs in-app purchases through the Play Store's v3 billing interface and records them in
 * InAppPurchaseStore. comOnCreate binds, and the connection callback checks "inapp" support,
 * setting service_ only if it is supported; while service_ is null, product queries and restores
 * do nothing and buys fail. Purchases arrive from the buy screen's activity result or from the
 * owned-purchases list, and both paths go through addPurchase, which records each order once and
 * consumes registered consumables. The static iap methods reach the instance set by comOnCreate,
 * and comOnDestroy unbinds and clears it.
 */
package com.alnetia.tf.billingv3;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.alnetia.tf.IapInterface;
import com.alnetia.tf.InAppPurchaseStore;
import com.alnetia.tf.TfComponent;
import com.alnetia.tf.TfInfo;
import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Billing through the Play Store's v3 in-app billing service. Setup binds to the service and asks
 * whether "inapp" billing is supported; service calls are synchronous and run on the calling thread.
 * The static iap* entry points reach the single live instance and do nothing without one.
 */
public class IapManager implements TfComponent, IapInterface {
    private static final String TAG = "tf.IapManager.billingv3";

    private static final String SERVICE_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String SERVICE_PACKAGE = "com.android.vending";
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE = "inapp";

    /**
     * Codes read from RESPONSE_CODE; RESPONSE_ERROR also stands in whenever a bundle carries no
     * code.
     */
    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_USER_CANCELED = 1;
    private static final int RESPONSE_ERROR = 6;

    /** Request code of the store's buy screen; comHandleActivityResult claims only this one. */
    static final int BUY_REQUEST_CODE = 30013;

    /**
     * Set by comOnCreate and cleared by comOnDestroy; the static methods read it once into a
     * local.
     */
    private static IapManager iap_manager_;

    /** Kept across instances: the game registers its consumables once. */
    private static final Set<String> consumables_ = Collections.synchronizedSet(new HashSet<String>());

    private Activity activity_;
    private IInAppBillingService service_;
    private boolean bound_ = false;
    /**
     * Volatile, like the two flags below, so threads polling the getters see the connection
     * callback's writes.
     */
    private volatile boolean setup_in_progress_ = false;
    private volatile boolean setup_ok_ = false;
    /**
     * Set once any product detail has been registered and never reset.
     */
    private volatile boolean got_iaps_ = false;
    /** The product of the buy screen last started, for reporting a cancel or failure. */
    private volatile String buying_sku_ = "";

    private final ServiceConnection connection_ = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
            boolean ok = false;
            if (service != null) {
                try {
                    // The answer is a response code, and only RESPONSE_OK keeps the service.
                    int response = service.isBillingSupported(API_VERSION, activity_.getPackageName(), ITEM_TYPE);
                    Log.i(TAG, "isBillingSupported: " + response);
                    ok = response == RESPONSE_OK;
                } catch (RemoteException e) {
                    Log.w(TAG, "isBillingSupported failed", e);
                }
            } else {
                Log.w(TAG, "no billing service behind " + name);
            }
            // service_ is written before endSetup's volatile writes, so a thread that sees
            // setup_ok_ true also sees the service; unsupported billing leaves it null, the same
            // as having no service.
            service_ = ok ? service : null;
            endSetup(ok);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.w(TAG, "billing service disconnected");
            // setup_ok_ keeps its value; calls find no service until onServiceConnected runs again
            // and repeats the support check.
            service_ = null;
        }

        @Override
        public void onNullBinding(ComponentName name) {
            Log.w(TAG, "billing service gave no binder");
            // Without a binder no service is kept, and setup ends unsuccessfully.
            endSetup(false);
        }
    };

    private void endSetup(boolean ok) {
        // Written before the in-progress flag drops, so a poller that sees setup finished reads
        // the final result.
        setup_ok_ = ok;
        setup_in_progress_ = false;
    }

    public boolean isSetupOk() {
        return setup_ok_;
    }

    public boolean isSetupInProgress() {
        return setup_in_progress_;
    }

    public boolean didGetIaps() {
        return got_iaps_;
    }

    @Override
    public void comOnCreate(TfInfo tfinfo) {
        iap_manager_ = this;
        activity_ = tfinfo.activity_;

        // Raised before binding, so it is already up when the connection callback lowers it.
        setup_in_progress_ = true;
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(SERVICE_PACKAGE);
        try {
            bound_ = activity_.bindService(intent, connection_, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.w(TAG, "not allowed to bind the billing service", e);
        }
        if (!bound_) {
            // No store on this device: setup ends unsuccessfully, and v1 takes over.
            Log.w(TAG, "no billing service");
            endSetup(false);
        }
    }

    @Override
    public void comOnStart(TfInfo tfinfo) {
    }

    @Override
    public void comOnStop(TfInfo tfinfo) {
    }

    @Override
    public void comOnResume(TfInfo tfinfo) {
    }

    @Override
    public void comOnRestart(TfInfo tfinfo) {
    }

    @Override
    public void comOnPause(TfInfo tfinfo) {
    }

    @Override
    public void comOnDestroy(TfInfo tfinfo) {
        // Unbinds only after a successful bind; the flag reset keeps a second destroy from
        // unbinding again.
        if (bound_) {
            activity_.unbindService(connection_);
            bound_ = false;
        }
        service_ = null;
        // Cleared so the static entry points become no-ops.
        iap_manager_ = null;
    }

    @Override
    public boolean comHandleActivityResult(TfInfo tfinfo, int requestCode, int resultCode, Intent data) {
        // Other request codes are left to other components by answering false.
        if (requestCode != BUY_REQUEST_CODE) return false;

        String sku = buying_sku_;
        // An explicit RESPONSE_CODE wins; with none, RESULT_CANCELED gives user canceled and
        // anything else gives error. Example: null data with RESULT_CANCELED gives 1, null data
        // with RESULT_OK gives 6.
        int response = (data != null && data.hasExtra("RESPONSE_CODE"))
                ? data.getIntExtra("RESPONSE_CODE", RESPONSE_ERROR)
                : (resultCode == Activity.RESULT_CANCELED ? RESPONSE_USER_CANCELED : RESPONSE_ERROR);
        String purchase = data != null ? data.getStringExtra("INAPP_PURCHASE_DATA") : null;
        Log.d(TAG, "buy result " + resultCode + " response " + response + " for " + sku);

        // Success needs an OK result, an OK code and purchase data; unreadable JSON skips the
        // branches below and fails the purchase.
        if (resultCode == Activity.RESULT_OK && response == RESPONSE_OK && purchase != null) {
            try {
                addPurchase(purchase);
                return true;
            } catch (JSONException e) {
                Log.w(TAG, "bad purchase data: " + purchase, e);
            }
        } else if (response == RESPONSE_USER_CANCELED || resultCode == Activity.RESULT_CANCELED) {
            InAppPurchaseStore.cancelIap(activity_, sku);
            InAppPurchaseStore.saveStore(activity_);
            return true;
        }
        // Every other outcome, including unreadable purchase data, is recorded as a failure and
        // saved.
        InAppPurchaseStore.failIap(activity_, sku);
        InAppPurchaseStore.saveStore(activity_);
        return true;
    }

    @Override
    public void buyStuff(String iap, String managedtype) {
        IInAppBillingService service = service_;
        Log.d(TAG, "buying sku: " + iap);
        if (service != null) {
            try {
                // The developer payload is always sent empty.
                Bundle answer = service.getBuyIntent(API_VERSION, activity_.getPackageName(), iap, ITEM_TYPE, "");
                int response = answer.getInt("RESPONSE_CODE", RESPONSE_ERROR);
                PendingIntent buy = answer.getParcelable("BUY_INTENT");
                if (response == RESPONSE_OK && buy != null) {
                    // Stored before the buy screen starts so its result can name the product; a
                    // second buy before that result overwrites it.
                    buying_sku_ = iap;
                    activity_.startIntentSenderForResult(buy.getIntentSender(), BUY_REQUEST_CODE, new Intent(), 0, 0, 0);
                    return;
                }
                Log.w(TAG, "getBuyIntent: " + response);
            } catch (RemoteException | IntentSender.SendIntentException e) {
                Log.w(TAG, "buy failed", e);
            }
        }
        // Reached with no service, a non-OK answer, a missing buy intent or an exception.
        InAppPurchaseStore.failIap(activity_, iap);
        InAppPurchaseStore.saveStore(activity_);
    }

    @Override
    public void getProductDetails(String[] iaps) {
        IInAppBillingService service = service_;
        // With no service the request is dropped silently and got_iaps_ is unchanged.
        if (service == null) return;
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(Arrays.asList(iaps)));
        try {
            Bundle answer = service.getSkuDetails(API_VERSION, activity_.getPackageName(), ITEM_TYPE, query);
            int response = answer.getInt("RESPONSE_CODE", RESPONSE_ERROR);
            ArrayList<String> details = answer.getStringArrayList("DETAILS_LIST");
            if (response != RESPONSE_OK || details == null) {
                Log.w(TAG, "getSkuDetails: " + response);
                return;
            }
            // Entries are registered one by one; a JSONException stops at the bad entry, and
            // entries before it stay registered.
            for (String json : details) {
                JSONObject d = new JSONObject(json);
                InAppPurchaseStore.registerIap(d.getString("productId"), d.optString("price"), d.optString("title"),
                        d.optString("description"), d.optString("price_currency_code"),
                        d.optString("price_amount_micros"));
                got_iaps_ = true;
            }
        } catch (RemoteException | JSONException e) {
            Log.w(TAG, "getSkuDetails failed", e);
        }
    }

    @Override
    public void restoreTransactions() {
        addOwnedPurchases();
    }

    @Override
    public void internalRestoreTransactions() {
        addOwnedPurchases();
    }

    /** Adds the owned purchases whose order was not processed yet. */
    private void addOwnedPurchases() {
        IInAppBillingService service = service_;
        if (service == null) return;
        String continuation = null;
        try {
            // Pages through the owned purchases: the first call passes a null token, and each
            // page's continuation token fetches the next until none is returned. A bad page stops
            // the loop, but purchases from earlier pages stay added.
            do {
                Bundle owned = service.getPurchases(API_VERSION, activity_.getPackageName(), ITEM_TYPE, continuation);
                int response = owned.getInt("RESPONSE_CODE", RESPONSE_ERROR);
                ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                if (response != RESPONSE_OK || purchases == null) {
                    Log.w(TAG, "getPurchases: " + response);
                    return;
                }
                for (String purchase : purchases) {
                    // A JSONException in any purchase ends the whole restore.
                    addPurchase(purchase);
                }
                continuation = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (continuation != null);
        } catch (RemoteException | JSONException e) {
            Log.w(TAG, "getPurchases failed", e);
        }
    }

    /**
     * Records a purchase once per order, then consumes it if its product is consumable. Buy results
     * (UI thread) and restores (engine thread) both come here.
     */
    private synchronized void addPurchase(String json) throws JSONException {
        JSONObject purchase = new JSONObject(json);
        String sku = purchase.getString("productId");
        String token = purchase.optString("purchaseToken");
        String order = purchase.optString("orderId");
        // Test purchases carry no order id; their token identifies them instead.
        if (order.length() == 0) order = token;

        // The order check comes first, so repeated restores never add a purchase twice, while the
        // consume below runs on every pass, retrying a consumable whose earlier consume failed.
        if (!InAppPurchaseStore.isOrderProcessed(activity_, order)) {
            InAppPurchaseStore.addIap(activity_, sku);
            InAppPurchaseStore.markAsProcessed(activity_, order);
        }
        if (consumables_.contains(sku)) {
            IInAppBillingService service = service_;
            try {
                // With no service the consume is not tried; the error code is only logged.
                int response = service == null ? RESPONSE_ERROR
                        : service.consumePurchase(API_VERSION, activity_.getPackageName(), token);
                if (response != RESPONSE_OK) Log.w(TAG, "consumePurchase " + sku + ": " + response);
            } catch (RemoteException e) {
                Log.w(TAG, "consumePurchase failed", e);
            }
        }
    }


    /**
     * Each static entry point reads iap_manager_ once, so its null check and its call use the same
     * instance.
     */
    public static void iapGetProductDetails(String[] productIds) {
        Log.w(TAG, "iapGetProductDetails " + Arrays.toString(productIds));
        IapManager m = iap_manager_;
        if (m != null) m.getProductDetails(productIds);
    }

    public static void iapBuy(String productId, String managedtype) {
        Log.w(TAG, "iapBuy " + productId + " type " + managedtype);
        IapManager m = iap_manager_;
        if (m != null) m.buyStuff(productId, managedtype);
    }

    public static void iapRestore() {
        Log.w(TAG, "iapRestore");
        IapManager m = iap_manager_;
        if (m != null) m.restoreTransactions();
    }

    public static void iapInternalRestore() {
        Log.w(TAG, "iapInternalRestore");
        IapManager m = iap_manager_;
        if (m != null) m.internalRestoreTransactions();
    }

    /**
     * Works with no instance; the set is static, so registrations outlast an instance.
     */
    public static void iapRegisterProductConsumable(String productId) {
        Log.w(TAG, "iapRegisterProductConsumable " + productId);
        consumables_.add(productId);
    }

    public static void iapRegisterProductNonconsumable(String productId) {
        Log.w(TAG, "iapRegisterProductNonconsumable " + productId);
        consumables_.remove(productId);
    }

    public static String getAndMarkUnprocessedIAPs() {
        IapManager m = iap_manager_;
        // Answers "" when there is no instance.
        if (m == null) return "";
        return InAppPurchaseStore.getAndMarkUnprocessedIAPs(m.activity_);
    }

    /**
     * Not tied to an instance: details that v1 registered also leave through here, since v1's own
     * maybeGetOneIapDetail hands out none.
     */
    public static String[] maybeGetOneIapDetail() {
        return InAppPurchaseStore.maybeGetOneIapDetail();
    }
}
