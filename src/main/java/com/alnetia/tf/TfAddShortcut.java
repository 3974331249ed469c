/*
 * Places a home-screen shortcut to the running activity the first time the app is launched, then
 * records that in shared preferences so later launches skip it. comOnCreate saves the TfInfo in a
 * static and runs the check at once. The other lifecycle hooks do nothing, and activity results
 * are never claimed.
 */
package com.alnetia.tf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alnetia.sheepsters.R;

public class TfAddShortcut implements TfComponent {
	
	/**
	 * Static and set by comOnCreate; both helpers reach the activity through it, so they can only
	 * run after comOnCreate has stored it.
	 */
	static TfInfo info_;
	
	private void addShortcut() {
		Context ctxt = info_.activity_.getApplicationContext();
		
		//Adding shortcut for MainActivity 
	    //on Home screen
	    Intent shortcutIntent = new Intent(ctxt, this.info_.activity_.getClass());
	 
	    // Tapping the shortcut fires this intent, which starts the same activity class as a main
	    // entry point.
	    shortcutIntent.setAction(Intent.ACTION_MAIN);
	 
	    Intent addIntent = new Intent();
	    addIntent
	            .putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
	 
	    addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, ctxt.getString(R.string.app_name));
	 
	    addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
	            Intent.ShortcutIconResource.fromContext(
	                            ctxt,
	                            R.drawable.icon));
	  
	    // With "duplicate" set to false, the launcher is asked not to add a second shortcut when
	    // one with this name already exists.
	    addIntent.putExtra("duplicate", false);
	  
	    // The shortcut is not created here; the launcher that receives this broadcast builds the
	    // icon from the extras.
	    addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");


	    ctxt.sendBroadcast(addIntent);
	}
	
	private void maybeAddShortcut() {
	    SharedPreferences appPreferences = info_.activity_.getApplicationContext().getSharedPreferences(
	            	"TfPrefs",
	            	Context.MODE_PRIVATE);
	 
	    String key = "TfIsAppInstalled";
	    
	    //Is it the first time app launched
	    boolean isAppInstalled = appPreferences.getBoolean(key, false);
	    // A missing key reads as false, so a fresh install adds the shortcut. Once true is
	    // committed, every later launch skips it.
	    if(! isAppInstalled) 
	    {
	        //Add shortcut
	        addShortcut();
	        SharedPreferences.Editor editor = appPreferences.edit();
	        editor.putBoolean(key, true);
	        // commit writes synchronously and returns whether the write succeeded; that result is
	        // ignored here.
	        editor.commit();
	    }
	}
	
	@Override
	public void comOnCreate(TfInfo info) {
		// instance_ is static, so each new component replaces the one created before it.
		this.instance_ = this;
		this.info_ = info;
		maybeAddShortcut();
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
	public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) {
		return false;
	}

	static TfAddShortcut instance_;

}
