/*
 * Checks what the launched activity sets up: TfFileSystem folders, a launcher shortcut broadcast,
 * Adjust calls on resume and pause, and the sound pool's load callback. Some tests launch twice
 * with a full pause, stop and destroy in between, to show that the second activity neither repeats
 * one-time work nor doubles lifecycle calls.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;

import com.alnetia.sheepsters.JNIActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The parts that the activity joins and starts. */
public class JoinTest extends EngineHarness {
	@Test
	public void joinedFileSystemServesFoldersAfterLaunch() {
		launch();
		assertEquals(activity.getFilesDir(), TfFileSystem.getAppDocDir());
		assertEquals(activity.getFilesDir(), TfFileSystem.getUserDocDir());
		assertEquals(activity.getCacheDir(), TfFileSystem.getCacheDir());
		File shared = TfFileSystem.getSharedDocDir();
		// The shared folder is a "shared" child of the files directory and already exists after
		// launch, so it is created during setup.
		assertEquals(new File(activity.getFilesDir(), "shared"), shared);
		assertTrue(shared.isDirectory());
	}

	@Test
	public void theShortcutIsAddedOnTheFirstLaunchOnly() {
		launch();
		controller.pause().stop().destroy();
		launch();
		List<Intent> added = new ArrayList<Intent>();
		for (Intent i : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) added.add(i);
		}
		// Two launches produce a single INSTALL_SHORTCUT broadcast, so the shortcut follows the
		// first launch and not each created activity.
		assertEquals(1, added.size());
		assertEquals("Sheepsters", added.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent target = added.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(JNIActivity.class.getName(), target.getComponent().getClassName());
	}

	/** With the placeholder app token Adjust stays uninitialised, and says so on each call. */
	@Test
	public void resumeAndPauseReachAdjust() {
		launch();
		assertEquals(1, adjustCalls());
		controller.pause();
		assertEquals(2, adjustCalls());
	}

	@Test
	public void aRecreatedActivityRunsEachComponentOnce() {
		launch();
		controller.pause().stop().destroy();
		launch();
		// Reading the count after the second launch isolates the pause: exactly one more line
		// shows that only the current activity reports it.
		int before = adjustCalls();
		controller.pause();
		assertEquals(before + 1, adjustCalls());
	}

	/**
	 * Counts Adjust log lines that carry the uninitialised message, one per resume or pause while
	 * the token is the placeholder.
	 */
	private static int adjustCalls() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust")) {
			if (item.msg.equals("Adjust not initialized correctly")) n++;
		}
		return n;
	}

	@Test
	public void onlyASoundThatLoadedReachesTheEngine() throws Exception {
		launch();
		// The SoundPool is a private static field of JNILib, so it is read by reflection; loads
		// then go through the pool whose listener reports to the engine.
		Field sounds = JNILib.class.getDeclaredField("sounds");
		sounds.setAccessible(true);
		SoundPool pool = (SoundPool) sounds.get(null);
		int good = pool.load("sfx/good.ogg", 1);
		int bad = pool.load("sfx/bad.ogg", 1);
		engine();
		shadowOf(pool).notifyPathLoaded("sfx/good.ogg", true);
		shadowOf(pool).notifyPathLoaded("sfx/bad.ogg", false);
		List<String> said = engine();
		assertTrue(said.contains("JNILib.soundLoaded(" + good + ")"));
		assertFalse(said.contains("JNILib.soundLoaded(" + bad + ")"));
	}
}
