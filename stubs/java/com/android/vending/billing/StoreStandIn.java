/*
 * Stand-in for the Play Store's in-app billing service, version 3: the Binder that an app gets when it
 * binds to "com.android.vending.billing.InAppBillingService.BIND" in package com.android.vending.
 * It answers unpaid. Its catalogue is empty until a test or a run adds products (addProduct).
 * getBuyIntent hands out a PendingIntent for the store's buy screen, an Activity Intent that nothing
 * here shows; what that screen answers comes from answerBuy: cancelled, unless a test's own call to
 * payNextBuy marked the next buy of that sku paid. Bought products stay owned (getPurchases) until
 * consumed. State is static, so reset() clears it between tests.
 *
 * A test (or the start of a run) hands an instance to Robolectric as the bound service:
 *   Application app = RuntimeEnvironment.getApplication();
 *   shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
 *       new Intent(StoreStandIn.BIND_ACTION).setPackage(StoreStandIn.PACKAGE),
 *       new ComponentName(StoreStandIn.PACKAGE, StoreStandIn.class.getName()), new StoreStandIn(app));
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.UUID;

public class StoreStandIn extends IInAppBillingService.Stub {
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";
    /** Action of the buy screen's Intent that BUY_INTENT starts; its extras name the buy. */
    public static final String BUY_ACTION = "com.android.vending.billing.StoreStandIn.BUY";

    // Response codes of the v3 billing API.
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    static final int RESULT_ITEM_UNAVAILABLE = 4;
    static final int RESULT_DEVELOPER_ERROR = 5;
    static final int RESULT_ITEM_ALREADY_OWNED = 7;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final Object lock = new Object();
    /** sku -> details as getSkuDetails gives them. */
    private static final LinkedHashMap<String, JSONObject> catalogue = new LinkedHashMap<>();
    /** sku -> purchase data, until consumed. */
    private static final LinkedHashMap<String, JSONObject> owned = new LinkedHashMap<>();
    private static final HashSet<String> payNext = new HashSet<>();
    private static int buys = 0;

    private final Context context;

    /** context makes the buy screen's PendingIntent. */
    public StoreStandIn(Context context) {
        this.context = context;
    }

    public static void addProduct(String sku, String price, String title, String description,
                                  String currencyCode, long priceMicros) {
        synchronized (lock) {
            catalogue.put(sku, json("productId", sku, "type", "inapp", "price", price, "title", title,
                    "description", description, "price_currency_code", currencyCode,
                    "price_amount_micros", priceMicros));
        }
    }

    /** The next buy of sku that answerBuy answers is paid, not cancelled. */
    public static void payNextBuy(String sku) {
        synchronized (lock) {
            payNext.add(sku);
        }
    }

    /**
     * What the buy screen started from BUY_INTENT answers, as result code and data Intent: paid
     * (RESULT_OK, RESPONSE_CODE 0, INAPP_PURCHASE_DATA, INAPP_DATA_SIGNATURE; the product is then
     * owned) if payNextBuy marked it, else cancelled (RESULT_CANCELED, RESPONSE_CODE 1).
     * buyScreen is the Intent that was started, e.g. shadowOf(activity).getNextStartedActivityForResult().intent.
     */
    public static Instrumentation.ActivityResult answerBuy(Intent buyScreen) {
        if (buyScreen == null || !BUY_ACTION.equals(buyScreen.getAction())) {
            throw new IllegalArgumentException("not a buy screen of StoreStandIn: " + buyScreen);
        }
        String sku = buyScreen.getStringExtra("sku");
        Intent data = new Intent();
        synchronized (lock) {
            if (!payNext.remove(sku)) {
                data.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
                return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
            }
            if (owned.containsKey(sku)) {
                data.putExtra("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
                return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
            }
            JSONObject purchase = json("orderId", "GPA.standin-" + UUID.randomUUID(),
                    "packageName", buyScreen.getStringExtra("packageName"), "productId", sku,
                    "purchaseTime", System.currentTimeMillis(), "purchaseState", 0,
                    "developerPayload", buyScreen.getStringExtra("developerPayload"),
                    "purchaseToken", "standin-token-" + UUID.randomUUID());
            owned.put(sku, purchase);
            data.putExtra("RESPONSE_CODE", RESULT_OK);
            data.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
            data.putExtra("INAPP_DATA_SIGNATURE", ""); // nothing signs here
            return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
        }
    }

    /** Empties the catalogue, owned purchases and paid marks. */
    public static void reset() {
        synchronized (lock) {
            catalogue.clear();
            owned.clear();
            payNext.clear();
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only "inapp" counts here; the Play Store also answers RESULT_OK for "subs" where
        // subscriptions are supported.
        return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus == null) {
            answer.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
            return answer;
        }
        ArrayList<String> details = new ArrayList<>();
        synchronized (lock) {
            for (String sku : skus) {
                if ("inapp".equals(type) && catalogue.containsKey(sku)) details.add(catalogue.get(sku).toString());
            }
        }
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        int buy;
        synchronized (lock) {
            if (!"inapp".equals(type) || !catalogue.containsKey(sku)) {
                answer.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
                return answer;
            }
            if (owned.containsKey(sku)) {
                answer.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
                return answer;
            }
            buy = ++buys;
        }
        Intent screen = new Intent(BUY_ACTION).setPackage(PACKAGE)
                .putExtra("sku", sku)
                .putExtra("packageName", packageName)
                .putExtra("developerPayload", developerPayload);
        // A request code per buy, so each buy gets its own PendingIntent rather than an earlier one's.
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, buy, screen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        synchronized (lock) {
            // The continuation token is ignored and none is set: all owned items come at once,
            // where the store pages long lists.
            if ("inapp".equals(type)) {
                for (JSONObject purchase : owned.values()) {
                    skus.add(purchase.optString("productId"));
                    data.add(purchase.toString());
                    signatures.add("");
                }
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        synchronized (lock) {
            for (Iterator<JSONObject> it = owned.values().iterator(); it.hasNext(); ) {
                if (it.next().optString("purchaseToken").equals(purchaseToken)) {
                    it.remove();
                    return RESULT_OK;
                }
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }
}
