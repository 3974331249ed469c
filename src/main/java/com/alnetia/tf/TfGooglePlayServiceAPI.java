/*
 * Wraps a GameHelper to sign in to Google Play games services, unlock and show achievements, and
 * fetch friends, reporting results to native code. The helper is a static shared by all methods:
 * create builds it during comOnCreate, and connect and the other calls use it afterward. Sign-in
 * and friend callbacks from the helper are posted to the main handler and then run while holding
 * the JNILib class lock, so native code receives them one at a time on that thread. Activity
 * results pass back through comHandleActivityResult, and these include the achievements screen
 * launched by show_achievements.
 */
package com.alnetia.tf;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.example.games.basegameutils.GameHelper;

import java.util.List;

public class TfGooglePlayServiceAPI implements TfComponent {
    static final String TAG = "TF-GAMEAPI";
    /**
     * Shared by every static method; connect and comHandleActivityResult use it without a null
     * check, so create must have run first.
     */
    protected static GameHelper helper;

    protected static void create() {
        // Rebuilds the helper only if none exists or the current one is neither signed in nor
        // connecting, so calling create during an active session keeps that session.
        if (helper == null || (!helper.isSignedIn() && !helper.isConnecting())) {
            helper = new GameHelper(TfActivity.main_activity, 3);
            helper.enableDebugLog(true);

            GameHelper.GameHelperListener gameHelperListener = new GameHelper.GameHelperListener() {
                @Override
                public void onSignInSucceeded() {
                    // handle sign-in succeess
                    Log.i(TAG, "Sign in succeeded");
                    TfActivity.main_handler.post(new Runnable() {
                        public void run() {
                            // Holding the JNILib class lock serializes this native callback with
                            // other code that locks the same object.
                            synchronized (JNILib.class) {
                                onGooglePlayLoginSuccessful(helper.personId, helper.personFirstName, helper.personLastName, helper.personName);
                            }
                        }
                    });
                }
                @Override
                public void onSignInFailed() {
                    // handle sign-in failure
                    Log.e( TAG, "Sign in failed" );
                    TfActivity.main_handler.post(new Runnable() {
                        public void run() {
                            synchronized (JNILib.class) {
                                onGooglePlayLoginFailed();
                            }
                        }
                    });
                }
                @Override
				public void onFriendsFetched(List<Object[]> friends)
				{
					// Copies the list into an array here so that the posted runnable, which runs
					// later, receives a fixed final reference.
					final Object[] ar = friends.toArray();
					Log.e(TAG, "Friends fetched, got " + ar.length);
                    TfActivity.main_handler.post(new Runnable() {
                        public void run() {
                            synchronized (JNILib.class) {
                                onGooglePlayFetchedFriends(ar);
                            }
                        }
                    });
				}
            };
            Log.i(TAG, "Starting Games connect");
            helper.setup(gameHelperListener);
        }
    }

    /**
     * True starts an interactive sign-in; false calls onStart, which lets the helper try to
     * connect without user action.
     */
    public static void connect(boolean human_initiated) {
        if (human_initiated)
            helper.beginUserInitiatedSignIn();
        else
            helper.onStart(TfActivity.main_activity);
    }

    protected static final int REQUEST_ACHIEVEMENTS = 91283;
    public static void unlock_achievement(String id) {
        Log.i(TAG,"Unlocking achievement " + id);
        // When there is no helper or no signed-in user, the unlock is silently skipped after
        // logging.
        if (helper == null || !helper.isSignedIn())
            return;
        Games.Achievements.unlock(helper.getApiClient(), id);
   }
    public static void show_achievements() {
        Log.i(TAG,"Showing all achievements");
        if (helper == null) {
            Log.i(TAG, "Unable to show all achievements, helper == null");
        }
        else if (!helper.isSignedIn()) {
            Log.i(TAG, "Unable to show all achievements, not signed in");
        }
        else {
            // The screen's result returns through comHandleActivityResult with
            // REQUEST_ACHIEVEMENTS as its request code.
            TfActivity.main_activity.startActivityForResult(Games.Achievements.getAchievementsIntent(helper.getApiClient()), REQUEST_ACHIEVEMENTS);
        }
    }

    public static void disconnect() {
        if (helper != null)
            helper.disconnect();
    }

    public static void fetch_friends() {
        Log.i(TAG,"Fetching friends");
        if (helper == null || !helper.isSignedIn())
            return;
        helper.getFriends();
    }

    @Override
    public void comOnCreate(TfInfo info) {
        create();
    }

    @Override
    public void comOnStart(TfInfo info) {
    }

    @Override
    public void comOnStop(TfInfo info) {
    }

    @Override
    public void comOnResume(TfInfo info) {
    }

    @Override
    public void comOnRestart(TfInfo info) {
    }

    @Override
    public void comOnPause(TfInfo info) {
    }

    @Override
    public void comOnDestroy(TfInfo info) {}

    @Override
    public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) {
        // Every result goes to the helper first, so its sign-in resolution flow sees it; the call
        // also returns false for every request code.
        helper.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ACHIEVEMENTS) {
            // A reconnect-required result from the achievements screen is reported to native code
            // as a logout.
            if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
                onGooglePlayLoggedOut();
            }
        }

        return false;
    }

    /**
     * Posts to the main handler, so native code can call this from any thread and the helper is
     * still used on the main thread.
     */
    public static void ConnectGooglePlayServices(final boolean human_initiated) {
		TfActivity.main_handler.post(new Runnable() {
			public void run() {
				TfGooglePlayServiceAPI.connect( human_initiated );
			}});
	}

    public static void DisconnectGooglePlayServices() {
		TfActivity.main_handler.post(new Runnable() {
			public void run() {
				TfGooglePlayServiceAPI.disconnect();
			}});
	}

    private static native void onGooglePlayLoginSuccessful(String id, String firstname, String lastname, String fullname);
    private static native void onGooglePlayLoginFailed();
    private static native void onGooglePlayLoggedOut();
    private static native void onGooglePlayFetchedFriends(Object[] data);
}
