/*
 * Checks the JNILib calls that leave the app: opening a URL or store page, moving the task back,
 * sharing to Twitter or Facebook clients, and sending a URI to another app's activity for a
 * result. Plain starts are read from the application shadow and starts for a result from the
 * activity shadow. A share client counts as present only after install registers a share activity
 * for it with the package manager shadow.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;

/** Links, the task, sharing to other apps and app-to-app results. */
public class LinksAndSharingTest extends EngineHarness {
	@Test
	public void openUrlAndStorePageStartAView() {
		launch();
		JNILib.open_url("http://alnetia.com/x");
		Intent url = started();
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals("http://alnetia.com/x", url.getDataString());
		assertTrue((url.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(JNILib.openStorePage("com.x"));
		Intent store = started();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.x", store.getDataString());
	}

	@Test
	public void withNoActivityToStartStorePageAndSendUriGiveFalse() {
		launch();
		// With checkActivities on, starting an intent that no activity matches fails, and that is
		// how both calls come to return false.
		shadowOf(activity.getApplication()).checkActivities(true);
		assertFalse(JNILib.openStorePage("com.x"));
		assertFalse(JNILib.sendUriToPackage("pkg/.Act", "x://y"));
	}

	@Test
	public void deactivateMovesTheTaskBackAndFramerateIsKept() {
		launch();
		JNILib.system_deactivate_task();
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		JNILib.set_framerate(30);
		assertEquals(30, JNILib.get_framerate());
	}

	@Test
	public void tweetNeedsATwitterClientAndSendsMessageAndLink() {
		launch();
		assertFalse(JNILib.canTweet());
		// With no client the tweet starts nothing; once a client is installed, the message and
		// link are joined by a space.
		JNILib.tweet("msg", "link", "");
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
		install("com.twitter.android");
		assertTrue(JNILib.canTweet());
		JNILib.tweet("msg", "link", "");
		assertShared("com.twitter.android", "msg link");
	}

	@Test
	public void facebookShareNeedsTheClientAndSendsOnlyTheLink() {
		launch();
		assertFalse(JNILib.canShareOnFacebook());
		JNILib.shareOnFacebook("msg", "link", "");
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
		install("com.facebook.katana");
		assertTrue(JNILib.canShareOnFacebook());
		JNILib.shareOnFacebook("msg", "link", "");
		assertShared("com.facebook.katana", "link");
	}

	/**
	 * Registers a text/plain ACTION_SEND activity for pkg, which is what makes canTweet or
	 * canShareOnFacebook turn true.
	 */
	private void install(String pkg) {
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = pkg;
		ri.activityInfo.name = pkg + ".Share";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("text/plain"), ri);
	}

	private void assertShared(String pkg, String text) {
		Intent sent = started();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(pkg, sent.getPackage());
		assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aResultFromTheOtherAppReachesTheEngineAndGivesItsUriBack() {
		launch();
		assertTrue(JNILib.sendUriToPackage("pkg/.Act", "x://y"));
		IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
		// The other app is started for a result with request code 51239827, and "pkg/.Act" is
		// split into package "pkg" and class "pkg.Act".
		assertEquals(51239827, sent.requestCode);
		assertEquals(new ComponentName("pkg", "pkg.Act"), sent.intent.getComponent());
		assertEquals(Uri.parse("x://y"), sent.intent.getData());
		engine();
		Intent back = new Intent().setComponent(new ComponentName("pkg", "pkg.Act")).setData(Uri.parse("x://y?ok=1"));
		shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, back);
		// The engine gets the returning component's package and the hash of the result intent's
		// URI, and getIntentUri gives that URI back for the hash; a result with no component
		// reports an empty package.
		int hash = Uri.parse(back.toURI()).hashCode();
		assertEquals(Arrays.asList("JNILib.gotActivityResults(pkg, " + hash + ")"), engine());
		assertEquals(back.toURI(), JNILib.getIntentUri(hash));
		Intent plain = new Intent().setData(Uri.parse("x://y?ok=2"));
		shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, plain);
		assertEquals(Arrays.asList("JNILib.gotActivityResults(, " + Uri.parse(plain.toURI()).hashCode() + ")"), engine());
	}

	@Test
	public void aNullResultIsClaimedAndReachesNothing() {
		launch();
		JNILib.sendUriToPackage("pkg/.Act", "x://y");
		Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
		engine();
		shadowOf(activity).receiveResult(sent, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList(), engine());
	}

	@Test
	public void isAppInstalledKnowsItsOwnPackageOnly() {
		launch();
		// Only the running app's own package is known to the package manager shadow here, so it
		// alone counts as installed.
		assertTrue(JNILib.isAppInstalled("com.alnetia.sheepsters"));
		assertFalse(JNILib.isAppInstalled("com.nobody.here"));
	}

	private Intent started() {
		return shadowOf(activity.getApplication()).getNextStartedActivity();
	}
}
