/*
 * Checks two engine-facing helpers. TfSharing.share must open a chooser around an image/png
 * ACTION_SEND whose content URI reads back the exact bytes on disk, and must throw
 * IllegalArgumentException for a file the provider does not expose. TfTapjoy.tapjoy_connect must
 * log tapjoy_connect_success or tapjoy_connect_fail under tag tf, in call order.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Tapjoy connect and sharing an image. */
public class ShareAndTapjoyTest extends EngineHarness {
	@Test
	public void shareOpensTheChooserWithAUriThatReadsTheImage() throws Exception {
		launch();
		// The expected URI below names this folder documents, so the test holds only while the
		// provider's configured paths expose it under that name.
		File shot = new File(activity.getDir("files", 0), "shot.png");
		FileOutputStream out = new FileOutputStream(shot);
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		out.close();
		TfSharing.share(shot.getPath(), "Topic", "Share");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(Uri.parse("content://com.alnetia.sheepsters.fileprovider/documents/shot.png"), uri);
		InputStream in = activity.getContentResolver().openInputStream(uri);
		// The buffer is twice the file's length, so a read of exactly 4 shows the URI serves the
		// whole file and nothing more.
		byte[] read = new byte[8];
		assertEquals(4, in.read(read));
		in.close();
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(read, 4));
		try {
			// The database folder lies outside every exposed folder, so no URI may be made for it.
			TfSharing.share(activity.getDatabasePath("outside.png").getPath(), "Topic", "Share");
			fail("a file outside the exposed folders got a URI");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void tapjoyConnectLogsSuccessOrFailure() {
		launch();
		TfTapjoy.tapjoy_connect("app", "secret");
		TfTapjoy.tapjoy_connect("app", "");
		List<String> said = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tf")) {
			// Other tf messages are dropped, so only the connect outcomes are compared, in order.
			if (item.msg.startsWith("tapjoy_connect_")) said.add(item.msg);
		}
		assertEquals(Arrays.asList("tapjoy_connect_success", "tapjoy_connect_fail"), said);
	}
}
