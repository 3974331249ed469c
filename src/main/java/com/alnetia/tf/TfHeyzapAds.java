/*
 * Connects the Heyzap ad SDK to native code: static cache, show and availability calls take a tag,
 * and SDK callbacks are relayed to native functions. comOnCreate starts the SDK and registers this
 * object as the status and incentive listener for video and incentivized ads. It also registers
 * the object as a back-button handler. The static methods depend on info_, which comOnCreate
 * stores, and the cache and show calls are posted to the activity's main handler. Both a click and
 * a hide report AdExit, a display failure reports AdFail, and a finished or unfinished
 * incentivized view reports AdRewardGood or AdRewardBad.
 */
package com.alnetia.tf;

import android.content.Intent;
import android.util.Log;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;
import com.heyzap.sdk.ads.VideoAd;

public class TfHeyzapAds implements TfComponent, HeyzapAds.OnStatusListener, HeyzapAds.OnIncentiveResultListener, TfBackButtonHandler {
	private static native void AudioPause();
	private static native void AudioUnpause();
	private static native void AdComplete(String location);
	private static native void AdExit(String location);
	private static native void AdFail(String location);
	private static native void AdCancel(String location);
	private static native void AdRewardGood(String reward);
	private static native void AdRewardBad(String reward);
	
	public static final String TAG = "TfHeyzapAds";
	
	/**
	 * Passed as the publisher id to HeyzapAds.start in comOnCreate.
	 */
	static final String GP_HEYZAP_REWARD_VIDEO_PUBLISHER_ID = "YOUR_HEYZAP_PUBLISHER_ID";
    static TfHeyzapAds instance_;
    /**
     * Stored by comOnCreate; every static cache or show method dereferences it, so these throw
     * NullPointerException if called before comOnCreate.
     */
    static TfInfo info_;
    boolean has_started_ = false;

    TfHeyzapAds() {
    	instance_ = this;
    }
    
    @Override
    public boolean cbOnBackPressed() {
    	// Returns true only when the SDK itself consumed the back press, for example while an ad
    	// is on screen, so the activity should skip its own handling.
    	if (instance_ != null) {
        	Log.d("tf", "Heyzap: checking back button");
    		if (HeyzapAds.onBackPressed()) {
            	Log.d("tf", "Heyzap: true");
    			return true;
    		}
        	Log.d("tf", "Heyzap: false");
    	}
    	
    	return false;
    }

	@Override
	public void onShow(String tag) {
		Log.d(TAG, "TfHeyzapAds: onShow " + tag);
	}
	@Override
	public void onClick(String tag) {
		Log.d(TAG, "TfHeyzapAds: onClick " + tag);
		// A click leaves the ad, so native code is told the same as on hide.
		AdExit(tag);
	}
	@Override
	public void onHide(String tag) {
		Log.d(TAG, "TfHeyzapAds: onHide " + tag);
		AdExit(tag);
	}
	@Override
	public void onFailedToShow(String tag) {
		Log.d(TAG, "TfHeyzapAds: onFailedToShow " + tag);
		AdFail(tag);
	}
	@Override
	public void onAvailable(String tag) {
		Log.d(TAG, "TfHeyzapAds: onAvailable " + tag);
	}
	@Override
	public void onFailedToFetch(String tag) {
		Log.d(TAG, "TfHeyzapAds: onFailedToFetch " + tag);
	}
	@Override
	public void onAudioStarted() {
		Log.d(TAG, "TfHeyzapAds: onAudioStarted ");
		// The SDK is about to play sound, so native audio is paused until onAudioFinished unpauses
		// it.
		AudioPause();
	}
	@Override
	public void onAudioFinished() {
		Log.d(TAG, "TfHeyzapAds: onAudioFinished ");
		AudioUnpause();
	}
	@Override
	public void onComplete(String tag) {
		Log.d(TAG, "TfHeyzapAds: reward onComplete " + tag);
		AdRewardGood(tag);
	}
	@Override
	public void onIncomplete(String tag) {
		Log.d(TAG, "TfHeyzapAds: reward onIncomplete " + tag);
		AdRewardBad(tag);
	}

	@Override
	public void comOnCreate(TfInfo info) {
		 info_ = info;
		 
		 boolean use_testing = false;
		 
         HeyzapAds.start(GP_HEYZAP_REWARD_VIDEO_PUBLISHER_ID, info.activity_);
         // The test start and test activity run only when use_testing is set to true in this
         // method.
         if (use_testing) {
        	 HeyzapAds.start(GP_HEYZAP_REWARD_VIDEO_PUBLISHER_ID, info.activity_, 1);
        	 HeyzapAds.startTestActivity(info.activity_);
         }
         // Only video and incentivized ads get this object as status listener here, so
         // interstitial events do not reach these callbacks through this call.
         VideoAd.setOnStatusListener(this);
         IncentivizedAd.setOnStatusListener(this);
         IncentivizedAd.setOnIncentiveResultListener(this);
         // Adds this to the activity's back-button handler list so that cbOnBackPressed is
         // consulted.
         info.activity_.back_button_handlers_.add(this);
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
	public void comOnDestroy(TfInfo info) {
	}

	@Override
	public boolean comHandleActivityResult(TfInfo info, int requestCode,
			int resultCode, Intent data) {
		return false;
	}
	
	public static void cacheInterstitialAd(final String tag) {
		// Posted to the activity's main handler; the instance_ check runs when the runnable
		// executes, not at the time of the call.
		info_.activity_.main_handler.post(new Runnable() {
			public void run() {
				if (instance_ != null) {
				    Log.d(TAG, "TfHeyzapAds: cacheInterstitialAd " + tag);
					InterstitialAd.fetch(tag);
				}
			}});
	}
	
	public static void showInterstitialAd(final String tag) {
		info_.activity_.main_handler.post(new Runnable() {
			public void run() {
				if (instance_ != null) {
					Log.d(TAG, "TfHeyzapAds: showInterstitialAd " + tag);
					InterstitialAd.display(info_.activity_, tag);
				}
			}});
	}
	
	public static boolean hasInterstitialAd(String tag) {
		Log.d(TAG, "TfHeyzapAds: hasInterstitialAd " + tag);
		// Unlike the cache and show calls, the availability queries run directly on the caller's
		// thread.
		return InterstitialAd.isAvailable(tag);
	}
	
	public static void cacheVideoAd(final String tag) {
		info_.activity_.main_handler.post(new Runnable() {
			public void run() {
				if (instance_ != null) {
				    Log.d(TAG, "TfHeyzapAds: cacheVideoAd " + tag);
					VideoAd.fetch(tag);
				}
			}});
	}
	
	public static void showVideoAd(final String tag) {
		info_.activity_.main_handler.post(new Runnable() {
			public void run() {
				if (instance_ != null) {
					Log.d(TAG, "TfHeyzapAds: showVideoAd " + tag);
					VideoAd.display(info_.activity_, tag);
				}
			}});
	}
	
	public static boolean hasVideoAd(String tag) {
		Log.d(TAG, "TfHeyzapAds: hasVideoAd " + tag);
		return VideoAd.isAvailable(tag);
	}
	
	public static void cacheIncentivizedVideoAd(final String tag) {
		info_.activity_.main_handler.post(new Runnable() {
			public void run() {
				if (instance_ != null) {
				    Log.d(TAG, "TfHeyzapAds: cacheIncentivizedVideoAd " + tag);
					IncentivizedAd.fetch(tag);
				}
			}});
	}
	
	public static void showIncentivizedVideoAd(final String tag) {
		info_.activity_.main_handler.post(new Runnable() {
			public void run() {
				if (instance_ != null) {
					Log.d(TAG, "TfHeyzapAds: showIncentivizedVideoAd " + tag);
					IncentivizedAd.display(info_.activity_, tag);
				}
			}});
	}
	
	public static boolean hasIncentivizedVideoAd(String tag) {
		Log.d(TAG, "TfHeyzapAds: hasIncentivizedVideoAd " + tag);
		return IncentivizedAd.isAvailable(tag);
	}

	public static void create() {
		// Checks only that the constructor has run.
		assert(instance_ != null);
	}
	
}
