/*
 * Checks local notifications. postLocalNotification schedules an RTC_WAKEUP alarm the given number
 * of seconds ahead, and the alarm's saved intent, handed to TfNotificationCallback, posts a
 * notification tagged with the uuid. Cancelling removes both the notification and the alarm.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** Local notifications through the alarm and TfNotificationCallback. */
public class NotificationTest extends EngineHarness {
	@Test
	public void theAlarmPostsTheNotificationAndCancelRemovesBoth() {
		launch();
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		ShadowNotificationManager shown = shadowOf(activity.getSystemService(NotificationManager.class));
		long now = System.currentTimeMillis();
		TfNotificationCreator.postLocalNotification("u1", 60, "Sheep", "Come back", "Tick");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// 60 seconds gives a trigger of at least now+60000 ms, and the 10-second window leaves
		// room for time passing during the call.
		assertTrue(alarm.triggerAtTime >= now + 60000 && alarm.triggerAtTime < now + 70000);

		new TfNotificationCallback().onReceive(activity, shadowOf(alarm.operation).getSavedIntent());
		// An intent with no extras posts nothing, since only one notification is counted
		// afterwards.
		new TfNotificationCallback().onReceive(activity, new Intent());
		assertEquals(1, shown.size());
		// Notifications are kept under the uuid as tag with id 1, so different uuids can be shown
		// side by side, as the next test shows.
		Notification n = shown.getNotification("u1", 1);
		assertEquals("Sheep", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Come back", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Tick", n.tickerText.toString());

		TfNotificationCreator.cancelNotification("u1");
		assertNull(shown.getNotification("u1", 1));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void cancelAllRemovesEveryPostedNotification() {
		launch();
		ShadowNotificationManager shown = shadowOf(activity.getSystemService(NotificationManager.class));
		for (String uuid : new String[] {"a", "b"}) {
			// Each callback with a uuid extra posts its own notification, with no alarm scheduled
			// first.
			new TfNotificationCallback().onReceive(activity, new Intent().putExtra("uuid", uuid));
		}
		assertEquals(2, shown.size());
		TfNotificationCreator.cancelAllLocalNotifications();
		assertEquals(0, shown.size());
	}
}
