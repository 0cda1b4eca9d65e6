/*
 * Checks the home activity under Robolectric after each test clears the app's singletons and
 * writes the signed-in preferences from TestSupport.signIn, which point the web endpoints at
 * StandInServer. One test runs the activity through setup, finds the web view and tab layout
 * inside its container, checks that a rider lands on MapActivity, and then pauses and stops it.
 * The other stores a heartbeat row and runs StartHeartBeat on it as an async task. It waits until
 * the row is flagged as monitoring and the global ride-address list holds the recipient and label,
 * then calls stopAllMonitoring and expects an empty table.
 */
package com.renrelio.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.view.ViewGroup;

import com.renrelio.hybrid.bustracking.ui.map.MapActivity;
import com.renrelio.hybrid.globalvariable.GlobalVar;
import com.renrelio.hybrid.heartbeat.ContactBean;
import com.renrelio.hybrid.heartbeat.HeartBeat;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() throws Exception {
        // The reset has to run before signIn, because signIn fetches the PreferencesManager
        // singleton and would otherwise write into one bound to an earlier test's application.
        TestSupport.resetSingletons();
        TestSupport.signIn();
    }

    @Test
    public void startsThroughItsLifecycle() {
        ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class).setup();
        // Runs the work the start posted on the main looper, so fragments loaded during start-up
        // are attached before the view and fragment lookups below.
        TestSupport.idle();
        HomeScreen home = controller.get();
        // activity_homescreen stands in BaseActivity's container.
        ViewGroup container = home.findViewById(R.id.rlContainer);
        assertNotNull(container.findViewById(R.id.content_webview));
        assertNotNull(container.findViewById(R.id.tablayout));
        // A rider (user type 1) starts on the bus tracker screen.
        assertTrue(AppUtils.getActiveFragment(home) instanceof MapActivity);
        controller.pause().stop();
    }

    @Test
    public void heartbeatStartsMonitoringAndStopAllMonitoringEndsIt() throws Exception {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        HeartBeat heartBeat = new HeartBeat();
        heartBeat.setLat("42.64");
        heartBeat.setLng("-71.31");
        heartBeat.setAddressName("Depot");
        ContactBean recipient = new ContactBean();
        recipient.setPhoneNo("5550102");
        recipient.setIsoPhoneNo("1.5550102");
        heartBeat.setRecipientlist(new ArrayList<>(Collections.singletonList(recipient)));
        DataSource dataSource = DataSource.getInstance(home);
        // The row has to exist before StartHeartBeat runs, because the wait below looks for this
        // row's monitoring column turning to 1 in the heartbeats table.
        dataSource.createqHeartBeat(heartBeat);

        AppUtils.executeAsyncTask(home.new StartHeartBeat(heartBeat));
        GlobalVar globalVar = GlobalVar.getInstance(home);
        // StartHeartBeat finishes off the main thread, so waitFor polls up to 500 times at 20 ms
        // while idling the main looper, which is about 10 s before the assert fails.
        TestSupport.waitFor(() -> DatabaseUtils.queryNumEntries(dataSource.getReadableDatabase(), "heartbeats", "monitoring = 1") == 1);
        assertFalse(globalVar.isMonitoringStopped());
        // The ride address takes the recipient's iso number, 1.5550102, not the plain phone number
        // 5550102.
        assertEquals("1.5550102", globalVar.GetRydeAddrArrListItem(0).getPhones().get(0));
        assertEquals("Depot", globalVar.GetRydeAddrArrListItem(0).getLabel());

        // A heartbeat that is not a favourite is dropped once monitoring stops.
        home.stopAllMonitoring();
        // The count has no where clause, so the row must be deleted and not just unflagged.
        assertEquals(0, DatabaseUtils.queryNumEntries(dataSource.getReadableDatabase(), "heartbeats"));
    }
}
