package com.renrelio.hybrid.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private PreferencesManager prefs;

    @Before
    public void setUp() throws Exception {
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
        assertEquals(1, prefs.getIntValue(AppUtils.USERTYPE, 0));
        assertTrue(prefs.getStringValue(AppUtils.LOGINPAYLOAD, "").startsWith("OK"));
    }

    @Test
    public void wrongStoredPasswordShowsTheMismatchDialog() throws Exception {
        prefs.setValue(AppUtils.DEVICE_REGISTERED, "Y");
        prefs.setValue(AppUtils.USERID, "rider1");
        prefs.setValue(AppUtils.USERPASSWORD, "wrong");

        Activity last = StartRun.launch(null);

        assertEquals(SplashActivity.class, last.getClass());
        assertEquals(last.getString(R.string.userid_password_mismatch), TestSupport.alertText());
    }
}
