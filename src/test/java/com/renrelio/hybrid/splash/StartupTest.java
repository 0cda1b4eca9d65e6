/*
 * Robolectric tests of the start path: each test launches the app through StartRun against
 * StandInServer, then checks which activity the run ends on and what PreferencesManager stored
 * along the way. setUp resets shared singletons before every test, so preferences seeded or saved
 * by one test do not leak into the next. Tests that seed DEVICE_REGISTERED, USERID and
 * USERPASSWORD steer the start toward sign-in, while a run with no seeded values ends on
 * LoginActivity.
 */
package com.renrelio.hybrid.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.StandInServer;
import com.renrelio.hybrid.StartRun;
import com.renrelio.hybrid.TestSupport;
import com.renrelio.hybrid.registration.LoginActivity;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private PreferencesManager prefs;

    @Before
    public void setUp() throws Exception {
        // Runs first, so the PreferencesManager fetched below is the instance created after the
        // reset and not one cached by an earlier test.
        TestSupport.resetSingletons();
        prefs = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstLaunchFindsTheServerAndEndsOnLogin() throws Exception {
        Activity last = StartRun.launch(null);

        assertEquals(LoginActivity.class, last.getClass());
        assertEquals(StandInServer.url("/qtip/"), prefs.getStringValue(AppUtils.wsuri_QTIP, ""));
        // 17CV's site configuration was stored on the way.
        assertEquals("stand-in-maps-key", prefs.getStringValue(AppUtils.MAPS_API_KEY, ""));
    }

    @Test
    public void registeredDeviceSignsInToHomeScreen() throws Exception {
        prefs.setValue(AppUtils.DEVICE_REGISTERED, "Y");
        prefs.setValue(AppUtils.USERID, "rider1");
        prefs.setValue(AppUtils.USERPASSWORD, "pass1");

        Activity last = StartRun.launch(null);

        assertEquals(HomeScreen.class, last.getClass());
        // A USERTYPE of 1 and a LOGINPAYLOAD beginning with OK show that rider1's sign-in reply
        // was stored.
        assertEquals(1, prefs.getIntValue(AppUtils.USERTYPE, 0));
        assertTrue(prefs.getStringValue(AppUtils.LOGINPAYLOAD, "").startsWith("OK"));

        // a NEMT client without a portal id: the record's last part is empty
        prefs.setValue(AppUtils.USERID, "rider3");
        prefs.setValue(AppUtils.USERPASSWORD, "pass3");
        // This second launch in the same test keeps the registration flag set above, so only the
        // credentials differ.
        assertEquals(HomeScreen.class, StartRun.launch(null).getClass());
        // MEDICAID is still read from rider3's record, so an empty last part must neither stop the
        // parse nor block the way to HomeScreen.
        assertEquals("MD300", prefs.getStringValue(AppUtils.MEDICAID, ""));
    }

    @Test
    public void siteConfigWithNoDataGoesOnOnce() throws Exception {
        // the start waits at the phone-state explanation; then 17CV's reply comes with no data
        StandInServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The no-data reply is handed in directly while the start is waiting, so that branch runs
        // now.
        splash.onRequestSuccessful("17CV", "17CV~NO_DATA_FOUND");
        // Four seconds of main-looper time let any delayed move to the next screen fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A second started activity would mean the no-data reply moved on twice, so exactly one
        // start is allowed.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void wrongStoredPasswordShowsTheMismatchDialog() throws Exception {
        prefs.setValue(AppUtils.DEVICE_REGISTERED, "Y");
        prefs.setValue(AppUtils.USERID, "rider1");
        prefs.setValue(AppUtils.USERPASSWORD, "wrong");

        Activity last = StartRun.launch(null);

        // Wrong credentials keep the run on SplashActivity, and the alert shown must carry the
        // mismatch string.
        assertEquals(SplashActivity.class, last.getClass());
        assertEquals(last.getString(R.string.userid_password_mismatch), TestSupport.alertText());
    }
}
