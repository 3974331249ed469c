/*
 * Checks two device facts: the year class JNILib reports, and which id
 * TfActivity.getAnyDeviceIdHash returns when both an ANDROID_ID setting and a telephony device id
 * are present.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.facebook.device.yearclass.YearClass;

import org.junit.Test;

/** The device's year class and id. */
public class DeviceTest extends EngineHarness {
	@Test
	public void yearClassIsAYearOrUnknown() {
		launch();
		int year = JNILib.getYearClass();
		assertTrue(year == YearClass.CLASS_UNKNOWN || (year >= YearClass.CLASS_2008 && year <= YearClass.CLASS_2016));
	}

	@Test
	public void deviceIdIsTheAndroidIdOrTheTelephonyIdInsteadOfTheBogusOne() {
		launch();
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		assertEquals("a1b2c3d4e5f60718", TfActivity.getAnyDeviceIdHash());
		// With this ANDROID_ID value the result switches to the telephony id set above, so the
		// code treats this value as unusable even though it is present.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		assertEquals("356938035643809", TfActivity.getAnyDeviceIdHash());
	}
}
