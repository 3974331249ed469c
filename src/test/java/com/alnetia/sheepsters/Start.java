package com.alnetia.sheepsters;

import com.alnetia.tf.TfActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: plays the host's part under Robolectric. It launches JNIActivity, runs one frame of
 * JNIView's renderer as the GL thread would (Robolectric has no GL surface), then closes the
 * activity. The engine stand-in prints each call that reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() {
		ActivityController<JNIActivity> game = Robolectric.buildActivity(JNIActivity.class).setup();
		// Called directly in the GL thread's order: created, then changed, then one frame. GL and
		// config are passed as null.
		TfActivity.mView.onSurfaceCreated(null, null);
		TfActivity.mView.onSurfaceChanged(null, 480, 800);
		TfActivity.mView.onDrawFrame(null);
		// Walks the activity down in lifecycle order.
		game.pause().stop().destroy();
	}
}
