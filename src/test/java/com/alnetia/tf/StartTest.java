/*
 * Launching must hand the engine the package name and onStart, and hang the GL view two levels
 * below the content frame. Driving the GL callbacks by hand then makes the first frame begin with
 * init on the APK path, include a 480x800 resize and end with step.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

public class StartTest extends EngineHarness {
	@Test
	public void launchStartsTheEngineAndAFrameRunsIt() {
		launch();
		List<String> started = engine();
		assertTrue(started.contains("JNILib.setPackageName(com.alnetia.sheepsters)"));
		assertTrue(started.contains("JNILib.onStart()"));
		assertSame(activity.findViewById(android.R.id.content), TfActivity.mView.getParent().getParent());

		// What the GL thread does once it has a surface.
		TfActivity.mView.onSurfaceCreated(null, null);
		TfActivity.mView.onSurfaceChanged(null, 480, 800);
		TfActivity.mView.onDrawFrame(null);
		List<String> frame = engine();
		assertEquals("JNILib.init(" + activity.getApplicationInfo().sourceDir + ")", frame.get(0));
		assertTrue(frame.contains("JNILib.nativeResize(480, 800, 1)"));
		assertEquals("JNILib.step()", frame.get(frame.size() - 1));
	}
}
