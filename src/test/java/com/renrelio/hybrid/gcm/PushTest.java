/*
 * Tests push handling by calling the Firebase callbacks onMessageReceived and onNewToken directly
 * on MyFcmListenerService, then running by hand the intent service each callback starts. Messages
 * start GcmMessageHandler, and new tokens start RegistrationIntentService. push() returns the
 * notification posted under the id held in GCM_COUNT, so tests can read its text and the intent it
 * opens, and newToken() lets tests read the token stored in reg_id. setUp signs in with a country
 * code and a ten-digit phone, and leaves the app not visible with no HomeScreen instance.
 */
package com.renrelio.hybrid.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.TestSupport;
import com.renrelio.hybrid.splash.SplashActivity;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/** Firebase's part is played by calling onMessageReceived and onNewToken; the rest runs as the app joins it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;
    private PreferencesManager prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        prefs = TestSupport.signIn();
        prefs.setValue(AppUtils.USERISOCODE, "1");
        prefs.setValue(AppUtils.USERPHONE, "5550101234");
        // Both are static, so a HomeScreen or visibility flag left by another test would change
        // where a tap leads.
        HomeScreen.sHomeScreen = null;
        HomeScreen.setIsAppVisible(false);
    }

    @Test
    public void dataMessageBecomesNotificationThatOpensSplash() {
        // The doubled apostrophe in the alert becomes a single one in the shown text: "it''s" is
        // shown as "it's".
        Notification notification = push("CP", "Trip Q7 is confirmed, it''s on time", "Q7");
        assertEquals("Trip Q7 is confirmed, it's on time", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent reads the Intent inside the PendingIntent, which is what a tap would
        // launch.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("CP", tap.getStringExtra("pt"));
        assertEquals("Q7", tap.getStringExtra("QuOnId"));
        // a push without a type is shown as well
        assertEquals("Service notice", push(null, "Service notice", null).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void heartbeatPushFetchesUnreadMessagesAndTripPushRefreshesTrips() throws Exception {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // Idling lets HomeScreen finish its start-up before any push arrives, so the pushes below
        // find it running.
        shadowOf(Looper.getMainLooper()).idle();

        Intent tap = shadowOf(push("HB", "New message", null).contentIntent).getSavedIntent();
        assertEquals(HomeScreen.class.getName(), tap.getComponent().getClassName());
        assertEquals("Y", tap.getStringExtra("hsv"));
        assertEquals("HB", tap.getStringExtra("pt"));
        // Besides the notification, the HB push fetches unread messages; the one stored with
        // status IN has the location "10 River St".
        TestSupport.waitFor(() -> TestSupport.rows("SELECT location FROM sending_msgs WHERE status = 'IN'").equals(Collections.singletonList("10 River St")));

        push("WN", "Your trips changed", "Q9");
        shadowOf(Looper.getMainLooper()).idle();
        // With HomeScreen running, a WN push makes the page call GetQRTrips instead of waiting for
        // a tap.
        assertEquals("javascript:GetQRTrips()", shadowOf((WebView) home.findViewById(R.id.content_webview)).getLastLoadedUrl());
    }

    @Test
    public void newTokenIsUploadedWith100UT() throws Exception {
        // The start-up keeps the device id that 100UT carries.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-7");
        // The permission is granted before SplashActivity starts, so its start-up runs with it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestSupport.waitFor(() -> "dev-7".equals(prefs.getStringValue(AppUtils.user_device_id, "")));
        // The sign-in's reply stores rider1's seven-digit phone; only ten digits are uploaded.
        TestSupport.waitFor(() -> prefs.getStringValue(AppUtils.LOGINPAYLOAD, "").startsWith("OK"));
        // Putting back the ten-digit phone after the sign-in reply overwrote it means that 100UT
        // has a phone to upload.
        prefs.setValue(AppUtils.USERPHONE, "5550101234");

        newToken("tok-1");
        // The upload's reply is logged under the tag "response"; "100UT~OK" is the sign that it
        // completed.
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("response").stream().anyMatch(log -> log.msg.equals("100UT~OK")));
        assertEquals("tok-1", prefs.getStringValue(AppUtils.reg_id, ""));
    }

    @Test
    public void nonRegisteredUserAndEmptyAlertGetNothing() {
        // An empty alert posts nothing, even for a registered user.
        assertNull(push("CP", "", "Q7"));
        // USERTYPE 0 blocks the notification even when the alert has text.
        prefs.setValue(AppUtils.USERTYPE, 0);
        assertNull(push("CP", "Trip Q7 is confirmed", "Q7"));
        // With no phone, the new token is not stored in reg_id.
        prefs.setValue(AppUtils.USERPHONE, "");
        newToken("tok-2");
        assertEquals("", prefs.getStringValue(AppUtils.reg_id, ""));
    }

    /** Delivers a data message and runs the handler service it starts; the notification posted, or null. */
    private Notification push(String pt, String alert, String quOnId) {
        // Clearing first makes getNextStartedService return the service this call started, not one
        // left over from earlier.
        shadowOf(app).clearStartedServices();
        Robolectric.buildService(MyFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage.Builder("x@fcm")
                .addData("alert", alert).addData("pt", pt).addData("QuOnId", quOnId).build());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmMessageHandler.class.getName(), started.getComponent().getClassName());
        // onHandleIntent is called directly, so the notification has been posted by the time it
        // returns.
        Robolectric.buildService(GcmMessageHandler.class, started).create().get().onHandleIntent(started);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The notification id is the one kept in GCM_COUNT; the result is null if nothing was
        // posted under it.
        return shadowOf(manager).getNotification(prefs.getIntValue(AppUtils.GCM_COUNT, 0));
    }

    private void newToken(String token) {
        shadowOf(app).clearStartedServices();
        Robolectric.buildService(MyFcmListenerService.class).create().get().onNewToken(token);
        Intent started = shadowOf(app).getNextStartedService();
        // Runs the registration service synchronously; idling the main looper afterwards lets any
        // work it posted there finish before the checks.
        Robolectric.buildService(RegistrationIntentService.class, started).create().get().onHandleIntent(started);
        shadowOf(Looper.getMainLooper()).idle();
    }

}
