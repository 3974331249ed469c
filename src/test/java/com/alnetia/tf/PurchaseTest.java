/*
 * Tests in-app purchases through IapManager's static calls against StoreStandIn, a billing service
 * bound through the application shadow. openStore registers the service and its products,
 * launches, then asks for details. buy starts the purchase screen, and answer returns the result
 * that StoreStandIn gives for it. Results are read back as a comma-ended list of "sku outcome"
 * entries, each handed out once.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.StoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** In-app purchases through IapManager's static entry points, as the engine calls them. */
public class PurchaseTest extends EngineHarness {
	@Before
	public void emptyStores() {
		// InAppPurchaseStore keeps SKUs, processed orders and pending details in static fields, so
		// each test clears them and drains any leftover details first.
		StoreStandIn.reset();
		InAppPurchaseStore.mSkus = "";
		InAppPurchaseStore.mProcessedOrders = "";
		InAppPurchaseStore.mLoaded = false;
		while (InAppPurchaseStore.maybeGetOneIapDetail().length > 0) ;
	}

	@Test
	public void detailsArriveOneAtATime() {
		openStore();
		assertArrayEquals(new String[] {"coins", "$0.99", "Coins", "A bag of coins", "USD", "990000"},
				IapManager.maybeGetOneIapDetail());
		assertEquals("gems", IapManager.maybeGetOneIapDetail()[0]);
		assertEquals(0, IapManager.maybeGetOneIapDetail().length);
	}

	@Test
	public void anUnpaidBuyCancelsAndAPaidOneCountsOnceAndIsConsumed() {
		openStore();
		IapManager.iapRegisterProductConsumable("coins");
		answer(buy("coins"), 1);
		assertEquals("coins cancel,", IapManager.getAndMarkUnprocessedIAPs());

		StoreStandIn.payNextBuy("coins");
		// The paid buy's result is delivered twice but counted once, and as a consumable it is no
		// longer owned afterwards.
		answer(buy("coins"), 2);
		assertEquals("coins buy,", IapManager.getAndMarkUnprocessedIAPs());
		assertEquals("", IapManager.getAndMarkUnprocessedIAPs());
		assertTrue(owned().isEmpty());
	}

	@Test
	public void restoreFindsAnOwnedUnprocessedPurchase() {
		openStore();
		StoreStandIn.payNextBuy("gems");
		// Answering the screen without delivering its result leaves the paid purchase owned but
		// unreported until iapRestore finds it; a second restore reports nothing, and the purchase
		// stays owned.
		StoreStandIn.answerBuy(buy("gems"));
		assertEquals("", IapManager.getAndMarkUnprocessedIAPs());
		IapManager.iapRestore();
		assertEquals("gems buy,", IapManager.getAndMarkUnprocessedIAPs());
		IapManager.iapRestore();
		assertEquals("", IapManager.getAndMarkUnprocessedIAPs());
		assertEquals(1, owned().size());
	}

	@Test
	public void withoutAStoreABuyGoesThroughV1WhichFindsBillingUnsupported() {
		launch();
		idle();
		ShadowLog.clear();
		IapManager.iapBuy("coins", "unmanaged");
		idle();
		// With no billing service bound, v3 support is dropped and the buy falls back to v1, which
		// logs a dialog request and starts no screen.
		assertTrue(logged("tf", "IapManager: destroying v3 billing support, since it is not supported"));
		assertTrue(logged("tf.IapManager.billingv1", "SHOW_DIALOG 2"));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	private void openStore() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(StoreStandIn.BIND_ACTION).setPackage(StoreStandIn.PACKAGE),
				new ComponentName(StoreStandIn.PACKAGE, StoreStandIn.class.getName()), new StoreStandIn(app));
		// The price is also given in micros, so 990000 stands for $0.99 and reaches the detail
		// array as the string "990000".
		StoreStandIn.addProduct("coins", "$0.99", "Coins", "A bag of coins", "USD", 990000L);
		StoreStandIn.addProduct("gems", "$1.99", "Gems", "A heap of gems", "USD", 1990000L);
		launch();
		idle();
		IapManager.iapGetProductDetails(new String[] {"coins", "gems"});
		idle();
	}

	private Intent buy(String sku) {
		IapManager.iapBuy(sku, "unmanaged");
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	/**
	 * Delivering the same result more than once checks that a repeated result is not counted
	 * twice.
	 */
	private void answer(Intent screen, int times) {
		Instrumentation.ActivityResult r = StoreStandIn.answerBuy(screen);
		for (int i = 0; i < times; i++) shadowOf(activity).receiveResult(screen, r.getResultCode(), r.getResultData());
	}

	/**
	 * Asks a new StoreStandIn for the in-app purchases it still holds for this package, through
	 * the version 3 getPurchases call.
	 */
	private List<String> owned() {
		return new StoreStandIn(activity).getPurchases(3, activity.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
	}

	private static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(msg)) return true;
		}
		return false;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
