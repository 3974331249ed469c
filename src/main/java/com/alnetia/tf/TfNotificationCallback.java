/*
 * Receives the alarm broadcasts that TfNotificationCreator schedules and turns each one into a
 * status-bar notification that opens JNIActivity when tapped. A notification appears only when the
 * intent carries a uuid extra. If from, message or ticker is missing, the fixed default text is
 * used instead.
 */
package com.alnetia.tf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.alnetia.sheepsters.JNIActivity;
import com.alnetia.sheepsters.R;

public class TfNotificationCallback extends BroadcastReceiver {
    NotificationManager nm;
    @Override
    public void onReceive(Context context, Intent intent) {
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        CharSequence from = "Alnetia";
        CharSequence message = "Play me!";
        CharSequence ticker = "Play me!";
        Bundle extras = intent.getExtras();
        // A broadcast without a uuid is ignored, because the uuid is needed as the tag for later
        // cancellation.
        if (extras != null && extras.containsKey("uuid")) {
            String uuid = extras.getString("uuid");
            if (extras.containsKey("from"))
                from = extras.getCharSequence("from");
            if (extras.containsKey("message"))
                message = extras.getCharSequence("message");
            if (extras.containsKey("ticker"))
                ticker = extras.getCharSequence("ticker");

            Intent mainintent = new Intent(context, JNIActivity.class);
            mainintent.setAction(Intent.ACTION_MAIN);
            // Request code 0 and no flags give every notification the same PendingIntent, which
            // launches the main activity.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mainintent, 0);
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_large);

            Notification notif = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.notification)
                    .setLargeIcon(largeIcon)
                    .setTicker(ticker, null)
                    .setContentTitle(from)
                    .setContentText(message)
                    .setContentIntent(contentIntent)
                    .build();
            // Tag uuid with id 1 is the key that cancelNotification uses; posting the same uuid
            // again replaces the earlier notification.
            nm.notify(uuid, 1, notif);
        }
    }
}
