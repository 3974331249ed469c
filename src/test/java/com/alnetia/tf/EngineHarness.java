package com.alnetia.tf;

import com.alnetia.sheepsters.JNIActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs each test as a fresh start of the game, and collects what the native game stand-in prints
 * on System.out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineHarness {
	private final ByteArrayOutputStream said = new ByteArrayOutputStream();
	private PrintStream console;
	protected ActivityController<JNIActivity> controller;
	protected JNIActivity activity;

	@Before
	public void freshProcess() {
		// Static state outlives the activity, so each test clears it to start as a fresh process
		// would.
		TfActivity.has_initialized_completely = false;
		console = System.out;
		// Autoflush, so each println lands in said at once and engine() sees it.
		System.setOut(new PrintStream(said, true));
	}

	@After
	public void restoreConsole() {
		// Runs even when the test fails, so later tests print to the real console.
		System.setOut(console);
	}

	/** Launches JNIActivity as Android does: create, start, resume. */
	protected JNIActivity launch() {
		controller = Robolectric.buildActivity(JNIActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	/** The lines that the engine stand-in printed since the last call. */
	protected synchronized List<String> engine() {
		String text = said.toString();
		// Cleared after reading, so each call returns only what was printed since the previous
		// one.
		said.reset();
		// An empty buffer gives an empty list, not the one empty string that split would give.
		return text.isEmpty() ? new ArrayList<String>() : Arrays.asList(text.split("\n"));
	}
}
