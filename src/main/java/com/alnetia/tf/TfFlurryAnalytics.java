/*
 * Wraps Flurry analytics. comOnCreate stores the component and its TfInfo in statics. connect
 * initialises the SDK with a key and opens a session. The start and stop hooks open and close
 * sessions only once connect has run on the current component.
 */
package com.alnetia.tf;

import android.content.Intent;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.Map;

public class TfFlurryAnalytics implements TfComponent {

	private static String TAG = "tf";

	static TfInfo info_;
	
	@Override
	public void comOnCreate(TfInfo info) {
		this.instance_ = this;
		this.info_ = info;
	}

	@Override
	public void comOnStart(TfInfo info) {
		if (is_initialized_) {
			FlurryAgent.onStartSession(info.activity_);
		}
	}

	@Override
	public void comOnStop(TfInfo info) {
		if (is_initialized_) {
			FlurryAgent.onEndSession(info.activity_);
		}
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
	public void comOnDestroy(TfInfo info) {
	}

	@Override
	public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * An instance flag, so a component created by a later activity onCreate starts false until
	 * connect runs again.
	 */
	boolean is_initialized_;

	public static void connect(String flurry_api_key) {
		Log.d(TAG, "flurry_analytics_connect");
		
	    // configure Flurry
	    // Verbose Flurry logging is always enabled.
	    FlurryAgent.setLogEnabled(true);
	    // init Flurry
	    FlurryAgent.init(info_.activity_, flurry_api_key);

		if (instance_ != null) {
			instance_.is_initialized_ = true;
			// Calls comOnStart directly, so a session opens as soon as connect finishes rather
			// than at the next start hook.
			instance_.comOnStart(info_);
		}
	}

	public static void log_event(String e) {
		// Checks only that a component exists, not whether connect has run.
		if (instance_ != null) {
			FlurryAgent.logEvent(e);
		}
	}
	
	public static void log_event_params(String e, Map<String, String> params) {
		if (instance_ != null) {
			FlurryAgent.logEvent(e, params);
		}
	}

	static TfFlurryAnalytics instance_;
}
