/*
 * Fronts two billing backends, a v3 and a v1 IapManager, which comOnCreate builds together and
 * publishes through static instance_ so the static entry points can reach them. Lifecycle
 * callbacks go to whichever backends still exist, v3 first. Each static entry point runs
 * check_impl to prune a backend once v3's state is known. A purchase then goes to one backend,
 * registration, restore and detail requests go to both, and result queries prefer v3 and fall back
 * to v1.
 */
package com.alnetia.tf;

import android.content.Intent;
import android.util.Log;

public class IapManager implements TfComponent {
    /**
     * Set by comOnCreate; until then check_impl does nothing and iapBuy takes the v1 path.
     */
    static IapManager instance_;

    @Override public void comOnCreate(TfInfo info) {
        info_ = info;
        instance_ = this;

        v3_ = new com.alnetia.tf.billingv3.IapManager();
        v3_.comOnCreate(info);

        v1_ = new com.alnetia.tf.billingv1.IapManager();
        v1_.comOnCreate(info);
    }
    @Override public void comOnStart(TfInfo info)   {
        if (v3_ != null) v3_.comOnStart(info);
        if (v1_ != null) v1_.comOnStart(info);
    }
    @Override public void comOnStop(TfInfo info)    {
        if (v3_ != null) v3_.comOnStop(info);
        if (v1_ != null) v1_.comOnStop(info);
    }
    @Override public void comOnResume(TfInfo info)  {
        if (v3_ != null) v3_.comOnResume(info);
        if (v1_ != null) v1_.comOnResume(info);
    }
    @Override public void comOnRestart(TfInfo info) {
        if (v3_ != null) v3_.comOnRestart(info);
        if (v1_ != null) v1_.comOnRestart(info);
    }
    @Override public void comOnPause(TfInfo info) {
        if (v3_ != null) v3_.comOnPause(info);
        if (v1_ != null) v1_.comOnPause(info);
    }
    @Override public void comOnDestroy(TfInfo info) {
        if (v3_ != null) v3_.comOnDestroy(info);
        if (v1_ != null) v1_.comOnDestroy(info);
    }
    /**
     * Only one backend sees activity results: v3 while it exists, otherwise v1, and false once
     * both are gone.
     */
    @Override public boolean comHandleActivityResult(TfInfo info, int request_code, int result_code, Intent data) {
        if (v3_ != null) return v3_.comHandleActivityResult(info, request_code, result_code, data);
        if (v1_ != null) return v1_.comHandleActivityResult(info, request_code, result_code, data);
        return false;
    }

    /**
     * Pruning happens lazily on each static call. v1 is dropped only when v3 reports setup ok and
     * has received its products, and v3 is dropped once its setup has finished without success.
     * Example: setup ok but no products yet keeps both and logs a warning.
     */
    private static void check_impl() {
        if (instance_ == null) return;
        if (instance_.v3_ != null) {
            if (instance_.v3_.isSetupOk() && instance_.v1_ != null) {
                if (instance_.v3_.didGetIaps()) {
                    Log.w("tf", "IapManager: destroying v1 billing support, since v3 is ok");
                    instance_.v1_.comOnDestroy(instance_.info_);
                    instance_.v1_ = null;
                } else {
                    Log.w("tf", "IapManager: v3 did not get iaps, assuming it is not working yet.");
                }
            }
            // Checked independently of the block above; a v3 whose setup is neither running nor ok
            // cannot be used.
            if (!instance_.v3_.isSetupInProgress() && !instance_.v3_.isSetupOk()) {
                Log.w("tf", "IapManager: destroying v3 billing support, since it is not supported");
                instance_.v3_.comOnDestroy(instance_.info_);
                instance_.v3_ = null;
            }
        }
    }

    private com.alnetia.tf.billingv3.IapManager v3_;
    private com.alnetia.tf.billingv1.IapManager v1_;
    TfInfo info_;

    /**
     * Buys through v3 only while its backend is alive and has fetched products; otherwise the v1
     * path handles the purchase.
     */
    static void iapBuy(String iap, String managedtype) {
        check_impl();
        if (instance_ != null && instance_.v3_ != null && instance_.v3_.didGetIaps()) {
            com.alnetia.tf.billingv3.IapManager.iapBuy( iap,  managedtype);
        } else {
            com.alnetia.tf.billingv1.IapManager.iapBuy( iap,  managedtype);
        }
    }
    /**
     * Both static restore calls are made whether or not the matching instance has been pruned.
     */
    static void iapRestore() {
        check_impl();
        com.alnetia.tf.billingv3.IapManager.iapRestore();
        com.alnetia.tf.billingv1.IapManager.iapRestore();
    }
    static void iapInternalRestore() {
        check_impl();
        com.alnetia.tf.billingv3.IapManager.iapInternalRestore();
        com.alnetia.tf.billingv1.IapManager.iapInternalRestore();
    }
    static void iapRegisterProductNonconsumable(String iap) {
        check_impl();
        com.alnetia.tf.billingv3.IapManager.iapRegisterProductNonconsumable(iap);
        com.alnetia.tf.billingv1.IapManager.iapRegisterProductNonconsumable(iap);
    }
    static void iapRegisterProductConsumable(String iap) {
        check_impl();
        com.alnetia.tf.billingv3.IapManager.iapRegisterProductConsumable(iap);
        com.alnetia.tf.billingv1.IapManager.iapRegisterProductConsumable(iap);
    }
    static void iapGetProductDetails(String[] iaps) {
        check_impl();
        com.alnetia.tf.billingv3.IapManager.iapGetProductDetails(iaps);
        com.alnetia.tf.billingv1.IapManager.iapGetProductDetails(iaps);
    }

    /**
     * Returns v3's pending purchase string and asks v1 only when v3 reports an empty string.
     */
    public static String getAndMarkUnprocessedIAPs() {
        check_impl();
        String ret = com.alnetia.tf.billingv3.IapManager.getAndMarkUnprocessedIAPs();
        if (ret.equals("")) ret = com.alnetia.tf.billingv1.IapManager.getAndMarkUnprocessedIAPs();
        return ret;
    }

    /**
     * Takes one detail record from v3 if it has one, otherwise from v1; an empty array means
     * neither had one.
     */
    public static String[] maybeGetOneIapDetail() {
        check_impl();
        String[] ret = com.alnetia.tf.billingv3.IapManager.maybeGetOneIapDetail();
        if (ret.length == 0) ret = com.alnetia.tf.billingv1.IapManager.maybeGetOneIapDetail();
        return ret;
    }
}
