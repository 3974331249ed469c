/*
 * Drives TfFacebook on a launched activity and checks the lines it prints for the engine and what
 * reaches AppEventsLogger: login results, the kept user and token, Graph API calls, a logged
 * purchase, and app activation on resume and pause.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** Facebook through TfFacebook. */
public class FacebookTest extends EngineHarness {
	/**
	 * Answers the login screen that authenticate starts, with the given result code and no data,
	 * after checking that the screen was started with LoginManager.REQUEST_CODE.
	 */
	private void login(int resultCode) {
		TfFacebook.authenticate();
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginManager.REQUEST_CODE, login.requestCode);
		shadowOf(activity).receiveResult(login.intent, resultCode, null);
	}

	@Test
	public void loginResultsReachTheEngineAndTheUserIsKept() {
		// AppEventsLogger's purchases and active flag are read statically, so they are cleared
		// before launch to keep earlier tests out of the checks.
		AppEventsLogger.reset();
		launch();
		TfFacebook.logout();
		engine();
		login(Activity.RESULT_CANCELED);
		// A result code that is neither OK nor cancelled reaches the engine as a FacebookException
		// that names the code, as the expected lines below show.
		login(7);
		assertFalse(TfFacebook.isLoggedIn());
		login(Activity.RESULT_OK);
		assertEquals(Arrays.asList("TfFacebook.authenticationResult(User cancelled)",
				"TfFacebook.authenticationResult(com.facebook.FacebookException: Login failed, result code 7)",
				"TfFacebook.authenticationResult(ok)"), engine());
		assertTrue(TfFacebook.isLoggedIn());
		assertEquals(LoginManager.LOCAL_USER_ID, TfFacebook.getUserId());
		assertTrue(TfFacebook.getToken().startsWith("standin-token-"));
		TfFacebook.logPurchase(0.99f, "EUR");
		AppEventsLogger.Purchase bought = AppEventsLogger.purchases.get(0);
		assertEquals(0.99f, bought.amount.floatValue(), 0);
		assertEquals("EUR", bought.currency.getCurrencyCode());
		assertEquals(LoginManager.LOCAL_USER_ID, bought.userId);
		TfFacebook.logout();
		assertFalse(TfFacebook.isLoggedIn());
	}

	@Test
	public void graphMeGivesAPageThenDoneAndAnErrorOnlyDone() {
		launch();
		login(Activity.RESULT_OK);
		engine();
		TfFacebook.callGraphApi(3, "me", null);
		TfFacebook.callGraphApi(4, "nope", null);
		// Graph results are delivered through the main looper, so nothing is printed until it
		// idles; the unknown path "nope" gets only a done line, with no partial result.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("TfFacebook.onGraphApiPartialResult(3, {\"id\":\"" + LoginManager.LOCAL_USER_ID + "\",\"name\":\"Local User\"})",
				"TfFacebook.onGraphApiDone(3)", "TfFacebook.onGraphApiDone(4)"), engine());
	}

	@Test
	public void resumeAndPauseActivateTheApp() {
		AppEventsLogger.reset();
		launch();
		assertTrue(AppEventsLogger.active);
		controller.pause();
		assertFalse(AppEventsLogger.active);
	}
}
