/*
 * Checks keyboard_show, which adds one EditText to JNILib.root holding the given text, the lines
 * that typing sends to the engine, and keyboard_hide, which removes the field.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;

import java.util.Arrays;

/** Text entry through the hidden EditText that keyboard_show adds. */
public class KeyboardTest extends EngineHarness {
	@Test
	public void typingReachesTheEngineAndNewlineOrDoneEndsIt() {
		launch();
		JNILib.keyboard_show("abc");
		idle();
		// A second show while the field is open keeps a single field with its first text, as the
		// next two checks confirm.
		JNILib.keyboard_show("again");
		idle();
		EditText et = field();
		assertEquals("abc", et.getText().toString());
		engine();
		et.append("d");
		et.append("\n");
		et.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Appending "d" sends the whole text "abcd" with three further numbers, and both the
		// newline and IME_ACTION_DONE end the entry, one line each.
		assertEquals(Arrays.asList("JNILib.enterTextOnKeyboard(abcd, 3, 0, 1)",
				"JNILib.enterTextOnKeyboardDone()", "JNILib.enterTextOnKeyboardDone()"), engine());
		JNILib.keyboard_hide();
		idle();
		assertNull(field());
	}

	private static EditText field() {
		EditText found = null;
		for (int i = 0; i < JNILib.root.getChildCount(); i++) {
			if (JNILib.root.getChildAt(i) instanceof EditText) {
				assertNull(found);
				found = (EditText) JNILib.root.getChildAt(i);
			}
		}
		return found;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
