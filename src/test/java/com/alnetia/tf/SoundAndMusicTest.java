/*
 * Covers the engine's audio entry points. JNILib.sound_load opens its path as an asset minus the
 * first folder, and answers 0 with a logged FileNotFoundException when the asset is missing.
 * TfMusicPlayer keeps one player per id, whose work runs on that id's Handler. The helpers post
 * onto that Handler and wait, so a test reads or drives a MediaPlayer only after every task queued
 * before it has run.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Sound effects from the assets, and music on one player thread per id. */
public class SoundAndMusicTest extends EngineHarness {
	@Test
	public void soundLoadOpensTheAssetWithoutItsFirstFolder() {
		launch();
		JNILib.sound_load("data/sfx/hit.ogg");
		assertTrue(logged("loaded sound ", " from file sfx/hit.ogg "));
		assertFalse(logged("sound_load error", ""));
	}

	@Test
	public void aMissingSoundGivesZero() {
		launch();
		assertEquals(0, JNILib.sound_load("data/sfx/none.ogg"));
		assertTrue(logged("sound_load error: java.io.FileNotFoundException", "sfx/none.ogg"));
	}

	@Test
	public void eachPlayerReportsItsOwnFinishedTrack() throws Exception {
		// ShadowMediaPlayer needs media info for a data source; this gives every source a 1000 ms
		// duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		launch();
		TfMusicPlayer.music_load(7, "data/sfx/hit.ogg");
		TfMusicPlayer.music_load(8, "data/sfx/hit.ogg");
		TfMusicPlayer.music_play(8, false);
		MediaPlayer seven = player(7), eight = player(8);
		assertTrue(logged("music_load sfx/hit.ogg", ""));
		assertEquals(State.PREPARED, shadowOf(seven).getState());
		assertEquals(State.STARTED, shadowOf(eight).getState());
		// Drains the engine calls made so far, so the assertion below sees only the two finish
		// reports.
		engine();
		// Track 8 finishes before 7, the reverse of load order, so the expected list shows each
		// player reporting its own id.
		onPlayerThread(8, () -> shadowOf(eight).invokeCompletionListener());
		onPlayerThread(7, () -> shadowOf(seven).invokeCompletionListener());
		assertEquals(Arrays.asList("JNILib.musicFinished(8)", "JNILib.musicFinished(7)"), engine());
		TfMusicPlayer.music_destruct(7);
		TfMusicPlayer.music_destruct(8);
	}

	@Test
	public void anotherLoadReleasesTheOldPlayerAndAMissingTrackLeavesNone() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		launch();
		TfMusicPlayer.music_load(9, "data/sfx/hit.ogg");
		MediaPlayer old = player(9);
		TfMusicPlayer.music_load(9, "data/sfx/none.ogg");
		assertNull(player(9));
		// ShadowMediaPlayer reports END once release() has been called on the player.
		assertEquals(State.END, shadowOf(old).getState());
		TfMusicPlayer.music_destruct(9);
	}

	/**
	 * The empty task must run first: once it has, the loads posted earlier have finished and
	 * music_player holds their outcome.
	 */
	private static MediaPlayer player(int id) throws Exception {
		onPlayerThread(id, () -> {});
		return TfMusicPlayer.getPlayerById(id).music_player;
	}

	private static void onPlayerThread(int id, Runnable r) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		TfMusicPlayer.getPlayerById(id).mHandler.post(() -> {
			r.run();
			done.countDown();
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	/**
	 * An empty part matches any message that begins with start.
	 */
	private static boolean logged(String start, String part) {
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("tf")) {
			if (i.msg.startsWith(start) && i.msg.contains(part)) return true;
		}
		return false;
	}
}
