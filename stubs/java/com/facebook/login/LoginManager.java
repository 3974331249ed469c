// Stand-in for the Facebook SDK's LoginManager: login starts an Intent for result; the result
// (through CallbackManager.onActivityResult) logs in one local user, is cancelled, or fails.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    /** The request code of the login Intent; CallbackManager claims only this one. */
    public static final int REQUEST_CODE = 0xFB10;
    /** The action of the login Intent. */
    public static final String ACTION_LOGIN = "com.facebook.standin.LOGIN";
    /** Extra of the login Intent: the read permissions asked for (String ArrayList). */
    public static final String EXTRA_PERMISSIONS = "permissions";

    /** The one local user that a successful login logs in. */
    public static final String LOCAL_USER_ID = "100000000000001";
    public static final String LOCAL_USER_NAME = "Local User";
    public static final String LOCAL_USER_FIRST_NAME = "Local";
    public static final String LOCAL_USER_LAST_NAME = "User";

    private static final LoginManager INSTANCE = new LoginManager();
    private static int logins;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager,
            final FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // Any RESULT_OK logs in the local user without reading the result Intent, unlike
                // the SDK.
                if (resultCode == Activity.RESULT_OK) {
                    AccessToken token = newToken();
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("Login failed, result code " + resultCode));
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        // Clears only the token; the SDK also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }

    /** Each login gives the local user a fresh token string. */
    private static synchronized AccessToken newToken() {
        logins++;
        return new AccessToken("standin-token-" + logins, LOCAL_USER_ID);
    }
}
