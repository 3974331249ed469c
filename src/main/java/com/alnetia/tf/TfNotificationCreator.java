/*
 * Schedules and cancels local notifications. postLocalNotification sets an AlarmManager alarm that
 * later broadcasts to TfNotificationCallback, which shows the notification. Each notification is
 * keyed by its uuid, used both in the intent's data URI and as the notification tag. Because of
 * that, cancelNotification can remove either a pending alarm or a notification already shown.
 * comOnCreate must run first to set info_.
 */
package com.alnetia.tf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TfNotificationCreator implements TfComponent {
    public static TfInfo info_;
    @Override
    public void comOnCreate(TfInfo info) {
        info_ = info;
    }

    @Override
    public void comOnStart(TfInfo info) {}
    @Override
    public void comOnStop(TfInfo info) {}
    @Override
    public void comOnResume(TfInfo info) {}
    @Override
    public void comOnRestart(TfInfo info) {}
    @Override
    public void comOnPause(TfInfo info) {}
    @Override
    public void comOnDestroy(TfInfo info) {}
    @Override
    public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) {
        return false;
    }

    //Simply create & post a pending notification. A pending notification can be removed again, see below.
    public static void postLocalNotification(String uuid, long duration_seconds, String from, String msg, String ticker)	{
        Context ctxt = info_.activity_;

        AlarmManager am = (AlarmManager) ctxt.getSystemService(Context.ALARM_SERVICE);

        //The receiver gets this Intent in 'public void onReceive(Context context, Intent intent)'
        Intent intent = new Intent(ctxt, TfNotificationCallback.class);
        // The data URI makes intents for different uuids unequal under Intent.filterEquals, so
        // each uuid gets its own PendingIntent despite the shared request code 0; extras play no
        // part in that match.
        intent.setData(Uri.parse("custom://" + uuid));
        intent.putExtra("from", from);
        intent.putExtra("message", msg);
        intent.putExtra("ticker", ticker);
        intent.putExtra("uuid", uuid);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctxt, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        // Example: 30 days is 2,592,000 s, or 2,592,000,000 ms, which is above the int maximum of
        // 2,147,483,647; because duration_seconds is a long, the product is computed as a long.
        long duration_ms = duration_seconds * 1000; // must be long, else time overflow
        // RTC_WAKEUP counts in wall-clock time and wakes the device when the alarm fires.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + duration_ms, pendingIntent);
    }

    public static void cancelAllLocalNotifications() {
        Context ctxt = info_.activity_;
        NotificationManager nm = (NotificationManager) ctxt.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes only notifications already shown; alarms still pending will fire later.
        nm.cancelAll();
    }

    public static void cancelNotification(String uuid) {
        Context ctxt = info_.activity_;

        // Cancel a notification if it had already been sent
        NotificationManager nm = (NotificationManager) ctxt.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(uuid, 1);

        // Cancel a notification if it was still pending.
        AlarmManager am = (AlarmManager) ctxt.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ctxt, TfNotificationCallback.class);
        intent.setData(Uri.parse("custom://" + uuid));
        // Rebuilding the intent with the same component and data gives a matching PendingIntent,
        // so am.cancel removes the scheduled alarm without repeating the extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctxt, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        am.cancel(pendingIntent);
    }
}
