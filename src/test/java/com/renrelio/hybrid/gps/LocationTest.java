package com.renrelio.hybrid.gps;

import static com.renrelio.hybrid.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.Looper;
import android.webkit.WebView;

import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.TestSupport;
import com.renrelio.hybrid.TestSupport.FedGeocoder;
import com.renrelio.hybrid.globalvariable.GlobalVar;
import com.renrelio.hybrid.heartbeat.HeartBeat;
import com.renrelio.hybrid.heartbeat.RydeAddrObj;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FedGeocoder.class)
public class LocationTest {

    private static final String MSGS = "SELECT location, printf('%.7f', lat), recipients, status, ack_id FROM sending_msgs ORDER BY id";
    private static final String ACKS = "SELECT recipient, status FROM acknowledgements ORDER BY id";
    private static final String C14 = AppUtils.char14;

    private Context context;
    private PreferencesManager prefs;
    private GlobalVar globalVar;
    private DataSource dataSource;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        prefs = TestSupport.signIn();
        prefs.setValue(AppUtils.USERPHONE, "5550101");
        globalVar = GlobalVar.getInstance(context);
        dataSource = DataSource.getInstance(context);
        FedGeocoder.sAddresses = new ArrayList<>();
    }

    @Test
    public void waypointIsStoredForEachRecipientAndAcknowledgedThrough102A() throws Exception {
        startHome();
        route(40.80, -73.95, "US.555-0102", "US.5550199");
        handFix(40.7127776, -74.0059413);
        FedGeocoder.sAddresses = Collections.singletonList(address());
        MonitorLocation.instantiateWayPointHandler();
        MonitorLocation.instantiateUnsentMessageHandler();
        TestSupport.waitFor(() -> globalVar.getLatest_AckId() != null);
        String ackId = globalVar.getLatest_AckId();
        assertEquals(Collections.singletonList("1 Main St |40.7127776|US.5550102,US.5550199|OUT|" + ackId), rows(MSGS));
        assertEquals(Arrays.asList("US.5550102|N", "US.5550199|N"), rows(ACKS));

        // the unsent message timer asks with 102A; the server knows 5550102 only
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TestSupport.waitFor(() -> rows(ACKS).contains("US.5550102|Y"));
        assertEquals(Collections.singletonList("US.5550199"), dataSource.getNotAcknowledgedRecipients(ackId));
    }

    @Test
    public void withoutFixOrAddressTheWaypointCarriesTheNotFoundText() throws Exception {
        startHome();
        route(40.80, -73.95, "US.5550102");
        MonitorLocation.instantiateWayPointHandler();
        TestSupport.waitFor(() -> rows(MSGS).size() == 1);
        handFix(40.7127776, -74.0059413);
        FedGeocoder.sAddresses = Collections.singletonList(address());
        nextWaypoint(2);
        // neither the geocoder nor the web service answers: the last waypoint is sent again
        FedGeocoder.sAddresses = new ArrayList<>();
        nextWaypoint(3);
        String notFound = context.getString(R.string.currentlocation_not_found);
        assertEquals(Arrays.asList(notFound + "|0.0000000", "1 Main St |40.7127776",
                "Current location not found. Last known: 1 Main St |40.7127776"),
                rows("SELECT location, printf('%.7f', lat) FROM sending_msgs ORDER BY id"));
    }

    @Test
    public void withoutRecipientsTheOwnPhoneStandsInElseNothingIsStored() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        route(40.80, -73.95);
        assertEquals("update", new PrepareSendWaypoint(context).doInBackground());
        assertEquals(Collections.singletonList("5550101|N"), rows(ACKS));
        prefs.setValue(AppUtils.USERPHONE, "");
        assertEquals("", new PrepareSendWaypoint(context).doInBackground());
        assertEquals(1, rows(MSGS).size());
    }

    @Test
    public void onlyAReplyForThisAckMarksAndAReplyForAnotherCommandAsksAgain() throws Exception {
        dataSource.create_AcknowledgeMsg("1.7E9", "US.5550102", "N");
        SendAcknowledgment102A ack = new SendAcknowledgment102A(context);
        ack.SendAcknowledgment102A("5550101" + C14 + "1.7E9" + C14 + "US.5550102");
        TestSupport.waitFor(() -> dataSource.getNotAcknowledgedRecipients("1.7E9").isEmpty());

        dataSource.removeAll_AcknowledgeRows();
        dataSource.create_AcknowledgeMsg("1.7E9", "US.5550102", "N");
        ack.Process("102A~5550101^1.8E9" + C14 + "US.5550102^Y");
        assertEquals(Collections.singletonList("US.5550102"), dataSource.getNotAcknowledgedRecipients("1.7E9"));
        ack.Process("5G~OK");
        TestSupport.waitFor(() -> dataSource.getNotAcknowledgedRecipients("1.7E9").isEmpty());
        // so does a reply without a command, until max_attempt (3) requests were sent again
        dataSource.removeAll_AcknowledgeRows();
        dataSource.create_AcknowledgeMsg("1.7E9", "US.5550102", "N");
        ack.Process("ERROR");
        TestSupport.waitFor(() -> dataSource.getNotAcknowledgedRecipients("1.7E9").isEmpty());
        ack.Process("5G~OK");
        PausedExecutorService requests = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(requests);
        ack.Process("5G~OK");
        assertFalse(requests.hasQueuedTasks());
    }

    @Test
    public void arrivalAtTheDestinationStopsAllMonitoring() throws Exception {
        startHome();
        HeartBeat running = new HeartBeat();
        running.setMonitoring(true);
        dataSource.createqHeartBeat(running);
        route(40.7128, -74.0060, "US.5550102");
        handFix(40.7300, -74.0060);
        MonitorLocation.instantiateMonitorDestinationHandler();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(globalVar.isMonitoringStopped());

        handFix(40.7130, -74.0060);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(globalVar.isMonitoringStopped());
        assertEquals(0, rows("SELECT id FROM heartbeats").size());
    }

    @Test
    public void currentAddressGoesToThePage() throws Exception {
        HomeScreen home = startHome();
        WebView page = home.findViewById(R.id.content_webview);
        handFix(40.7127776, -74.0059413);
        FedGeocoder.sAddresses = Collections.singletonList(address());
        home.getReadLocationPermission(true);
        String fields = "1 Main St" + C14 + "New York" + C14 + "NY" + C14 + "United States" + C14 + "10007" + C14;
        String expected = "javascript:getRequestFromApp(\"currentlocation\",\""
                + (fields + "40.7127776,-74.0059413").replace(C14, "\\u000e") + "\")";
        TestSupport.waitFor(() -> expected.equals(shadowOf(page).getLastLoadedUrl()));
    }

    /** Location permission is granted after the start, so the start itself fetches no address. */
    private HomeScreen startHome() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        return home;
    }

    private void route(double lat, double lng, String... phones) {
        RydeAddrObj destination = new RydeAddrObj();
        destination.setLat(lat);
        destination.setLng(lng);
        destination.setLabel("Clinic");
        destination.setHeartbeatSMS(true);
        for (String phone : phones) {
            destination.addPhones(phone);
        }
        globalVar.AddRydeAddrArrListItem(destination);
    }

    private void handFix(double lat, double lng) {
        Location fix = new Location("fused");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        GPS.getInstance(context).onLocationChanged(fix);
    }

    private static Address address() {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "1 Main St");
        address.setLocality("New York");
        address.setAdminArea("NY");
        address.setCountryName("United States");
        address.setPostalCode("10007");
        return address;
    }

    /** The way point timer's next turn, one heartbeat period (1 minute) later. */
    private void nextWaypoint(int count) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        TestSupport.waitFor(() -> rows(MSGS).size() == count);
    }

}
