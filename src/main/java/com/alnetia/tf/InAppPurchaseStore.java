/*
 * Keeps purchase bookkeeping in static state backed by the iap_processed SharedPreferences file.
 * Purchase events build up in mSkus, which getAndMarkUnprocessedIAPs hands out once and then
 * clears and saves. Completed order ids are kept as bracketed entries in mProcessedOrders for the
 * duplicate check. Product details are queued on the main thread by registerIap and taken out one
 * at a time by maybeGetOneIapDetail.
 */
package com.alnetia.tf;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

public class InAppPurchaseStore {
    static final String PREFS_PROCESSED = "iap_processed";
    private static final String TAG = "tf.InAppPurchaseStore";

    /* Did we already load mProcessedOrders? (static set => not foolproof) */
    static volatile boolean mLoaded = false;
    static volatile boolean mModified = false;

    /* Concatenation of "[orderId]" entries for orders that are already completed. */
    static volatile String mProcessedOrders = "";
    /**
     * Pending event list; for example, addIap("gold") then cancelIap("gem") leaves "gold buy,gem
     * cancel,".
     */
    static volatile String mSkus = "";

    /**
     * Replaces both in-memory strings with the stored values, or empty when none are stored, so
     * anything appended to mSkus before this call is overwritten.
     */
    public static void loadStore(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_PROCESSED, Context.MODE_PRIVATE);
        mProcessedOrders = prefs.getString("processed_orders", "");
        mSkus = prefs.getString("skus", "");
        mLoaded = true;
    }
    
    public static void saveStore(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_PROCESSED, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // doesn't update mProcessedOrders..
        editor.putString("skus", mSkus);
        editor.commit();
    }

    /* Each event is appended to mSkus as "productid action,". */
    public static synchronized void addIap(Context context, String productid) {
        mSkus += productid + " buy,";
        mModified = true;
        Log.d(TAG, "addIap" + productid);
    }
    public static synchronized void failIap(Context context, String productid) {
        mSkus += productid + " fail,";
        mModified = true;
        Log.d(TAG, "failIap" + productid);
    }
    public static synchronized void cancelIap(Context context, String productid) {
        mSkus += productid + " cancel,";
        mModified = true;
        Log.d(TAG, "cancelIap" + productid);
    }

    /**
     * The check and the list updates run later on the main thread, outside this method's lock. An
     * entry with an empty price is dropped if its iap was already registered; any entry with a
     * price is queued, even for a repeated iap.
     */
    public static synchronized void registerIap(final String iap, final String price, final String title,
                                                final String desc, final String currency, final String pricemicrounits) {
        TfActivity.main_handler.post(new Runnable() {
            @Override
            public void run() {
                if (price.length() == 0 && skuHandled.indexOf(iap) != -1) {
                    Log.d("tf", "InAppPurchaseStore already have " + iap);
                } else {
                    IapDetails d = new IapDetails();
                    d.iap_ = iap;
                    d.price_ = price;
                    d.title_ = title;
                    d.desc_ = desc;
                    d.currency_ = currency;
                    d.price_microunits_ = pricemicrounits;
                    details.add(d);
                    skuHandled.add(iap);
                }
            }
        });
    }

    private static final String[] EMPTY_ARRAY = new String[] {  };

    /**
     * Removes and returns the oldest queued detail, with fields in the order iap, price, title,
     * desc, currency, micro-units.
     */
    public static synchronized String[] maybeGetOneIapDetail() {
        if (details.isEmpty()) return EMPTY_ARRAY;
        IapDetails d = details.get(0);
        details.remove(0);
        return new String[] { d.iap_, d.price_, d.title_, d.desc_, d.currency_, d.price_microunits_ };
    }

    /* Returns the pending sku events and clears them from the store. */
    public static synchronized String getAndMarkUnprocessedIAPs(Context context) {
        String ret = mSkus;
        // Only a non-empty list is cleared and saved, so polling an empty store writes nothing to
        // disk.
        if (ret.length() != 0) {
            mSkus = "";
            saveStore(context);
            mModified = false;
            Log.d(TAG, "getAndMarkUnprocessedIAPs");
        }
        return ret;
    }

    /**
     * Loads from disk on first use. The brackets make contains() match whole entries: with
     * "[ab12]" stored, "ab1" becomes "[ab1]" and is not found.
     */
    public static synchronized boolean isOrderProcessed(Context context, String order_id) {
        if (!mLoaded) loadStore(context);
        boolean ret;
        order_id = "[" + order_id + "]";
        if (mProcessedOrders.contains(order_id)) {
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Commits processed_orders right away; a null id skips that step but mSkus is still saved.
     */
    public static synchronized void markAsProcessed(Context context, String order_id) {
        if (order_id != null) {
            order_id = "[" + order_id + "]";
            mProcessedOrders += order_id;
            final SharedPreferences prefs = context.getSharedPreferences(PREFS_PROCESSED, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("processed_orders", mProcessedOrders);
            editor.commit();
        }
        saveStore(context);
        mModified = false;
    }

    /**
     * Details waiting for maybeGetOneIapDetail, oldest first.
     */
    private static ArrayList<IapDetails> details = new ArrayList<IapDetails>();
    /**
     * Every iap ever queued, used only for the empty-price check and never cleared.
     */
    private static ArrayList<String> skuHandled = new ArrayList<String>();
}
