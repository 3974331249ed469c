/*
 * Routes static entry points such as iapBuy and iapRestore to the legacy billing service through
 * the single live instance kept in iap_manager_. comOnCreate sets that instance, builds the
 * Handler, observer and BillingService, registers the observer with ResponseHandler and requests
 * inapp and subs support checks. comOnStart and comOnStop register and unregister the observer,
 * and comOnDestroy unbinds the service and clears the instance, after which the static buy and
 * restore calls do nothing. Billing responses come back through IapManagerPurchaseObserver, which
 * logs them and, on a user cancel, updates InAppPurchaseStore. Dialog requests are only logged by
 * id.
 */
package com.alnetia.tf.billingv1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.alnetia.tf.InAppPurchaseStore;
import com.alnetia.tf.TfActivity;
import com.alnetia.tf.TfComponent;
import com.alnetia.tf.TfInfo;

public class IapManager implements TfComponent {
    private static final String TAG = "tf.IapManager.billingv1";

    /**
     * Set in comOnCreate and cleared in comOnDestroy; the static entry points check it for null
     * before use.
     */
    private static IapManager iap_manager_;

    private Handler mHandler;
    private BillingService mBillingService;

    private IapManagerPurchaseObserver mIapManagerPurchaseObserver;

    /**
     * One shared zero-length array returned by maybeGetOneIapDetail.
     */
    private static final String[] EMPTY_ARRAY = new String[0];


    /**
     * Ids passed to showDialog, which writes them to the error log.
     */
    private static final int DIALOG_CANNOT_CONNECT_ID = 1;
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
    private static final int DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID = 3;


    private void showDialog(int dialog) {
        // Dialogs are only logged
        Log.e(TAG, "SHOW_DIALOG " + dialog);
    }

    @Override
    public void comOnCreate(TfInfo tfinfo) {
        iap_manager_ = this;

        // new Handler() binds to the looper of the thread running comOnCreate, and the observer is
        // given this handler.
        mHandler = new Handler();
        mIapManagerPurchaseObserver = new IapManagerPurchaseObserver(tfinfo.activity_, mHandler);
        mBillingService = new BillingService();
        mBillingService.setContext(tfinfo.activity_);

        // Registered before the support checks so that their responses can reach the observer;
        // comOnStart registers it again.
        ResponseHandler.register(mIapManagerPurchaseObserver);

        // A false result for inapp is logged as the cannot-connect dialog id, and for subs as the
        // subscriptions-not-supported id.
        if (!mBillingService.checkBillingSupported("inapp")) {
            showDialog(DIALOG_CANNOT_CONNECT_ID);
        }

        if (!mBillingService.checkBillingSupported("subs")) {
            showDialog(DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID);
        }
    }

    @Override
    public void comOnStart(TfInfo tfinfo) {
        ResponseHandler.register(mIapManagerPurchaseObserver);
    }

    @Override
    public void comOnStop(TfInfo tfinfo) {
        ResponseHandler.unregister(mIapManagerPurchaseObserver);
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
        // The null check covers a destroy that arrives without a prior comOnCreate.
        if (mBillingService != null) {
            mBillingService.unbind();
        }
        // Clearing the instance turns later iapBuy and iapRestore calls into no-ops.
        iap_manager_ = null;
    }

    @Override
    public boolean comHandleActivityResult(TfInfo tfinfo, int requestCode, int resultCode, Intent data) {
        return false;
    }


    public void restoreTransactions() {
        mBillingService.restoreTransactions();
    }

    /**
     * mtype must equal "managed" or "unmanaged" exactly; any other value throws RuntimeException,
     * and a null mtype throws NullPointerException at equals. Both accepted values send an inapp
     * request.
     */
    public void buyStuff(String item, String mtype) {
        Managed managedtype;
        if (mtype.equals("managed"))
            managedtype = Managed.MANAGED;
        else if (mtype.equals("unmanaged"))
            managedtype = Managed.UNMANAGED;
        else
            throw new RuntimeException("oops, bad mtype");

        Log.d(TAG, "buying sku: " + item);

        // The same fixed payload string goes with every purchase request.
        String payloadContents = "payload";

        if (managedtype == Managed.SUBSCRIPTION) {
            if (!mBillingService.requestPurchase(item, "subs", payloadContents)) {
                showDialog(DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID);
            }
        } else {
            if (!mBillingService.requestPurchase(item, "inapp", payloadContents)) {
                showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
            }
        }
    }


    public enum Managed { MANAGED, UNMANAGED, SUBSCRIPTION };




    /**
     * Receives the billing callbacks and logs them.
     */
    private class IapManagerPurchaseObserver extends PurchaseObserver {
        public IapManagerPurchaseObserver(Activity activity, Handler handler) {
            super(activity, handler);
        }

        @Override
        public void onBillingSupported(boolean supported, String type) {
            Log.i(TAG, "supported: " + supported + " " + type);
            // A null type is handled like inapp; any type other than inapp or subs is logged as
            // the subscriptions-not-supported dialog.
            if (type == null || type.equals("inapp")) {
                if (supported) {
                    Log.i(TAG, "ONBILLINGSUPPORTED INAPP");
                } else {
                    showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
                }
            } else if (type.equals("subs")) {
                Log.i(TAG, "ONBILLINGSUPPORTED SUBSCRIPTION");
            } else {
                showDialog(DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID);
            }
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                                          int quantity, long purchaseTime, String developerPayload) {
            Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);

            if (developerPayload == null) {
                logProductActivity(itemId, purchaseState.toString());
            } else {
                // When a payload is present, it is appended on a new tab-indented line after the
                // state.
                logProductActivity(itemId, purchaseState + "\n\t" + developerPayload);
            }

            if (purchaseState == Consts.PurchaseState.PURCHASED) {
                Log.i(TAG, "Purchased item.");
            }
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                                              Consts.ResponseCode responseCode) {
            Log.d(TAG, request.mProductId + ": " + responseCode);

            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                Log.i(TAG, "purchase was successfully sent to server");


                logProductActivity(request.mProductId, "sending purchase request");
            } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
                // On a user cancel, the product id is passed to InAppPurchaseStore.cancelIap and
                // the store is saved, using the observer's activity as the context.
                String id = request.mProductId;
                Context context = getActivity();
                InAppPurchaseStore.cancelIap(context, id);
                InAppPurchaseStore.saveStore(context);
                Log.i(TAG, "user canceled purchase");
                logProductActivity(request.mProductId, "dismissed purchase dialog");
            } else {
                Log.i(TAG, "purchase failed");
                logProductActivity(request.mProductId, "request purchase returned " + responseCode);
            }
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                                                  Consts.ResponseCode responseCode) {
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                Log.d(TAG, "completed RestoreTransactions request");
            } else {
                Log.d(TAG, "RestoreTransactions error: " + responseCode);
            }
        }

    }


    private void logProductActivity(String product, String activity) {
        Log.i(TAG, "PRODUCT_ACTIVITY: " + product + " *** " + activity);
    }


    /**
     * Registers each id with placeholder title and description and empty other fields; an empty
     * array registers nothing, and a null array throws NullPointerException in the loop.
     */
    public static void iapGetProductDetails(String[] productIds) {
        Log.w(TAG, "iapGetProductDetails " + productIds);
        for (String productId : productIds) {
            InAppPurchaseStore.registerIap(productId, "", "<unknown title>", "<unknown description>", "", "");
        }
    }

    public static void iapInternalRestore() {
        Log.w(TAG, "iapInternalRestore");
    }

    public static void iapRegisterProductNonconsumable(String productId) {
        Log.w(TAG, "iapRegisterProductNonconsumable " + productId);
    }

    public static void iapRegisterProductConsumable(String productId) {
        Log.w(TAG, "iapRegisterProductConsumable " + productId);
    }


    /**
     * Does nothing when no instance is live. A bad managedtype makes buyStuff throw, and that
     * exception reaches the caller.
     */
    public static void iapBuy(String productId, String managedtype) {
        Log.w(TAG, "iapBuy " + productId + " type " + managedtype);
        if (iap_manager_ != null) {
            iap_manager_.buyStuff(productId, managedtype);
        }
    }

    public static void iapRestore() {
        Log.w(TAG, "iapRestore");
        if (iap_manager_ != null) {
            iap_manager_.restoreTransactions();
        }
    }

    /**
     * Uses TfActivity.main_activity as the context, not the activity passed to comOnCreate.
     */
    public static String getAndMarkUnprocessedIAPs() {
        return InAppPurchaseStore.getAndMarkUnprocessedIAPs(TfActivity.main_activity);
    }


public static String[] maybeGetOneIapDetail() {
    if (iap_manager_ == null) {
        return EMPTY_ARRAY;
    }

    return EMPTY_ARRAY;
}

}
