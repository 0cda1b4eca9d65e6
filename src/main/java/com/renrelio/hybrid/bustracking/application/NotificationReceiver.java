/*
 * Reads the routeName and address extras and posts a high-importance notification with them as
 * title and text, which clears when tapped.
 */
package com.renrelio.hybrid.bustracking.application;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.renrelio.hybrid.R;

/**
 * Shows the reminder for a favourite stop that ScheduleNotificationJob hands over ("local.notification").
 */
public class NotificationReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "bus_stop_reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra is null, which the title or text then shows as empty, and the id hash
        // turns into the text "null".
        String routeName = intent.getStringExtra("routeName");
        String address = intent.getStringExtra("address");

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on; creating a channel whose id already exists makes
        // no duplicate, so doing it on every broadcast is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.bus_stop_reminders), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.notif_icon)
                .setContentTitle(routeName)
                .setContentText(address)
                .setAutoCancel(true);
        // One notification per route and stop: a later reminder replaces an earlier one.
        notificationManager.notify((routeName + address).hashCode(), builder.build());
    }
}
