/*
 * Feeds lifecycle steps, keys and touches to the running JNIActivity and checks the JNILib lines
 * they print. The first launch prints onStart but no onResume, and an activity replaced by a newer
 * one prints nothing. Back, menu and search print a key press on release, back handlers can
 * swallow back, and touches print one line per pointer.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alnetia.sheepsters.JNIActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** Lifecycle, keys and touches, as Android delivers them to the running activity. */
public class LifecycleTest extends EngineHarness {
	@Test
	public void lifecycleReachesTheEngineAndOnlyALaterResumeCallsOnResume() {
		launch();
		List<String> started = engine();
		assertTrue(started.contains("JNILib.onStart()"));
		// launch runs create, start and resume, yet no onResume line appears, so the first resume
		// is not forwarded; only the later resume below prints one.
		assertFalse(started.contains("JNILib.onResume()"));
		controller.pause();
		assertEquals(Arrays.asList("JNILib.onPause()"), engine());
		controller.stop();
		assertEquals(Arrays.asList("JNILib.onStop()"), engine());
		controller.restart();
		assertEquals(Arrays.asList("JNILib.onRestart()", "JNILib.onStart()"), engine());
		controller.resume();
		assertEquals(Arrays.asList("JNILib.onResume()"), engine());
		controller.pause().stop().destroy();
		assertEquals(Arrays.asList("JNILib.onPause()", "JNILib.onStop()", "JNILib.onDestroy()"), engine());
	}

	@Test
	public void anOlderActivityNoLongerReachesTheEngine() {
		launch();
		ActivityController<JNIActivity> older = controller;
		// Creating a second activity is enough to cut the first one off, even before the new one
		// starts.
		Robolectric.buildActivity(JNIActivity.class).create();
		engine();
		older.pause().resume().pause().stop().destroy();
		assertEquals(Arrays.asList(), engine());
	}

	@Test
	public void backMenuAndSearchReachTheEngineOnRelease() {
		launch();
		engine();
		for (int key : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_SEARCH}) {
			press(key, 0);
		}
		// Back, menu and search map to -2, -1 and -3 in that order, and back is not passed on to
		// finish the activity.
		assertEquals(Arrays.asList("JNILib.keyPress(-2)", "JNILib.keyPress(-1)", "JNILib.keyPress(-3)"), engine());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void heldBackAsksTheHandlersOnceAndIsOnePress() {
		int[] asked = launchWithBackHandler(false);
		press(KeyEvent.KEYCODE_BACK, 3);
		// Four downs (three of them repeats) still ask the handlers only once, and only the
		// release prints a press.
		assertEquals(1, asked[0]);
		assertEquals(Arrays.asList("JNILib.keyPress(-2)"), engine());
	}

	@Test
	public void aHandlerThatEatsBackStopsIt() {
		int[] asked = launchWithBackHandler(true);
		press(KeyEvent.KEYCODE_BACK, 0);
		assertEquals(1, asked[0]);
		assertEquals(Arrays.asList(), engine());
		assertFalse(activity.isFinishing());
	}

	private int[] launchWithBackHandler(boolean eats) {
		launch();
		engine();
		int[] asked = {0};
		// ++asked[0] > 0 is always true, so the handler counts its call and then returns eats.
		activity.back_button_handlers_.add(() -> ++asked[0] > 0 && eats);
		return asked;
	}

	/**
	 * Sends repeats+1 downs with rising repeat counts and then one up; for example, repeats 3
	 * sends counts 0, 1, 2, 3 and then the release.
	 */
	private void press(int key, int repeats) {
		long t = SystemClock.uptimeMillis();
		for (int r = 0; r <= repeats; r++) {
			activity.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, key, r));
		}
		activity.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, key, 0));
	}

	@Test
	public void touchesReachTheEngineAndAMoveReportsEveryFinger() {
		launch();
		engine();
		touch(MotionEvent.ACTION_DOWN, 1);
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2);
		touch(MotionEvent.ACTION_MOVE, 2);
		// The pointer-down prints action 5 for index 1 only, while the move prints action 2 for
		// both fingers at their own coordinates.
		assertEquals(Arrays.asList("JNILib.touch(0, 0, 10, 20)", "JNILib.touch(1, 5, 30, 40)",
				"JNILib.touch(0, 2, 10, 20)", "JNILib.touch(1, 2, 30, 40)"), engine());
	}

	/**
	 * Finger i sits at (10+20i, 20+20i), so finger 0 is at 10,20 and finger 1 is at 30,40,
	 * matching the expected lines.
	 */
	private static void touch(int action, int fingers) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
		for (int i = 0; i < fingers; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 10 + 20 * i;
			coords[i].y = 20 + 20 * i;
		}
		MotionEvent e = MotionEvent.obtain(0, 0, action, fingers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		TfActivity.mView.dispatchTouchEvent(e);
		e.recycle();
	}
}
