/*
 * Shows a three-button rating dialog and reports the user's choice to native code through
 * ratedYes, ratedNo or ratedNever. askRating can be called from any thread because it posts the
 * dialog work to main_handler. It reaches the activity through info_, which comOnCreate saves. The
 * pub methods report a choice directly while holding the JNILib class lock.
 */
package com.alnetia.tf;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class TfAskRating implements TfComponent {
	
	/**
	 * Static; askRating reads it, so comOnCreate must run before any dialog is requested.
	 */
	static TfInfo info_;
	
	@Override
	public void comOnCreate(TfInfo info) {
		this.instance_ = this;
		this.info_ = info;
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
	
	public static void pubRatedYes() {
		// Holds the JNILib class monitor during the native call, so it cannot overlap other code
		// that locks that class.
		synchronized (JNILib.class) {
			ratedYes();
		}
	}

	public static void pubRatedNo() {
		synchronized (JNILib.class) {
			ratedNo();
		}
	}

	public static void pubRatedNever() {
		synchronized (JNILib.class) {
			ratedNever();
		}
	}
	
	public static void askRating(final String title, final String body,
			final String yes, final String no, final String never) {
		// The dialog is built and shown later on main_handler's thread, not on the caller's
		// thread.
		TfActivity.main_handler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog ratingAlert;
				ratingAlert = new AlertDialog.Builder(
						info_.activity_).create();
				ratingAlert.setTitle(title);
				ratingAlert.setMessage(body);
				ratingAlert.setButton(AlertDialog.BUTTON_POSITIVE, yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Opens the store page for this app's own package. If no app
								// handles the market URI, the error is logged and ratedYes is
								// still reported.
								final Intent myIntent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id="
												+ info_.activity_
														.getPackageName()));

								try {
									info_.activity_.startActivity(myIntent);
								} catch (ActivityNotFoundException e) {
									Log.e("tf", "No store to rate in: " + e.toString());
								}

								ratedYes();
							}
						});
				// Neutral maps to "no" (ratedNo) and negative maps to "never" (ratedNever).
				ratingAlert.setButton(AlertDialog.BUTTON_NEUTRAL, no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								ratedNo();
							}
						});
				ratingAlert.setButton(AlertDialog.BUTTON_NEGATIVE, never,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								ratedNever();
							}
						});

				ratingAlert.show();
			}
		});
	}

	static native void ratedYes();

	static native void ratedNo();

	static native void ratedNever();

	static TfAskRating instance_;

}
