/*
 * Starts the Adjust SDK with a production config when the activity is created. It then forwards
 * the activity's resume and pause hooks to the SDK, guarded by a flag so those calls happen only
 * after setup.
 */
package com.alnetia.tf;

import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;

public class TfAdjust implements TfComponent {

	private static String TAG = "tf::adjust";
	/**
	 * Set once Adjust.onCreate has run; until then the onResume and onPause calls are skipped.
	 */
	private boolean has_initialized_;
	private static TfAdjust instance_;

    TfAdjust(){
    	// The static keeps the most recently built component; TfActivity constructs a fresh set on
    	// each onCreate.
    	instance_ = this;
    }

	@Override
	public void comOnCreate(TfInfo info) {
	    String yourAppToken = "YOUR_ADJUST_APP_TOKEN";
	    String yourEnvironment = AdjustConfig.ENVIRONMENT_PRODUCTION;

	    AdjustConfig config = new AdjustConfig(info.activity_, yourAppToken, yourEnvironment);
	    config.setLogLevel(LogLevel.VERBOSE);

	    // The flag is set only after this returns, so if setup throws, the later resume and pause
	    // calls are skipped.
	    Adjust.onCreate(config);
	    has_initialized_ = true;
	}

	@Override
	public void comOnStart(TfInfo info) {
	}

	@Override
	public void comOnStop(TfInfo info) {
	}

	@Override
	public void comOnResume(TfInfo info) {
		if(has_initialized_)
			Adjust.onResume();
	}

	@Override
	public void comOnRestart(TfInfo info) {
	}

	@Override
	public void comOnPause(TfInfo info) {
		if(has_initialized_)
			Adjust.onPause();
	}

	@Override
	public void comOnDestroy(TfInfo info) {
	}

	@Override
	public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
