/*
 * Tests TfHeyzapAds against the HeyzapAds test double through EngineHarness, comparing the engine
 * calls that engine() returns after each step. Ad results are posted to the main looper, so
 * idleThenEngine runs it before reading. HeyzapAds.reset comes first in each test because the
 * double's state is static.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.heyzap.sdk.ads.HeyzapAds;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Heyzap ads through TfHeyzapAds and the back key. */
public class AdsTest extends EngineHarness {
	private List<String> idleThenEngine() {
		// Runs every task posted to the main looper, so posted ad callbacks reach the engine
		// before the read.
		shadowOf(Looper.getMainLooper()).idle();
		return engine();
	}

	@Test
	public void adsShowOnlyOnceFetchedAndReportTheirEnd() {
		HeyzapAds.reset();
		launch();
		// Takes the calls made by launch out of the way before the first assertion.
		engine();
		TfHeyzapAds.showVideoAd("v");
		// Showing an ad that was never cached reports AdFail for it.
		assertEquals(Arrays.asList("TfHeyzapAds.AdFail(v)"), idleThenEngine());
		TfHeyzapAds.cacheInterstitialAd("i");
		TfHeyzapAds.cacheVideoAd("v");
		TfHeyzapAds.cacheIncentivizedVideoAd("r");
		// A cache only becomes visible after the main looper runs.
		assertFalse(TfHeyzapAds.hasVideoAd("v"));
		assertTrue(idleThenEngine().isEmpty());
		assertTrue(TfHeyzapAds.hasInterstitialAd("i") && TfHeyzapAds.hasVideoAd("v") && TfHeyzapAds.hasIncentivizedVideoAd("r"));

		TfHeyzapAds.showVideoAd("v");
		assertEquals(Arrays.asList("TfHeyzapAds.AudioPause()"), idleThenEngine());
		HeyzapAds.clickShowingAd();
		HeyzapAds.finishShowingAd();
		// A click and a finish on the video give two AdExit calls around the AudioUnpause.
		assertEquals(Arrays.asList("TfHeyzapAds.AdExit(v)", "TfHeyzapAds.AudioUnpause()", "TfHeyzapAds.AdExit(v)"), engine());
		TfHeyzapAds.showIncentivizedVideoAd("r");
		idleThenEngine();
		HeyzapAds.finishShowingAd();
		// A finished incentivized video reports the reward as good before its exit.
		assertEquals(Arrays.asList("TfHeyzapAds.AdRewardGood(r)", "TfHeyzapAds.AudioUnpause()", "TfHeyzapAds.AdExit(r)"), engine());
	}

	@Test
	public void backClosesAShowingAdAndIsEaten() {
		HeyzapAds.reset();
		launch();
		TfHeyzapAds.cacheInterstitialAd("i");
		TfHeyzapAds.showInterstitialAd("i");
		idleThenEngine();
		assertEquals("interstitial", HeyzapAds.getShowingKind());
		// Back while an interstitial shows is eaten, and no call reaches the engine.
		assertTrue(back());
		assertTrue(engine().isEmpty());
		TfHeyzapAds.cacheIncentivizedVideoAd("r");
		TfHeyzapAds.showIncentivizedVideoAd("r");
		idleThenEngine();
		back();
		// Back during an incentivized video ends it with AdRewardBad.
		assertEquals(Arrays.asList("TfHeyzapAds.AudioUnpause()", "TfHeyzapAds.AdRewardBad(r)", "TfHeyzapAds.AdExit(r)"), engine());
		back();
		// With no ad showing, back reaches the engine as a key press.
		assertEquals(Arrays.asList("JNILib.keyPress(-2)"), engine());
	}

	/** A back press and release, dispatched as Android does, with key tracking. */
	private boolean back() {
		// One shared DispatcherState lets the up be matched to the tracked down.
		KeyEvent.DispatcherState state = new KeyEvent.DispatcherState();
		boolean eaten = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(activity, state, activity);
		new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(activity, state, activity);
		// Only the down's result counts as eaten.
		return eaten;
	}
}
