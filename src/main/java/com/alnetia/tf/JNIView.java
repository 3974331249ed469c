package com.alnetia.tf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's GL surface. It is its own renderer: the surface's creation starts the engine with
 * the apk path, a size change resizes it, and every frame hands over the queued input under
 * JNILib.inputLock before stepping the engine. Touches are queued under the same lock.
 */
public class JNIView extends GLSurfaceView implements GLSurfaceView.Renderer {
	private final ApplicationInfo ai_;

	public JNIView(Context context, ApplicationInfo ai) {
		super(context);
		ai_ = ai;
		// GLSurfaceView runs the callbacks below on its own GL thread, not on the UI thread that
		// delivers touches.
		setRenderer(this);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		JNILib.init_lib(ai_.sourceDir);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		JNILib.resize(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Touches arrive on the UI thread under the same lock, so a frame never takes half of an
		// event's fingers.
		synchronized (JNILib.inputLock) {
			JNILib.handleTouches();
			JNILib.handleKeypresses();
		}
		// Stepped outside the lock, so touches can queue while the engine runs the frame.
		JNILib.step();
	}

	/**
	 * A move reports every finger; any other action reports the finger that it concerns.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		synchronized (JNILib.inputLock) {
			if (action == MotionEvent.ACTION_MOVE) {
				for (int i = 0; i < event.getPointerCount(); i++) {
					JNILib.touch(event.getPointerId(i), action, event.getX(i), event.getY(i));
				}
			} else {
				// For a down or up, this index picks the finger that went down or up, not the
				// first one.
				int i = event.getActionIndex();
				JNILib.touch(event.getPointerId(i), action, event.getX(i), event.getY(i));
			}
		}
		// Returning true claims the gesture, so its later moves and ups keep arriving here.
		return true;
	}
}
