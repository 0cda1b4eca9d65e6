/*
 * Turns push payloads into status-bar notifications, but only for users whose stored USERTYPE is
 * 1. onCreate gathers the preferences, data source and log helpers and publishes the instance
 * through the static gcmMessageHandler. onHandleIntent then reads alert and pt from the extras,
 * runs the side effects for HB and WN pushes, remembers QuOnId for CP, QC and WN, and hands the
 * text to sendNotification. sendNotification takes the next id from the GCM_COUNT preference,
 * stores it in notifId and sets mNotificationManager, and BuildNotification reads both, so
 * BuildNotification must run only after them. The tap target and its extras depend on the pt value
 * kept in pushType.
 */
package com.renrelio.hybrid.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.NotificationCompat;

import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.autoride.AutoRideBean;
import com.renrelio.hybrid.autoride.AutoRideRequestFragment;
import com.renrelio.hybrid.autoride.DriverBid;
import com.renrelio.hybrid.heartbeat.tasks.GetUnreadMsgs102;
import com.renrelio.hybrid.splash.SplashActivity;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmMessageHandler extends IntentService {

    /**
     * Set to the most recently created instance in onCreate so other code can reach the running
     * service; nothing in this class clears it.
     */
    public static GcmMessageHandler gcmMessageHandler;
    public PendingIntent contentIntent;
    public Intent aIntent;
    public Notification notification;
    private final String GROUP_ID = "com.RenreLio.OxfordTC";

    private String char15 = Character.toString((char) 15);
    private String char14 = Character.toString((char) 14);
    private List<Notification> notificationList = new ArrayList<>();
    /**
     * Id of the notification being posted. It is also the PendingIntent request code, so each
     * posted notification keeps its own tap intent.
     */
    private int notifId;
    public Notification notifyDetails;
    private Intent notificationIntent;
    private DataSource mDataSource;
    /**
     * Assigned only for CP, QC and WN pushes and not reset in this class. For other types it keeps
     * the value from an earlier intent handled by this instance.
     */
    private String mQuOnId;
    private Intent intent;
    private PendingIntent pendingIntent;
    private PreferencesManager mPreferencesManager;
    private Handler handler;
    private Uri soundUri;
    private LogHelper mLogHelper;
    private String mes;
    /**
     * The pt of the push being handled. BuildNotification calls equalsIgnoreCase on it, so
     * onHandleIntent must set it first.
     */
    private String pushType;
    public NotificationManager mNotificationManager;

    public GcmMessageHandler() {
        super("GcmMessageHandler");
    }

    /**
     * Picks the activity a tap opens, attaches pt and QuOnId as extras, wraps the intent in a
     * one-shot PendingIntent and builds the notification on channel RenreLio2004.
     */
    private Notification BuildNotification(String message) {
        System.out.println("FCM MESSAGE ::- " + message);
        soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        try {
            // When HomeScreen reports itself visible, the tap goes straight to it with hsv=Y;
            // otherwise the app is entered through SplashActivity.
            if (HomeScreen.isIsAppVisible()) {
                intent = new Intent(this, HomeScreen.class);
                intent.putExtra("hsv", "Y");
            } else {
                intent = new Intent(this, SplashActivity.class);
            }

            // CLEAR_TOP reuses an existing instance of the target activity in the task and
            // finishes the activities above it, instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (pushType.equalsIgnoreCase("HB")) {
                intent.putExtra("pt", "HB");
            } else if (pushType.equalsIgnoreCase("QC")) {
                intent.putExtra("pt", "QC");
                if (mQuOnId != null) {
                    intent.putExtra("QuOnId", mQuOnId);
                }
            } else if (pushType.equalsIgnoreCase("AN")) {
                intent.putExtra("pt", "AN");
            } else if (pushType.equalsIgnoreCase("WN")) {

            } else {
                // Any type not matched above is opened as CP, including the empty pt that
                // onHandleIntent uses when the push has none; WN pushes get no pt extra at all.
                intent.putExtra("pt", "CP");
                if (mQuOnId != null) {
                    intent.putExtra("QuOnId", mQuOnId);
                }

            }
            // Request code notifId keeps the PendingIntents of different notifications apart.
            // CANCEL_CURRENT replaces an older one with the same code, and ONE_SHOT lets it fire
            // once. If anything above throws, contentIntent keeps the value from the previous
            // call.
            contentIntent = PendingIntent.getActivity(getApplicationContext(), notifId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Creating a channel with an existing id only updates its name and description.
        // Importance, lights and vibration stay as they were when "RenreLio2004" was first created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("RenreLio2004",
                    getString(R.string.app_name) + " Notifications", importance);
            mChannel.setDescription(getString(R.string.app_name) + " Alerts/Notification");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);
            // Timings alternate wait and vibrate in milliseconds: no delay, 1000 on, no gap, 1000
            // on.
            mChannel.setVibrationPattern(new long[]{0, 1000, 0, 1000,});
            mChannel.enableVibration(true);
            // mNotificationManager is assigned in sendNotification, which runs before this method.
            mNotificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(GcmMessageHandler.this,
                "RenreLio2004"); mBuilder.setSound(soundUri);
        mBuilder.setSmallIcon(R.drawable.notif_icon);
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        // LED on for 300 ms and off for 1000 ms; from O onward the channel settings above govern
        // the lights instead.
        mBuilder.setLights(Color.GREEN, 300, 1000);
        // Left false here; sendNotification adds FLAG_AUTO_CANCEL to the built notification, so a
        // tap still dismisses it.
        mBuilder.setAutoCancel(false);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        mBuilder.setContentText(message);
        mBuilder.setContentTitle(getString(R.string.app_name));
        mBuilder.setContentIntent(contentIntent);

        return mBuilder.build();
    }

    /**
     * Builds the app's own Notification record. The group id is QuOnId for CP, QC and WN and
     * tripid for any other tag, the content is every bundle extra as one JSON object, and the time
     * is the current epoch milliseconds as text.
     */
    private com.renrelio.hybrid.Notification createNotification(String tag, Bundle bundle, String msgfull) {
        com.renrelio.hybrid.Notification notification = new com.renrelio.hybrid.Notification();
        notification.setNotificationGroupId((tag.equalsIgnoreCase("CP") || tag.equalsIgnoreCase("QC") || tag.equalsIgnoreCase("WN")) ? bundle.getString("QuOnId") : bundle.getString("tripid"));
        JSONObject json = new JSONObject();

        for (String key : bundle.keySet()) {
            try {
                // Before KitKat the raw value is stored; from KitKat, JSONObject.wrap converts
                // arrays, collections and maps to JSON types. A key whose value cannot be put is
                // skipped, so the JSON can have fewer keys than the bundle.
                json.put(key, Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? bundle.get(key) : JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
            }
        }

        notification.setNotificationContent(json.toString());
        notification.setNotificationText(msgfull);
        notification.setNotificationType(tag);
        notification.setNotificationTime(String.valueOf(System.currentTimeMillis()));

        return notification;
    }

    /**
     * Fills an AutoRideBean from the push and attaches it to notificationIntent under
     * AutoRideRequestFragment.sAUTORIDEBEAN. Returns false when USERID or USERPASSWORD is null,
     * empty or equal to AppUtils.rc_null (the default read), or when status starts with confirm.
     * Returns true after a cancel, or after parsing the ride options even if none of A, B or C is
     * present.
     */
    private boolean setAutoRideOptionsData(Bundle extras, Intent notificationIntent) {
        String rc_null = AppUtils.rc_null;
        String username = mPreferencesManager.getStringValue(AppUtils.USERID, rc_null);
        String password = mPreferencesManager.getStringValue(AppUtils.USERPASSWORD, rc_null);
        if (username != null && username.length() > 0 && !username.equalsIgnoreCase(rc_null)) {
            if (password != null && password.length() > 0 && !password.equalsIgnoreCase(rc_null)) {
                AutoRideBean autoRideBean = new AutoRideBean();
                String alertMsg = extras.getString("alert");
                String badge = extras.getString("badge");
                String sound = extras.getString("sound");
                if (extras.getString("status") != null) {
                    // Only the first comma-separated part of status is checked. For example,
                    // "cancel,123" yields cancel, and the bean carries the alert text as its error
                    // with no ride options.
                    String[] statusTemp = extras.getString("status").split(",");
                    if (statusTemp[0].equalsIgnoreCase("cancel")) {
                        autoRideBean.setError(alertMsg);
                        notificationIntent.putExtra(AutoRideRequestFragment.sAUTORIDEBEAN, autoRideBean);
                        return true;
                    } else if (statusTemp[0].equalsIgnoreCase("confirm")) {
                        return false;
                    }
                }
                ArrayList<DriverBid> rideOptionList = new ArrayList<>();
                if (extras.getString("A") != null) {
                    // Each option is space-separated as sequence, trip id, available time and bid.
                    // For "1 T9 5min Rs40" the bid becomes "40" followed by the R.string.Rs text.
                    // Missing tokens leave fields unset, and tokens past the fourth are ignored.
                    String[] rideOptionA = extras.getString("A").split(" ");
                    DriverBid driverBid = new DriverBid();
                    for (int i = 0; i < rideOptionA.length; i++) {
                        switch (i) {
                            case 0:
                                driverBid.setSequence(rideOptionA[i]);
                                break;
                            case 1:
                                // All options write the same bean trip id, so when several are
                                // present the last one parsed wins: C, else B, else A.
                                autoRideBean.setTripId(rideOptionA[i]);
                                break;
                            case 2:
                                driverBid.setAvailableTime(rideOptionA[i]);
                                break;
                            case 3:
                                // Only the literal text Rs is removed before the resource text is
                                // appended, so any spaces or other marks in the token are kept.
                                driverBid.setDriverBid(rideOptionA[i].replace("Rs", "").concat(getApplicationContext().getString(R.string.Rs)));
                                break;
                        }
                    }
                    rideOptionList.add(driverBid);
                }
                if (extras.getString("B") != null) {
                    // Same token layout as option A.
                    String[] rideOptionB = extras.getString("B").split(" ");
                    DriverBid driverBid = new DriverBid();
                    for (int i = 0; i < rideOptionB.length; i++) {
                        switch (i) {
                            case 0:
                                driverBid.setSequence(rideOptionB[i]);
                                break;
                            case 1:
                                autoRideBean.setTripId(rideOptionB[i]);
                                break;
                            case 2:
                                driverBid.setAvailableTime(rideOptionB[i]);
                                break;
                            case 3:
                                driverBid.setDriverBid(rideOptionB[i].replace("Rs", "").concat(getApplicationContext().getString(R.string.Rs)));
                                break;
                        }
                    }
                    rideOptionList.add(driverBid);
                }
                if (extras.getString("C") != null) {
                    // Same token layout as option A; this trip id, when present, is the one the
                    // bean keeps.
                    String[] rideOptionC = extras.getString("C").split(" ");
                    DriverBid driverBid = new DriverBid();
                    for (int i = 0; i < rideOptionC.length; i++) {
                        switch (i) {
                            case 0:
                                driverBid.setSequence(rideOptionC[i]);
                                break;
                            case 1:
                                autoRideBean.setTripId(rideOptionC[i]);
                                break;
                            case 2:
                                driverBid.setAvailableTime(rideOptionC[i]);
                                break;
                            case 3:
                                driverBid.setDriverBid(rideOptionC[i].replace("Rs", "").concat(getApplicationContext().getString(R.string.Rs)));
                                break;
                        }
                    }
                    rideOptionList.add(driverBid);
                }
                autoRideBean.setRideOptionList(rideOptionList);
                notificationIntent.putExtra(AutoRideRequestFragment.sAUTORIDEBEAN, autoRideBean);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Created in onCreate, which runs on the main thread, so the handler posts to the main
        // looper.
        handler = new Handler();
        mPreferencesManager = PreferencesManager.getInstance(this);
        gcmMessageHandler = this;
        mDataSource = DataSource.getInstance(getApplicationContext());
        mLogHelper = LogHelper.getInstance(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final Bundle extras = intent.getExtras();
        // Pushes are ignored unless the stored USERTYPE is 1; with no extras there is nothing to
        // read.
        if (mPreferencesManager.getIntValue(AppUtils.USERTYPE, 0) == 1 && extras != null) {
            String alert = extras.getString("alert");
            String badge = extras.getString("badge");
            String sound = extras.getString("sound");
            // A push without a type is shown as one of no listed type.
            pushType = extras.getString("pt", "");
            mLogHelper.Msg("GCM MESSAGE::", "" + alert + "\nbadge::" + badge + "\nPushType::" + pushType);
            // A push with no alert text posts nothing and also skips the HB and WN side effects
            // below.
            if (alert == null || alert.length() == 0) {
                return;
            }
            if (pushType.equalsIgnoreCase("HB")) {
                if (HomeScreen.sHomeScreen != null) {
                    // HB requests unread messages for the stored ISO code and phone joined by a
                    // dot; for example, 91 and 9876543210 give "91.9876543210". This runs only
                    // while HomeScreen.sHomeScreen is set.
                    new GetUnreadMsgs102(HomeScreen.sHomeScreen).GetMsg(mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "") + "." + mPreferencesManager.getStringValue(AppUtils.USERPHONE, ""));
                }
            } else if (pushType.equalsIgnoreCase("CP")) {
                mQuOnId = extras.getString("QuOnId");
            } else if (pushType.equalsIgnoreCase("QC")) {
                mQuOnId = extras.getString("QuOnId");
            } else if (pushType.equalsIgnoreCase("WN")) {
                mQuOnId = extras.getString("QuOnId");
                if (HomeScreen.sHomeScreen != null) {
                    // WN also refreshes the trip data on the home screen when that screen exists.
                    HomeScreen.sHomeScreen.refreshTripsData();
                }
            }

            // Each doubled single quote becomes one, so it''s becomes it's.
            alert = alert.replaceAll("''", "'");

            sendNotification(alert);
        }
    }

    /**
     * Allocates the next notification id, trims older notifications and posts msg. On O and later
     * it also puts the service in the foreground with the same notification.
     */
    public void sendNotification(String msg) {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int id = 0;
        try {
            // GCM_COUNT is kept in preferences, so ids keep rising across service instances. If
            // reading or saving throws, id keeps whatever value it had reached before the failure.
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
            // For example, id 5 cancels id 2 and id 6 cancels id 3; ids up to 4 cancel nothing.
            if (id > 4) {// drop the notification posted three counts earlier
                mNotificationManager.cancel(id - 3);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        Notification aNotification = this.BuildNotification(msg);

        try {
            aNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            System.out.println("FCM MESSAGE ::- aNotification");
            mNotificationManager.notify(notifId, aNotification);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // MyFcmListenerService starts this service with startForegroundService on O and
                // later, which needs a startForeground call. The foreground slot uses the fixed id
                // 12, while the posted copy uses notifId.
                startForeground(12, aNotification);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
