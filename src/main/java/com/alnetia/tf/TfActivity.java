package com.alnetia.tf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Hosts a fixed list of TfComponent modules and forwards each lifecycle callback to all of them,
 * in list order, with a fresh TfInfo.
 */
public class TfActivity extends Activity {

	/**
	 * Same values as the platform's sensorLandscape and sensorPortrait orientation constants, kept
	 * here as plain ints.
	 */
	public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6; 
	public static final int SCREEN_ORIENTATION_SENSOR_PORTRAIT = 7;
	
	/**
	 * Static, so it outlives one activity instance; each onCreate refills it with a fresh set of
	 * sixteen components.
	 */
	private static ArrayList<TfComponent> mComponents = new ArrayList<TfComponent>();
	
	private static String TAG = "tf";

	public static final int ANDROID_BUILD_GINGERBREAD = 9;
	public static Handler main_handler = new Handler();
	public static JNIView mView = null;
	
	public static TfActivity main_activity = null;

	private static RelativeLayout layout_ = null;

	/**
	 * Built on every call, so components always see the current main_activity and layout_.
	 */
	static TfInfo createInfo(){
		TfInfo m = new TfInfo();
		
		m.activity_ = main_activity;
		m.layout_ = layout_;
		return m;
	}
	
	/**
	 * Exceptions from threads whose name starts with "AdWorker" are only logged; every other
	 * thread goes to the handler that was installed before this call.
	 */
	private void fixBadGooglePlayServicesAdWorkerThread() {
		final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
	        @Override
	        public void uncaughtException(Thread thread, Throwable ex) {
	            // catch exception we really want to ignore.
	            if (thread.getName().startsWith("AdWorker")) {
	                Log.w("ADMOB", "AdWorker thread thrown an exception.", ex);
	            } else if (defaultHandler != null) {
	                defaultHandler.uncaughtException(thread, ex);
	            } else {
	                // With no earlier handler, rethrowing here keeps the uncaught exception from
	                // being silently dropped.
	                throw new RuntimeException("No default uncaught exception handler.", ex);
	            }
	        }
	    });
	}
	
	/**
	 * package_name must name an installed package, or onCreate throws before any view is created.
	 */
	protected void onCreate(Bundle icicle, String package_name) {
        // android:screenOrientation for the activity is SENSOR_LANDSCAPE or SENSOR_PORTRAIT.
        if ("sensorportrait"
        		.toLowerCase().equals("sensorlandscape") && 
        		Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD) {
            // Only one of the two literal comparisons matches, so exactly one orientation is
            // requested on API level 9 and up.
            setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // android:screenOrientation for the activity is SENSOR_LANDSCAPE or SENSOR_PORTRAIT.
        if ("sensorportrait"
        		.toLowerCase().equals("sensorportrait") && 
        		Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD) {
            setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

		// This is to work around some admob bad worker thread.
		main_activity = this;
		fixBadGooglePlayServicesAdWorkerThread();

		Log.w(TAG, "onCreate " + this);
		// main_activity is set before super.onCreate, so the lifecycle checks below can compare
		// against this instance.
		super.onCreate(icicle);

		Application app = getApplication();

		JNILib.app = app;
		JNILib.context = this.getApplicationContext();

		JNILib.setPackageName(this.getPackageName());

		PackageManager pm = getApplication().getPackageManager();
		ApplicationInfo ai = null;
		try {
			ai = pm.getApplicationInfo(package_name, 0);
		} catch (PackageManager.NameNotFoundException e2) {
			e2.printStackTrace();
			// The original NameNotFoundException is only printed; the thrown exception does not
			// carry it as its cause.
			throw new RuntimeException("Unable to locate assets, aborting...");
		}

		// Crate a surface view and register its callbacks.
		mView = new JNIView(this.getApplication(), ai);
		mView.setKeepScreenOn(true);

		RelativeLayout layout = new RelativeLayout(this.getApplication());
		layout.setClipChildren(false);
		layout.setClipToPadding(false);

		// Must be set before createInfo() runs, or components receive a null layout.
		layout_ = layout; /// Store it in a static used by the TfInfos so that other modules know where to put their stuff.
		
		layout.addView(mView);
		this.setContentView(layout);

		JNILib.root = layout;
		JNILib.main_handler = main_handler;
		
		// The order here is the order of every lifecycle callback and of the activity-result
		// lookup.
		mComponents.clear();
		mComponents.add(new TfAskRating());
		mComponents.add(new TfGameAnalytics());
		mComponents.add(new TfAddShortcut());
		mComponents.add(new TfBaseComponent());
		mComponents.add(new TfHeyzapAds());
		mComponents.add(new TfAdjust());
        mComponents.add(new IapManager());
		mComponents.add(new TfFlurryAnalytics());
		mComponents.add(new TfMusicPlayer());
		mComponents.add(new TfGooglePlayServiceAPI());
		mComponents.add(new TfTrackingReceiver());
		mComponents.add(new TfFacebook());
		mComponents.add(new TfFileSystem());
		mComponents.add(new TfSharing());
		mComponents.add(new TfTapjoy());
		mComponents.add(new TfNotificationCreator());
		
		TfInfo info = createInfo();

		for (TfComponent c : mComponents) {
			c.comOnCreate(info);
		}
	}

	@Override
	protected void onDestroy() {
		Log.w(TAG, "onDestroy " + this);
        super.onDestroy();
		// Only the instance that last ran onCreate tears down the components and the native side.
		if (main_activity == this) {
			final TfInfo info = createInfo();
			for (TfComponent c : mComponents) {
				c.comOnDestroy(info);
			}
			JNILib.onDestroy();
		} else {
			Log.w(TAG, "*** Wrong activity calling onDestroy " + this);
		}
	}
	
    @Override protected void onStart() {
		Log.w(TAG, "onStart " + this);
        super.onStart();
        
        JNILib.onStart();

        TfInfo info = createInfo();
		for (TfComponent c : mComponents) {
			c.comOnStart(info);
		}
        
		Log.w(TAG, "end onStart");
    }    
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Repeat events are ignored, so holding the key down produces a single press.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			
			boolean isEatenByAModule = false;


		    // The first handler that returns true stops the search and the key is consumed without
		    // tracking.
		    for ( TfBackButtonHandler h: back_button_handlers_ ){
		      if ( h.cbOnBackPressed() ){
		        isEatenByAModule = true;
		        break;
		      }
		    }
			
			if (isEatenByAModule)
				return true;
			
			// *** IMPORTANT ***
			// Be sure to call event.startTracking()
			// so the framework knows to call onKeyUp when/if the user
			// releases the key and the event hasn't been canceled.
			if ( !isEatenByAModule ){
    			// Without tracking, onKeyUp's isTracking() test fails and the press never reaches
    			// the native side.
    			event.startTracking();
    			Log.w(TAG, "keycode_back down");
    			return true;
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_MENU
				&& event.getRepeatCount() == 0) {
			event.startTracking();
			Log.w(TAG, "keycode_menu down");
		}
		else if (keyCode == KeyEvent.KEYCODE_SEARCH
				&& event.getRepeatCount() == 0) {
			event.startTracking();
			Log.w(TAG, "keycode_search down");
		}
		else if (keyCode == KeyEvent.KEYCODE_HOME
				&& event.getRepeatCount() == 0) {
			event.startTracking();
			Log.w(TAG, "keycode_home down");
		}
		else{
			// Let the default implemenation handle other keys.
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Holds the native input lock while the key code is handed to JNILib.
		synchronized (JNILib.inputLock) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.isTracking()
					&& !event.isCanceled()) {
				// *** IMPORTANT ***
				// The user has released a key that was previously pressed,
				// and
				// the event hasn't been canceled,
				// and our app called event.startTracking() during the
				// prior action.
				// Now it's time to handle the event.
				Log.w(TAG, "keycode_back up");
				// Back, menu and search are sent to native code as -2, -1 and -3; home is only
				// logged.
				JNILib.keyPress(-2);
				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_MENU
					&& event.isTracking()
					&& !event.isCanceled()) {
				// *** IMPORTANT ***
				// The user has released a key that was previously pressed,
				// and the event hasn't been canceled,
				// and our app called event.startTracking() during the
				// prior action.
				// Now it's time to handle the event.
				Log.w(TAG, "keycode_menu up");
				JNILib.keyPress(-1);
				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_SEARCH
					&& event.isTracking()
					&& !event.isCanceled()) {
				// *** IMPORTANT ***
				// The user has released a key that was previously pressed,
				// and the event hasn't been canceled,
				// and our app called event.startTracking() during the
				// prior action.
				// Now it's time to handle the event.
				Log.w(TAG, "keycode_search up");
				JNILib.keyPress(-3);
				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_HOME
					&& event.isTracking()
					&& !event.isCanceled()) {
				// *** IMPORTANT ***
				// The user has released a key that was previously pressed,
				// and the event hasn't been canceled,
				// and our app called event.startTracking() during the
				// prior action.
				// Now it's time to handle the event.
				Log.w(TAG, "keycode_home up! **********************************************************************");
				return true;
			}
		}
	    return super.onKeyUp(keyCode, event);
	}	
	
	@Override
	protected void onRestart() {
		Log.w(TAG, "onRestart " + this);
		super.onRestart();
		JNILib.onRestart();

		TfInfo info = createInfo();
		for (TfComponent c : mComponents) {
			c.comOnRestart(info);
		}
	}

	static boolean has_initialized_completely = false;
	
	@Override
	protected void onResume() {
		Log.w(TAG, "onResume " + this);
		super.onResume();

		mView.onResume();

		// The first resume after process start skips JNILib.onResume; has_initialized_completely
		// is static, so later activities always call it.
		if (main_activity == this) {
			/// Skip the native resume on the very first resume.
			if ( has_initialized_completely ){
				Log.w(TAG, "*** Calling JNILib.onResume!");
				JNILib.onResume();
				Log.w(TAG, "*** Done calling JNILib.onResume!");
			}else{
				Log.w(TAG, "*** Not calling JNILib.onResume, this is the first time for this application.");
				has_initialized_completely = true;
			}
			TfInfo info = createInfo();
			for (TfComponent c : mComponents) {
				c.comOnResume(info);
			}
		} else {
			Log.w(TAG, "*** Wrong activity calling onResume " + this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG,"onActivityResult(" + requestCode + "," + resultCode + "," + data);
		TfInfo info = createInfo();
		/// The first helper that handles this request returns true:
		for (TfComponent c : mComponents) {
			if (c.comHandleActivityResult(info, requestCode, resultCode, data)){
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onPause() {
		Log.w(TAG, "onPause " + this);
		if (main_activity == this) {
			// Blocks the UI thread, polling, until the render thread has run JNILib.onPause, so
			// the native pause finishes before components pause and the view stops.
			final BusyPollFlag bflag = new BusyPollFlag();
			mView.queueEvent(new Runnable() {
				@Override
				public void run() {
					JNILib.onPause();
					bflag.mark();
				}
			});
			while (!bflag.is_ready()) {}
			TfInfo info = createInfo();
			for (TfComponent c : mComponents) {
				c.comOnPause(info);
			}
		} else {
			Log.w(TAG, "*** Wrong activity calling onResume " + this);
		}
		// Runs for every instance, after the native pause has completed.
		mView.onPause();
		super.onPause();
		
	}
	
    @Override protected void onStop() {
		Log.w(TAG, "onStop " + this);
        if (main_activity == this) {
            TfInfo info = createInfo();
			for (TfComponent c : mComponents) {
				c.comOnStop(info);
			}
			JNILib.onStop();
        } else {
            Log.w(TAG, "*** Wrong activity calling onStop " + this);
        }
        super.onStop();
    }    
    
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Log.w(TAG, "Configuration has changed!");
		Log.w(TAG, "Orientation is now " + newConfig.orientation);
		Log.w(TAG, "Language code is " + newConfig.locale.getLanguage());
		Log.w(TAG, "Country code is " + newConfig.locale.getCountry());
	}
	
	public static String getAnyDeviceIdHash() {
		String ret = "";
		// ret is always empty at this check, so the ANDROID_ID lookup always runs first.
		if (ret.length() == 0) {
			try {
				String r = Settings.Secure.getString(JNILib.context
						.getContentResolver(), Settings.Secure.ANDROID_ID);
				// A null ANDROID_ID throws here and is swallowed, leaving ret empty.
				if (!r.equals("9774d56d682e549c")) { // Ignore this known bogus ID value.
					ret = r;
				}
			} catch (Exception e) {
			}
		}
		if (ret.length() == 0) {
			try {
                TelephonyManager tm = (TelephonyManager) JNILib.context.getSystemService(
                        Context.TELEPHONY_SERVICE);
				// Fallback when no usable ANDROID_ID exists; may yield null, which is then
				// returned.
				ret = tm.getDeviceId();
			} catch (Exception e) {
			}
		}
		return ret;
	}


  ////////////////////////////////////////////////////////////////////////////
  /// Things that want to be able to eat or handle the back button
  /// register themselves here.
  public ArrayList<TfBackButtonHandler> back_button_handlers_ = new ArrayList<TfBackButtonHandler>();

}
