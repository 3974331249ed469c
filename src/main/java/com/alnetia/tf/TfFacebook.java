/*
 * Connects the Facebook SDK to native code for login, purchase logging, token access and paged
 * Graph API reads. comOnCreate must run before the login, logging and activity-result methods,
 * because it stores the activity and creates the callback manager they rely on. Login outcomes
 * return as a status string through authenticationResult. Graph requests are posted to
 * TfActivity.main_handler. Each response page is handed to onGraphApiPartialResult and then
 * triggers the request for the next page, until onGraphApiDone closes the sequence. Calls into
 * native Graph code are made while holding a lock on JNILib.class.
 */
package com.alnetia.tf;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;

public class TfFacebook implements TfComponent {
    private static String TAG = "tf::facebook";
    /**
     * Shared by all static methods and set only in comOnCreate, so it is null until the component
     * has been created.
     */
    private static TfActivity activity_;
    private static CallbackManager callbackmanager_;

    @Override
    public void comOnCreate(TfInfo info) {
        activity_ = info.activity_;
        FacebookSdk.sdkInitialize(activity_.getApplicationContext());

        callbackmanager_ = CallbackManager.Factory.create();
        // Native code tells outcomes apart only by this string: "ok" on success, "User cancelled"
        // on cancel, or the exception text on error.
        LoginManager.getInstance().registerCallback(callbackmanager_,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d(TAG, "Login ok");
                        authenticationResult("ok");
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "Login cancelled");
                        authenticationResult("User cancelled");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.d(TAG, "Login error: " + exception.toString());
                        authenticationResult(exception.toString());
                    }
                }
        );
    }

    @Override
    public void comOnStart(TfInfo info) {
    }
    @Override
    public void comOnStop(TfInfo info) {
    }
    @Override
    public void comOnResume(TfInfo info) {
        // Paired with deactivateApp in comOnPause, so app events follow the activity's
        // resume/pause cycle.
        AppEventsLogger.activateApp(activity_);
    }
    @Override
    public void comOnRestart(TfInfo info) {
    }
    @Override
    public void comOnPause(TfInfo info) {
        AppEventsLogger.deactivateApp(activity_);
    }
    @Override
    public void comOnDestroy(TfInfo info) {
    }
    @Override
    public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) {
        // The login result only reaches the callback registered in comOnCreate if the activity
        // forwards its results here; true means the SDK consumed it.
        return callbackmanager_.onActivityResult(requestCode, resultCode, data);
    }

    public static void logPurchase(float moneyvalue, String currencyAbbreviation) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity_, AccessToken.getCurrentAccessToken());
        // Going through Float.toString keeps the decimal form, so 0.99f becomes 0.99 rather than
        // its binary expansion 0.9900000095…; Currency.getInstance throws IllegalArgumentException
        // for a code that is not ISO 4217.
        logger.logPurchase(new BigDecimal(Float.toString(moneyvalue)), Currency.getInstance(currencyAbbreviation));
    }

    public static void authenticate() {
        Log.d(TAG, "Login");
        // Returns at once; the outcome arrives later through comHandleActivityResult and the
        // callback registered in comOnCreate.
        LoginManager.getInstance().logInWithReadPermissions(activity_, Arrays.asList(new String[]{"public_profile", "user_friends"}));
    }
    public static boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Checks only that a token exists, not whether it has expired.
        return accessToken != null;
    }
    public static String getUserId() {
        // Requires a current token; a null token would throw here, so check isLoggedIn first, as
        // getToken also requires.
        return AccessToken.getCurrentAccessToken().getUserId();
    }
    public static String getToken() {
        return AccessToken.getCurrentAccessToken().getToken();
    }
    public static void logout() {
        Log.d(TAG, "Logout");
        LoginManager.getInstance().logOut();
    }

    // Runs the request asynchronously, started from the main thread.
    private static void executeGraphApi(final GraphRequest req) {
        TfActivity.main_handler.post(new Runnable() {
            @Override
            public void run() {
                GraphRequest.executeBatchAsync(req);
            }
        });
    }

    // Recursive. Only one call is executed. Callback executes the execute function for the next call if specified.
    public static void callGraphApi(final int callnr, String gpath, Bundle params) {
        // Every request built here is a GET.
        HttpMethod m = HttpMethod.GET;
        // The token is read once for the first page; later page requests are built by the SDK from
        // each response.
        final AccessToken tk = AccessToken.getCurrentAccessToken();
        GraphRequest.Callback cb = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                FacebookRequestError err = response.getError();
                // Errors are only logged; the sequence is still closed with onGraphApiDone, so
                // native code receives done whether the request succeeded or failed.
                if (err != null) {
                    Log.e(TAG, "callGraphApi error cat " + err.getCategory());
                    Log.e(TAG, "callGraphApi error code " + err.getErrorCode());
                    Log.e(TAG, "callGraphApi error subcode " + err.getSubErrorCode());
                    Log.e(TAG, "callGraphApi error msg " + err.getErrorMessage());
                    Log.e(TAG, "callGraphApi error type " + err.getErrorType());
                    Log.e(TAG, "callGraphApi error rec " + err.getErrorRecoveryMessage());
                    Log.e(TAG, "callGraphApi error user " + err.getErrorUserMessage());
                    // Locking on JNILib.class keeps these native calls from running at the same
                    // time as other native calls made under the same lock.
                    synchronized (JNILib.class) {
                        onGraphApiDone(callnr);
                    }
                }
                else {
                    String raw = response.getRawResponse();
                    Log.d(TAG, "callGraphApi response " + raw);

                    synchronized (JNILib.class) {
                        onGraphApiPartialResult(callnr, raw);
                    }
                    // If more data are coming, make the call recursive.
                    GraphRequest new_request = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
                    if (new_request != null) {
                        // Reusing this callback sends the next page through the same handling,
                        // still tagged with the same callnr.
                        new_request.setCallback(this);
                        executeGraphApi(new_request);
                    }
                    else {
                        synchronized (JNILib.class) {
                            onGraphApiDone(callnr);
                        }
                    }
                }
            }
        };
        // Example: for callnr 3 with a two-page result, native code receives partial(3, page1),
        // then partial(3, page2), then done(3).
        GraphRequest gr = new GraphRequest(tk, gpath, params, m, cb);
        executeGraphApi(gr);
    }

    // Static functions defined in a C++ object.
    private native static void authenticationResult(String sts);
    private native static void onGraphApiPartialResult(int callnr, String raw);
    private native static void onGraphApiDone(int callnr);
}
