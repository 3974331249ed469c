/*
 * Checks TfGooglePlayServiceAPI: connecting with false reports a login failure and connecting with
 * true reports a signed-in local player. After that, achievements, the achievements screen and
 * friends work until a reconnect-required result or a disconnect. The static helper is cleared
 * before each launch so that each test gets a new one, and sign-in and friend callbacks reach the
 * engine only after the main looper idles.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/** Google Play games through TfGooglePlayServiceAPI. */
public class GamesTest extends EngineHarness {
	private static final String SIGNED_IN = "TfGooglePlayServiceAPI.onGooglePlayLoginSuccessful(local-player-1, Local, Player, Local Player)";

	/**
	 * Runs the work posted to the main looper first, because the sign-in and friend callbacks are
	 * delivered there, then takes the lines printed so far.
	 */
	private List<String> idleThenEngine() {
		shadowOf(Looper.getMainLooper()).idle();
		return engine();
	}

	@Test
	public void signedInPlayerUnlocksSeesAchievementsAndFetchesFriends() {
		TfGooglePlayServiceAPI.helper = null;
		launch();
		engine();
		TfGooglePlayServiceAPI.ConnectGooglePlayServices(false);
		assertEquals(Arrays.asList("TfGooglePlayServiceAPI.onGooglePlayLoginFailed()"), idleThenEngine());
		TfGooglePlayServiceAPI.ConnectGooglePlayServices(true);
		assertEquals(Arrays.asList(SIGNED_IN), idleThenEngine());
		TfGooglePlayServiceAPI.unlock_achievement("a1");
		TfGooglePlayServiceAPI.show_achievements();
		ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
		// The achievements screen is started for a result with request code 91283 and carries the
		// achievement unlocked just before it.
		assertEquals(91283, shown.requestCode);
		assertEquals(Arrays.asList("a1"), shown.intent.getStringArrayListExtra(Games.Achievements.EXTRA_UNLOCKED));
		TfGooglePlayServiceAPI.fetch_friends();
		assertEquals(Arrays.asList("TfGooglePlayServiceAPI.onGooglePlayFetchedFriends([0])"), idleThenEngine());
		// Returning RESULT_RECONNECT_REQUIRED from that screen signs the player out and reports it
		// at once, with no looper idle needed.
		shadowOf(activity).receiveResult(shown.intent, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
		assertEquals(Arrays.asList("TfGooglePlayServiceAPI.onGooglePlayLoggedOut()"), engine());
		assertFalse(TfGooglePlayServiceAPI.helper.isSignedIn());
	}

	@Test
	public void callsAfterDisconnectAreDropped() {
		TfGooglePlayServiceAPI.helper = null;
		launch();
		TfGooglePlayServiceAPI.ConnectGooglePlayServices(true);
		assertTrue(idleThenEngine().contains(SIGNED_IN));
		TfGooglePlayServiceAPI.DisconnectGooglePlayServices();
		idleThenEngine();
		TfGooglePlayServiceAPI.unlock_achievement("a2");
		TfGooglePlayServiceAPI.show_achievements();
		TfGooglePlayServiceAPI.fetch_friends();
		// After the disconnect, all three calls are dropped: no engine line, no started screen and
		// no unlocked achievement in the api client.
		assertTrue(idleThenEngine().isEmpty());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertTrue(TfGooglePlayServiceAPI.helper.getApiClient().unlockedAchievements.isEmpty());
	}
}
