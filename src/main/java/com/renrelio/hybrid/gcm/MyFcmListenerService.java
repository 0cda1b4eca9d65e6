/*
 * Receives FCM messages and token refreshes and hands the work to other services.
 * onMessageReceived copies alert, badge, sound, pt and QuOnId from a non-empty data payload into
 * an explicit intent for GcmMessageHandler, which decides whether and how to show it; a
 * notification payload is only logged. onNewToken passes the new token on to
 * RegistrationIntentService. Like GcmMessageHandler, it keeps the notification id, pushType and
 * mQuOnId in fields that BuildNotification reads, so onCreateNotification sets them before
 * building.
 */
package com.renrelio.hybrid.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.gcm.tasks.SendGCMToken100UT;
import com.renrelio.hybrid.splash.SplashActivity;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

public class MyFcmListenerService extends FirebaseMessagingService {

    public NotificationManager mNotificationManager;
    /**
     * Assigned only in onMessageReceived. onCreateNotification and sendRegistrationToServer
     * therefore need a data message to have been handled by this instance first.
     */
    private PreferencesManager mPreferencesManager;
    public PendingIntent contentIntent;
    private String mQuOnId;
    private Intent intent;
    private int notifId;
    private String pushType;
    private Uri soundUri;

    /**
     * Tap routing matches GcmMessageHandler, except that AN also carries QuOnId. This uses channel
     * "com.RenreLio.OxfordTC" at default importance, whereas GcmMessageHandler uses "RenreLio2004" at
     * high importance.
     */
    private Notification BuildNotification(String message) {
        System.out.println("FCM MESSAGE ::- " + message);
        soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        try {
            if (HomeScreen.isIsAppVisible()) {
                intent = new Intent(this, HomeScreen.class);
                intent.putExtra("hsv", "Y");
            } else {
                intent = new Intent(this, SplashActivity.class);
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (pushType.equalsIgnoreCase("HB")) {
                intent.putExtra("pt", "HB");
            } else if (pushType.equalsIgnoreCase("QC")) {
                intent.putExtra("pt", "QC");
                if (mQuOnId != null) {
                    intent.putExtra("QuOnId", mQuOnId);
                }
            } else if (pushType.equalsIgnoreCase("WN")) {
            } else if (pushType.equalsIgnoreCase("AN")) {
                intent.putExtra("pt", "AN");
                if (mQuOnId != null) {
                    intent.putExtra("QuOnId", mQuOnId);
                }
            } else {
                intent.putExtra("pt", "CP");
                if (mQuOnId != null) {
                    intent.putExtra("QuOnId", mQuOnId);
                }
            }
            // notifId is the request code, so onCreateNotification must set it first. If the try
            // block throws, the previous contentIntent is reused.
            contentIntent = PendingIntent.getActivity(getApplicationContext(), notifId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description = getString(R.string.app_name) + " Alerts/Notification";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("com.RenreLio.OxfordTC",
                    getString(R.string.app_name) + " Notifications", importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setVibrationPattern(new long[]{0, 1000, 0, 1000,});
            mChannel.enableVibration(true);
            // mNotificationManager comes from onCreateNotification, which must run before this
            // method.
            mNotificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MyFcmListenerService.this, "com.RenreLio.OxfordTC");
        // Auto-cancel is set here and again as a flag in onCreateNotification.
        mBuilder.setAutoCancel(true);
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setSound(soundUri);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher_oxfordut);
        mBuilder.setTicker(getString(R.string.app_name));
        mBuilder.setContentTitle(getString(R.string.app_name));
        mBuilder.setContentText(message);
        mBuilder.setLights(Color.GREEN, 300, 1000);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setContentInfo("Info");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
                "com.RenreLio.OxfordTC");
        builder.setSound(soundUri);
        builder.setSmallIcon(R.mipmap.ic_launcher_oxfordut);
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setLights(Color.GREEN, 300, 1000);
        builder.setAutoCancel(true);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        builder.setContentText(message);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentIntent(contentIntent);
        return mBuilder.build();
    }

    /**
     * Joins the device id, phone and stored reg_id with AppUtils.char14 and sends the result only
     * when the stored phone has at least 10 characters. The token argument is not put in the
     * string, so reg_id must already hold the token.
     */
    private void sendRegistrationToServer(String token) {

        String user_device_id = mPreferencesManager.getStringValue(AppUtils.user_device_id, "");
        String userphone = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
        String reg_id = mPreferencesManager.getStringValue(AppUtils.reg_id, "");
        if (userphone != null && userphone.length() >= 10) {
            String gcm_string = user_device_id + AppUtils.char14 + userphone + AppUtils.char14 + reg_id;

            new SendGCMToken100UT(this).request(gcm_string);
        }
    }

    /**
     * Posts message as an AN notification whose tap carries QuOnId Q123. Its ids come from the
     * same GCM_COUNT preference that GcmMessageHandler uses, so both classes draw from one
     * counter.
     */
    public void onCreateNotification(String message) {
        pushType = "AN";
        mQuOnId = "Q123";
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int id = 0;
        try {
            id = mPreferencesManager.getIntValue(AppUtils.GCM_COUNT, 0);
            id++;
            mPreferencesManager.setValue(AppUtils.GCM_COUNT, id);
        } catch (Exception e) {

            e.printStackTrace();
        }
        try {
            notifId = id;
        } catch (Exception e) {

            e.printStackTrace();
        }
        try {
            // For example, id 5 cancels id 2. Because the counter is shared, this can also remove
            // a notification that GcmMessageHandler posted.
            if (id > 4) {// drop the notification posted three counts earlier
                mNotificationManager.cancel(id - 3);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        Notification aNotification = this.BuildNotification(message);

        try {
            if (aNotification != null) {
                aNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                System.out.println("FCM MESSAGE ::- aNotification");
            }
            // Posted through notify on every API level, so it outlives this service and id 0 is
            // accepted.
            mNotificationManager.notify(notifId, aNotification);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Only messages with a data payload reach GcmMessageHandler; the user-type check and the
     * empty-alert check happen there, not here.
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);
        Log.d(" ON RECEIVED", "From: " + message.getFrom());

        // Check if message contains a data payload.
        if (message.getData().size() > 0) {
            Log.d(" ON RECEIVED", "Message data payload: " + message.getData());
            mPreferencesManager = PreferencesManager.getInstance(this);

            // Component of the service that handles the push.
            ComponentName gcmHandlerService = new ComponentName(
                    this.getPackageName(), GcmMessageHandler.class.getName());

            // Read the payload fields
            String alert = message.getData().get("alert");
            String badge = message.getData().get("badge");
            String sound = message.getData().get("sound");
            String pushType = message.getData().get("pt");
            // A missing field is passed on as a null extra. GcmMessageHandler reads a null pt as
            // the empty string and so opens it as CP.
            String qOnId = message.getData().get("QuOnId");
            Intent pushIntent = new Intent();
            pushIntent.putExtra("alert", alert);
            pushIntent.putExtra("badge", badge);
            pushIntent.putExtra("sound", sound);
            pushIntent.putExtra("pt", pushType);
            pushIntent.putExtra("QuOnId", qOnId);

            Intent intent = pushIntent.setComponent(gcmHandlerService);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and later, starting a service from the background must go through
                // startForegroundService; GcmMessageHandler calls startForeground when it posts in
                // sendNotification.
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }

        // Check if message contains a notification payload.
        if (message.getNotification() != null) {

            Log.d(" ON RECEIVED", "Message Notification Body: " + message.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("NEW_TOKEN REST RE", "token refreshed");

        try {
            // RegistrationIntentService uploads the token passed as the extra "token".
            Intent intent = new Intent(this, RegistrationIntentService.class);
            intent.putExtra("token", token);
            // Same rule as in onMessageReceived; RegistrationIntentService calls startForeground
            // in its onCreate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
