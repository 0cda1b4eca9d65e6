/*
 * Handles each intent on a worker thread. On O and later, onCreate first puts the service in the
 * foreground. onHandleIntent then resolves the token through a Task listener and broadcasts
 * registrationComplete locally. Uploads go through SendGCMToken100UT with a string built from
 * stored preferences, so the reg_id preference must be updated before the upload is requested.
 */
package com.renrelio.hybrid.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.gcm.tasks.SendGCMToken100UT;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.io.IOException;

/**
 * Takes the FCM token handed on by onNewToken, or fetches the current one. When a phone of at
 * least 10 characters is stored and the token differs from the saved reg_id, it saves the token
 * and sends it to the server.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private PreferencesManager mPreferencesManager;

    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super(TAG);
    }

    /**
     * Sends the device id, phone and stored reg_id joined by AppUtils.char14; for example, device
     * D and phone 9876543210 give D, char14, 9876543210, char14, reg_id. The token parameter is
     * not read.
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

    private void subscribeTopics(String token) throws IOException {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A service started with startForegroundService must call startForeground soon after it
        // starts. It does so at creation with a blank notification on its own channel; a failure
        // here is only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                String channelId = "com.RenreLio.OxfordTC_channel_id";
                String channelName = getString(R.string.app_name);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);

                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                manager.createNotificationChannel(notificationChannel);
                Notification notification = new NotificationCompat.Builder(this, channelId)
                        .setContentTitle("")
                        .setContentText("").build();
                startForeground(1, notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // Loaded before the listener is attached, because the listener reads and writes these
        // preferences.
        mPreferencesManager = PreferencesManager.getInstance(this);
        // The token that onNewToken hands on; without one it is fetched from FirebaseInstanceId.
        final String newToken = intent.getStringExtra("token");
        try {
            (newToken != null ? Tasks.<InstanceIdResult>forResult(null) : FirebaseInstanceId.getInstance().getInstanceId())
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            // A failed lookup is logged, and nothing is saved or sent.
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "getInstanceId failed", task.getException());
                                return;
                            }

                            try {
                                // Send the token to the app server when it has changed.
                                String token = newToken != null ? newToken : task.getResult().getToken();
                                Log.i(TAG, "FCM Registration Token received");
                                String reg_id = mPreferencesManager.getStringValue(AppUtils.reg_id, "");
                                String userPhone = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
                                if (userPhone != null && userPhone.length() >= 10) {
                                    // The comparison ignores case. An unchanged token, or a phone
                                    // shorter than 10 characters, leaves reg_id and
                                    // sentTokenToServer as they were.
                                    if (!reg_id.equalsIgnoreCase(token)) {
                                        // Saved before the upload because sendRegistrationToServer
                                        // reads the token from this preference, not from its
                                        // argument.
                                        mPreferencesManager.setValue(AppUtils.reg_id, token);
                                        sendRegistrationToServer(token);
                                        mPreferencesManager.setValue("sentTokenToServer", true);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            // Only a failure while starting the lookup lands here; failures inside the listener
            // are printed and leave sentTokenToServer unchanged.
            mPreferencesManager.setValue("sentTokenToServer", false);

        }

        // Notify that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        // Sent as soon as the listener is attached, so receivers can get it before the token has
        // been saved or sent.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(registrationComplete);

    }
}
