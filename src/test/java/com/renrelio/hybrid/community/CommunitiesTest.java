/*
 * Tests the community features of the signed-in HomeScreen against the server whose addresses
 * StandInServer.url builds. It covers the joined-community list, the preferred community, leaving
 * a community, client data, and opening the tracker map with its services, routes and route lines.
 * The app works in the background, so most steps poll with TestSupport.waitFor until results reach
 * preferences, static AppUtils fields or SQLite rows read by TestSupport.rows. setUp clears static
 * fields that a previous test may have filled, so no wait can succeed on old values.
 */
package com.renrelio.hybrid.community;

import static com.renrelio.hybrid.TestSupport.alertText;
import static com.renrelio.hybrid.TestSupport.rows;
import static com.renrelio.hybrid.TestSupport.startedHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.StandInServer;
import com.renrelio.hybrid.TestSupport;
import com.renrelio.hybrid.bustracking.AppUtilsBusTracker;
import com.renrelio.hybrid.bustracking.application.RealmManager;
import com.renrelio.hybrid.bustracking.model.Route;
import com.renrelio.hybrid.community.modal.CommunityItem;
import com.renrelio.hybrid.communitytracking.BusTrackerMapFragment;
import com.renrelio.hybrid.communitytracking.RouteToggleViewModel;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The community jobs of the signed-in HomeScreen (rider1), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CommunitiesTest {

    private PreferencesManager prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        prefs = TestSupport.signIn();
        // What the start-up stores from the site config's Tracker_Config.
        prefs.setValue(AppUtils.TrackerName, "Riverside Transit");
        prefs.setValue(AppUtils.TrackerBaseUrl, StandInServer.url("/tracker/"));
        // These statics outlive a single test. Without this reset, a preferred community, route
        // lines or the refreshed flag left by an earlier test could make a waitFor pass before
        // this test's own request finishes.
        AppUtils.aRoutePolyLines = null;
        AppUtils.aPreferredCommunityItem = null;
        AppUtilsBusTracker.isRoutesRefreshed = false;
    }

    private String pref(String key) {
        // The empty-string default makes a preference that was never written compare equal to "",
        // which the not-set checks rely on.
        return prefs.getStringValue(key, "");
    }


    /**
     * Returns the loaded item for a joined community, or otherwise a new item carrying only the
     * id. This lets tests pass ids such as "c9" that the user never joined.
     */
    private static CommunityItem community(String id) {
        for (CommunityItem item : AppUtils.aCommunityItemsArrayList) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        CommunityItem item = new CommunityItem();
        item.setId(id);
        return item;
    }

    @Test
    public void joinedCommunitiesAreListedAndTheirSuppliersKept() throws Exception {
        HomeScreen home = startedHome();
        List<String> ids = new ArrayList<>();
        for (CommunityItem item : AppUtils.aCommunityItemsArrayList) {
            ids.add(item.getId());
        }
        // The list keeps the server's order; its first entry, c1, becomes the preferred community,
        // with that community's name and logo URL stored.
        assertEquals("[c1, c2]", ids.toString());
        assertEquals("c1", pref(AppUtils.PREFERREDCOMMUNITY));
        assertEquals("Riverside Shuttle", pref(AppUtils.COMMUNITYNAMEKEY));
        assertEquals(StandInServer.url("/web/logo/c1"), pref(AppUtils.COMMUNITYIMAGEKEY));
        assertEquals("c1", AppUtils.aPreferredCommunityItem.getId());

        // 106MC: the communities with their suppliers; a user with none empties the stored list.
        home.requestData("106MC", "rider1");
        // requestData returns before its reply is stored, so the row count in community_items is
        // the signal that the request finished.
        TestSupport.waitFor(() -> rows("SELECT id FROM community_items").size() == 2);
        // The support number is taken from the stored suppliers, here those of c1.
        assertEquals("5550201", AppUtils.mContactSupportNumber);
        home.requestData("106MC", "rider2");
        TestSupport.waitFor(() -> rows("SELECT id FROM community_items").isEmpty());
    }

    @Test
    public void aUserWithoutCommunitiesGetsAnEmptyList() throws Exception {
        prefs.setValue(AppUtils.USERID, "rider2");
        // The app replaces the list object instead of filling it in. Waiting for a different
        // reference therefore detects completion even when the new list is as empty as the old
        // one.
        ArrayList<CommunityItem> before = AppUtils.aCommunityItemsArrayList;
        Robolectric.buildActivity(HomeScreen.class).setup();
        TestSupport.waitFor(() -> AppUtils.aCommunityItemsArrayList != before);
        assertTrue(AppUtils.aCommunityItemsArrayList.isEmpty());
        assertEquals("", pref(AppUtils.PREFERREDCOMMUNITY));
    }

    @Test
    public void selectingTheHomeCommunitySavesIt() throws Exception {
        HomeScreen home = startedHome();
        home.setHomeCommunity("c2", true);
        // The id of the preferred item changes only after the server's reply has been handled; the
        // stored preferences are then checked without further waiting.
        TestSupport.waitFor(() -> AppUtils.aPreferredCommunityItem.getId().equals("c2"));
        assertEquals("c2", pref(AppUtils.PREFERREDCOMMUNITY));
        assertEquals("D", pref(AppUtils.RESULTCOMBO));
        assertEquals("5550202", pref(AppUtils.COMMUNITYPHONEKEY));
    }

    @Test
    public void clientDataAndMobilityAreStored() throws Exception {
        // Nothing in the app writes these three: the tenant's RydeLog service.
        prefs.setValue(AppUtils.IsRydelogMobilityRequired, "Y");
        prefs.setValue(AppUtils.CP_Site_TenantUrl, StandInServer.url("/rydelog"));
        prefs.setValue(AppUtils.CP_Site_TenantId, "OXF");
        startedHome();
        // These three values are checked right after startedHome, while the mobility code is
        // written later and needs waitFor.
        assertEquals("MD100", pref(AppUtils.MEDICAID));
        assertEquals("P1-OXF", pref(AppUtils.NEMTPORTALID));
        assertEquals("OXF", pref(AppUtils.TENANTID));
        TestSupport.waitFor(() -> pref(AppUtils.RydelogMobilityCodeWithName).equals("WC-Wheelchair"));
    }

    @Test
    public void leavingACommunity() throws Exception {
        HomeScreen home = startedHome();
        // c9 is not one of the user's communities, so the request fails and an alert beginning
        // "Couldn't" is shown.
        home.leaveCommunity(community("c9"));
        TestSupport.waitFor(() -> alertText() != null);
        assertTrue(alertText().startsWith("Couldn't"));

        home.leaveCommunity(community("c2"));
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // No client id is stored while the confirmation dialog is still open.
        assertEquals("", pref(AppUtils.NEMTCLIENTID));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // "bye" reloads the list selecting "renrelio", which is none of the user's communities.
        TestSupport.waitFor(() -> pref(AppUtils.PREFERREDCOMMUNITY).equals("renrelio"));
        // The result combo changes from "D" to "D,G" once the list has been reloaded after
        // leaving.
        assertEquals("D,G", pref(AppUtils.RESULTCOMBO));
        assertEquals("N", pref(AppUtils.IsRydeLogVerifyed));
    }

    @Test
    public void communityServicesAndRoutesOpenTheTrackerMap() throws Exception {
        HomeScreen home = startedHome();
        Bundle bundle = new Bundle();
        // The tracker fragment reads the community from this Serializable extra under the key
        // "community".
        bundle.putSerializable("community", community("c1"));
        home.loadFragment(bundle, "tracker");
        TestSupport.waitFor(() -> AppUtils.getActiveFragment(home) instanceof BusTrackerMapFragment);
        // Opening the map stores the community's services, here the single service SV1.
        assertEquals("[SV1]", rows("SELECT id FROM community_services WHERE community_id = ?", "c1").toString());
        // 601R: the service's routes are stored switched off.
        assertEquals("[R1]", rows("SELECT route_id FROM bus_routes WHERE supplier_id = ? AND service_id = ? AND enabled = 0", "s1", "sv1").toString());

        // A route switched on gets its stops and line (601R with its id), then the map opens again.
        DataSource dataSource = DataSource.getInstance(home);
        RouteToggleViewModel route = new RouteToggleViewModel();
        route.setSupplierId("s1");
        route.setServiceId("sv1");
        route.setRouteId("R1");
        route.setRouteName("Loop A");
        route.setEnabled(true);
        // The stored route list for supplier s1 and service sv1 is replaced with one enabled
        // route, so the next load asks for that route's stops and line.
        dataSource.deleteAllBustrackerRouteList("s1", "sv1");
        dataSource.addBustrackerRouteList(route);
        // The map is already showing, so completion is detected by one more back-stack entry
        // rather than by the fragment's type.
        int screens = home.getSupportFragmentManager().getBackStackEntryCount();
        home.loadFragment(bundle, "tracker");
        TestSupport.waitFor(() -> home.getSupportFragmentManager().getBackStackEntryCount() == screens + 1);
        String saved = rows("SELECT data FROM bus_poly_stops WHERE route_id = ?", "R1").get(0);
        // The saved JSON doubles as the assertion message, so a failure shows what was actually
        // stored.
        assertTrue(saved, saved.contains("\"address\":\"Market Sq\"") && saved.contains("\"etas\":[\"0810\",\"0910\"]"));
        // The route's end time is the last time the reply gave for R1.
        assertEquals("1830", AppUtils.mRouteEndTime.get("R1"));

        // 11PL: a community without services
        bundle.putSerializable("community", community("c9"));
        // The same bundle is reused, now naming c9, which has no services.
        home.loadFragment(bundle, "tracker");
        TestSupport.waitFor(() -> alertText() != null);
        assertEquals("No services available for this community", alertText());
    }

    @Test
    public void routeLinesReachTheTracker() throws Exception {
        HomeScreen home = startedHome();
        // The tracked system's route list, which the app gets from the bus tracker.
        RealmManager realm = RealmManager.getInstance();
        // Only an id and name are given; the empty strings leave the route's other two fields
        // blank before the lines are fetched.
        realm.saveTransitSystem(realm.getTransitSystem("riverside transit"), Collections.singletonList(new Route("R1", "Loop A", "", "")));
        home.getPolyLinesAndStopsWithETA("R1");
        // setUp cleared this flag, so it can only become true through this request.
        TestSupport.waitFor(() -> AppUtilsBusTracker.isRoutesRefreshed);
        // The fetch adds two lines to the stored route and records the route's colour.
        assertEquals(2, realm.getTransitSystem("riverside transit").getRoutes().get(0).getLines().size());
        assertEquals("#1E88E5", AppUtilsBusTracker.routeColors.get("R1"));
    }
}
