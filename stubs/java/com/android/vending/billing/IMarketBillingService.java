/*
 * Stand-in for the Android Market's billing service interface, version 1
 * (com.android.vending.billing.IMarketBillingService, which apps generate from the market's AIDL file).
 * Only the method that com.alnetia.tf.billingv1.BillingService calls. The Stub works in-process only:
 * asInterface hands back the local Stub, and there is no Parcel transport for a remote binder.
 * No service implements it here: phones today have none, so v1 billing is not supported.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {
    /** request holds "BILLING_REQUEST" and its arguments; the answer holds "RESPONSE_CODE". */
    Bundle sendBillingRequest(Bundle request) throws RemoteException;

    abstract class Stub extends Binder implements IMarketBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local service behind binder, or null for a null or foreign binder. */
        public static IMarketBillingService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMarketBillingService ? (IMarketBillingService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
