/*
 * Tests that TfFlurryAnalytics, TfGameAnalytics and TfWelberix pass calls and lifecycle steps to
 * test doubles of the three SDKs, whose static fields record what arrived. Each test resets the
 * doubles it reads before launching through EngineHarness, because static state would otherwise
 * carry over from the last test.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.flurry.android.FlurryAgent;
import com.gameanalytics.sdk.GAPlatform;
import com.gameanalytics.sdk.GameAnalytics;
import com.welberix.Analytics;
import com.welberix.recordlib_android.event_tracking.UnityEventTracker;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Flurry, GameAnalytics and Welberix. */
public class AnalyticsTest extends EngineHarness {
	@Test
	public void flurryEventsAndSessionsAfterConnect() {
		FlurryAgent.reset();
		launch();
		// Launching alone opens no Flurry session; connect does.
		assertEquals(0, FlurryAgent.sessionsStarted);
		TfFlurryAnalytics.connect("key");
		assertEquals("key", FlurryAgent.apiKey);
		// connect opens a session at once.
		assertEquals(1, FlurryAgent.openSessions);
		TfFlurryAnalytics.log_event("a");
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("k", "v");
		TfFlurryAnalytics.log_event_params("b", p);
		// An event without parameters is recorded with an empty map.
		assertEquals("[a{}, b{k=v}]", FlurryAgent.events.toString());
		// Stopping closes the session, and restarting opens a second one.
		controller.pause().stop();
		assertEquals(0, FlurryAgent.openSessions);
		controller.restart();
		assertEquals(1, FlurryAgent.openSessions);
		assertEquals(2, FlurryAgent.sessionsStarted);
	}

	@Test
	public void gameAnalyticsCallsAndHooksReachTheSdk() {
		GameAnalytics.reset();
		GAPlatform.reset();
		launch();
		assertSame(activity, GAPlatform.activity);
		// The hooks follow the activity's lifecycle from launch.
		assertEquals("resumed", GAPlatform.state);
		controller.pause();
		assertEquals("paused", GAPlatform.state);
		controller.stop();
		assertEquals("stopped", GAPlatform.state);

		TfGameAnalytics.ga_configure_build("1.0");
		TfGameAnalytics.ga_configure_available_resource_currencies(new String[] {"gold"});
		TfGameAnalytics.ga_configure_available_resource_item_types(new String[] {"boost"});
		// Sets dimensions 1 to 4, while the assertion below reads dimensions 1 to 3.
		for (int i = 1; i <= 4; i++) {
			TfGameAnalytics.ga_configure_available_custom_dimensions(i, new String[] {"d" + i});
			TfGameAnalytics.ga_set_custom_dimension(i, "c" + i);
		}
		TfGameAnalytics.ga_initialize_with_gamekey("k", "s");
		TfGameAnalytics.ga_set_gender("f");
		TfGameAnalytics.ga_set_birth_year(1990);
		TfGameAnalytics.ga_set_facebook_ide("fb");
		TfGameAnalytics.ga_set_enable_info_log(true);
		TfGameAnalytics.ga_set_enable_verbose_log(true);
		TfGameAnalytics.ga_add_business_event_with_currency("USD", 99, "t", "i", "c");
		TfGameAnalytics.ga_add_resource_event_with_flow_type(1, "g", 2, "t", "i");
		TfGameAnalytics.ga_add_resource_event_with_flow_type(0, "g", 2, "t", "i");
		for (int s = 1; s <= 4; s++) TfGameAnalytics.ga_add_progression_event_with_progression_status(s, "a", "b", "c", 5);
		for (int s = 1; s <= 6; s++) TfGameAnalytics.ga_add_error_event_with_severity(s, "m");
		TfGameAnalytics.ga_add_design_event_with_event_id("e", 1);

		// The two lists compare every configured value in one assertion; numbers and booleans are
		// compared as strings.
		assertEquals(Arrays.asList("1.0", "[gold]", "[boost]", "[d1]", "[d2]", "[d3]", "c1", "c2", "c3", "k", "s", "f", "1990", "fb", "true", "true"),
				Arrays.asList(GameAnalytics.build, "" + GameAnalytics.resourceCurrencies, "" + GameAnalytics.resourceItemTypes,
						"" + GameAnalytics.availableCustomDimensions01, "" + GameAnalytics.availableCustomDimensions02,
						"" + GameAnalytics.availableCustomDimensions03, GameAnalytics.customDimension01,
						GameAnalytics.customDimension02, GameAnalytics.customDimension03, GameAnalytics.gameKey,
						GameAnalytics.gameSecret, GameAnalytics.gender, "" + GameAnalytics.birthYear, GameAnalytics.facebookId,
						"" + GameAnalytics.infoLogEnabled, "" + GameAnalytics.verboseLogEnabled));
		List<List<Object>> ev = GameAnalytics.events;
		// Events follow call order: 0 business, 1 and 2 resource, 3 to 6 progression, 7 to 12
		// error, 13 design. Example: index 7 is the first error call, severity 1, which shows as
		// Debug.
		assertEquals("[business, USD, 99, t, i, c, , ]", ev.get(0).toString());
		// Flow type 1 becomes Source, and the amount 2 is recorded as 2.0.
		assertEquals("[resource, GAResourceFlowTypeSource, g, 2.0, t, i]", ev.get(1).toString());
		assertEquals("[progression, GAProgressionStatusStart, a, b, c, 5]", ev.get(3).toString());
		assertEquals("[error, GAErrorSeverityDebug, m]", ev.get(7).toString());
		assertEquals("[design, e, 1.0]", ev.get(13).toString());
		String kinds = "";
		// The regex strips the prefix up to the last Type, Status or Severity; for example
		// GAResourceFlowTypeSource leaves Source and GAErrorSeverityDebug leaves Debug.
		for (List<Object> e : ev.subList(1, 13)) kinds += e.get(1).toString().replaceAll("GA[A-Za-z]*(Type|Status|Severity)", "") + " ";
		// Expected kinds: flow 1 and 0 give Source and Sink, status 4 gives Start again, and
		// severity 6 gives Debug like severity 1.
		assertEquals("Source Sink Start Complete Fail Start Debug Info Warning Error Critical Debug ", kinds);
	}

	@Test
	public void welberixEventsReachTheTracker() {
		UnityEventTracker.events.clear();
		launch();
		TfWelberix.log_event("start");
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("level", "3");
		TfWelberix.log_event(data);
		// A plain event is recorded with its name under the key "name".
		assertEquals("[{name=start}, {level=3}]", UnityEventTracker.events.toString());
		try {
			// Arguments the tracker rejects throw IllegalArgumentException and record nothing, so
			// the count stays at two.
			Analytics.trackEvent("odd", "key");
			fail();
		} catch (IllegalArgumentException expected) {
			assertEquals(2, UnityEventTracker.events.size());
		}
	}
}
