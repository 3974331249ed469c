package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 24 and 27: Tapjoy connect and sharing an image. */
public class ShareAndTapjoyTest extends EngineHarness {
	@Test
	public void shareOpensTheChooserWithTheImagesContentUri() {
		launch();
		TfSharing.share(new File(activity.getFilesDir(), "shot.png").getPath(), "Topic", "Share");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(Uri.parse("content://com.alnetia.sheepsters.fileprovider/files/shot.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void tapjoyConnectLogsSuccessOrFailure() {
		launch();
		TfTapjoy.tapjoy_connect("app", "secret");
		TfTapjoy.tapjoy_connect("app", "");
		List<String> said = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tf")) {
			if (item.msg.startsWith("tapjoy_connect_")) said.add(item.msg);
		}
		assertEquals(Arrays.asList("tapjoy_connect_success", "tapjoy_connect_fail"), said);
	}
}
