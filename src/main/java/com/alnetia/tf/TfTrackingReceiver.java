/*
 * Saves the referrer extra from an incoming broadcast to a private preference file, then hands the
 * same intent to the Adjust referrer receiver. The static getReferrer reads the saved value back
 * through the activity captured in comOnCreate. So comOnCreate must run before getReferrer, and
 * the broadcast and that reader share data only through the preference file.
 */
package com.alnetia.tf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.adjust.sdk.AdjustReferrerReceiver;

public class TfTrackingReceiver extends BroadcastReceiver implements TfComponent {
    private static final String TAG = "tf";

    private static final String PREFNAME = "TfTrackerPrefs";
    private static final String REFERRER_KEY = "referrer";

    /**
     * Static so the static getReferrer can open the preferences; it is set only in comOnCreate.
     */
    private static TfActivity activity_;

    @Override
    public void comOnCreate(TfInfo tfinfo) {
        activity_ = tfinfo.activity_;
    }

    @Override
    public void comOnStart(TfInfo tfinfo) {
    }

    @Override
    public void comOnStop(TfInfo tfinfo) {
    }

    @Override
    public void comOnResume(TfInfo tfinfo) {
    }

    @Override
    public void comOnRestart(TfInfo tfinfo) {
    }

    @Override
    public void comOnPause(TfInfo tfinfo) {
    }

    @Override
    public void comOnDestroy(TfInfo tfinfo) {
    }

    @Override
    public boolean comHandleActivityResult(TfInfo tfinfo, int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Received tracking data: " + intent.toString());

        SharedPreferences prefs = context.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // When the intent has no referrer extra, the null passed to putString removes the key, so
        // getReferrer then returns the empty default.
        editor.putString(REFERRER_KEY, intent.getStringExtra(REFERRER_KEY));
        // commit writes synchronously, so the value is stored before the intent is forwarded, even
        // if forwarding fails.
        editor.commit();

        try {
           (new AdjustReferrerReceiver()).onReceive(context, intent);
        } catch (Exception ex) {
           // Errors from the Adjust receiver are ignored
        }
    }

    public static String getReferrer() {
        SharedPreferences prefs = activity_.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
        // Yields the empty string when no referrer has ever been stored.
        String ret = prefs.getString(REFERRER_KEY, "");

        Log.d(TAG, "Returning referral data:  " + ret);
        return ret;
    }


}
