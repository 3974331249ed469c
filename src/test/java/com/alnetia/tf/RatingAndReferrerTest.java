/*
 * Checks TfAskRating's dialog and TfTrackingReceiver. Each of the dialog's three buttons prints
 * its own answer for the engine, and only the positive one also opens the app's store page.
 * TfTrackingReceiver keeps the referrer extra of an install-referrer broadcast.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

/** The rating dialog's buttons, and the install referrer. */
public class RatingAndReferrerTest extends EngineHarness {
	@Test
	public void yesOpensTheStorePageAndEachButtonReachesItsAnswer() {
		launch();
		assertEquals(Arrays.asList("TfAskRating.ratedYes()"), choose(AlertDialog.BUTTON_POSITIVE));
		Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.alnetia.sheepsters", store.getDataString());
		assertEquals(Arrays.asList("TfAskRating.ratedNo()"), choose(AlertDialog.BUTTON_NEUTRAL));
		assertEquals(Arrays.asList("TfAskRating.ratedNever()"), choose(AlertDialog.BUTTON_NEGATIVE));
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
	}

	/**
	 * Clears earlier lines, shows a fresh dialog, clicks the given button and returns what was
	 * printed; the looper is idled after showing and after clicking so that posted work runs.
	 */
	private List<String> choose(int button) {
		engine();
		TfAskRating.askRating("Rate", "Like it?", "Yes", "Later", "Never");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate", shadowOf(dialog).getTitle().toString());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return engine();
	}

	@Test
	public void theReferrerIsKeptAndAnAbsentOneGivesEmpty() {
		launch();
		referrer(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=x"));
		assertEquals("utm_source=x", TfTrackingReceiver.getReferrer());
		// A later broadcast without the extra replaces the kept value with an empty string instead
		// of leaving the previous one.
		referrer(new Intent("com.android.vending.INSTALL_REFERRER"));
		assertEquals("", TfTrackingReceiver.getReferrer());
	}

	private void referrer(Intent broadcast) {
		activity.sendBroadcast(broadcast);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
