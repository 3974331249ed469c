/*
 * Contract for buying, restoring and fetching details of in-app products by identifier.
 */
package com.alnetia.tf;

public interface IapInterface {
    void buyStuff(String iap, String managedtype);
    void getProductDetails(String[] iaps);
    void restoreTransactions();
    void internalRestoreTransactions();
}
