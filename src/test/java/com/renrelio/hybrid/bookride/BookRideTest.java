/*
 * Drives SetLocationFragment, its search results and MultiModalSearchItemFragment inside a started
 * HomeScreen, with FedGeocoder standing in for Geocoder and returning one Lowell 01852 address for
 * any position but 0,0. setUp resets the singletons, feeds the geocoder, signs in and clears the
 * AppUtils statics that carry the pickup, destination and flags between screens. It then waits for
 * startedHome. Helpers type into the AutoCompleteTextViews and tap rows through the latest
 * ListPopupWindow. They use TestSupport.waitFor to wait for resolved coordinates, results
 * fragments and child option lists, and read the outcome back from views, map overlays and
 * AppUtils statics.
 */
package com.renrelio.hybrid.bookride;

import static com.renrelio.hybrid.TestSupport.alertText;
import static com.renrelio.hybrid.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.StandInServer;
import com.renrelio.hybrid.TestSupport;
import com.renrelio.hybrid.TestSupport.FedGeocoder;
import com.renrelio.hybrid.bustracking.application.RealmManager;
import com.renrelio.hybrid.bustracking.application.SharedPreferencesManager;
import com.renrelio.hybrid.bustracking.model.Route;
import com.renrelio.hybrid.bustracking.model.TransitSystem;
import com.renrelio.hybrid.bustracking.ui.map.MapActivity;
import com.renrelio.hybrid.drivertracking.PublicDriverTrackerFragment;
import com.renrelio.hybrid.gps.GPS;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Issues 7 and 14: the set-location screen, its search results and the multi-modal trip screen they open. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FedGeocoder.class)
public class BookRideTest {

    /**
     * char14 separates the fields of a ride's option string, and the ride-select check below tests
     * the option string's start with it.
     */
    private static final String C14 = AppUtils.char14;
    /**
     * The address name that the first suggestion for "city hall" resolves to, compared with both
     * the field and the stored pickup.
     */
    private static final String CITY_HALL = "Lowell City Hall, 375 Merrimack St, Lowell, MA 01852";
    /**
     * The address name that the first suggestion for "library" resolves to.
     */
    private static final String LIBRARY = "Chelmsford Public Library, 25 Boston Rd, Chelmsford, MA 01824";

    /**
     * A fresh HomeScreen is built in every setUp, so fragments never carry over between tests.
     */
    private HomeScreen home;
    private PreferencesManager prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // The device geocoder: every position with a fix is in Lowell's 01852 zip.
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "375 Merrimack St");
        address.setLocality("Lowell");
        address.setSubAdminArea("Middlesex");
        address.setAdminArea("MA");
        address.setPostalCode("01852");
        FedGeocoder.sAddresses = Collections.singletonList(address);
        prefs = TestSupport.signIn();
        prefs.setValue(AppUtils.MAPS_API_KEY, "stand-in-maps-key");
        // These AppUtils statics are not among the fields resetSingletons clears, so each test
        // resets them itself. With mIsMsgCovidShow at N, Next shows no notice dialog unless a test
        // turns it on.
        AppUtils.aPickupAddress = null;
        AppUtils.aDestinationAddress = null;
        AppUtils.mIsMsgCovidShow = "N";
        AppUtils.selectOnlyOnePass = false;
        // the start's community replies set the preferred community: a test sets its own after them
        home = TestSupport.startedHome();
        idle();
    }

    // ---- SetLocationFragment ("setlocation")

    @Test
    public void suggestionsResolveIntoAddressesWithMarkersAndRoute() throws Exception {
        SetLocationFragment screen = openSetLocation();
        AutoCompleteTextView pickup = field(screen, R.id.pickuplocation);
        AutoCompleteTextView destination = field(screen, R.id.destinationlocation);
        // both fields hold suggestions; each tap reads its own field's list
        type(pickup, "city hall");
        type(destination, "library");
        // tap waits until the tapped field's address has a latitude, which means the place lookup
        // has finished.
        tap(pickup, 0);
        tap(destination, 0);
        assertEquals(CITY_HALL, pickup.getText().toString());
        assertEquals(CITY_HALL, AppUtils.aPickupAddress.getAddressName());
        // Latitude, longitude, city and zip are joined so that one assert checks the whole
        // resolved pickup.
        assertEquals("42.6459,-71.3103,Lowell,01852", AppUtils.aPickupAddress.getLat() + "," + AppUtils.aPickupAddress.getLng()
                + "," + AppUtils.aPickupAddress.getCity() + "," + AppUtils.aPickupAddress.getZipcode());
        assertEquals(LIBRARY, AppUtils.aDestinationAddress.getAddressName());
        assertEquals("42.5998", AppUtils.aDestinationAddress.getLat());
        idle();
        // Markers come in the order they were placed, and the route line follows them once both
        // ends are known.
        assertEquals(Arrays.asList("Pickup", "Dropoff", "route"), overlays(screen));
        // another pickup replaces the marker and the route
        pick(pickup, "hospital", 0);
        idle();
        // The new pickup drops its old marker and the route, so its marker and the redrawn route
        // are appended after the dropoff marker.
        assertEquals(Arrays.asList("Dropoff", "Pickup", "route"), overlays(screen));
        // offline a tapped suggestion keeps only its name: back on the screen it shows, with no marker
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(pickup, "library");
        // This uses tapRow, not tap, because offline no latitude ever arrives and tap's wait would
        // fail.
        tapRow(pickup, 0);
        type(destination, "city hall");
        tapRow(destination, 0);
        idle();
        // The offline destination keeps only its name, and its latitude stays null.
        assertEquals(null, AppUtils.aDestinationAddress.getLat());
        click(screen, R.id.ivClose);
        screen = openSetLocation();
        assertEquals(LIBRARY, field(screen, R.id.pickuplocation).getText().toString());
        assertEquals(CITY_HALL, field(screen, R.id.destinationlocation).getText().toString());
        // The reopened screen refills both names but places no markers, because neither stored
        // address has coordinates.
        assertEquals(Collections.emptyList(), overlays(screen));
    }

    @Test
    public void pickupComesFromTheGpsFixAndIsRestoredOnReturn() throws Exception {
        Location fix = new Location("fused");
        fix.setLatitude(42.64588);
        fix.setLongitude(-71.31029);
        // Feeds the fix through the GPS singleton before the screen opens, so the screen finds a
        // position. FedGeocoder then turns it into the "375 Merrimack St" address line.
        GPS.getInstance(home).onLocationChanged(fix);
        SetLocationFragment screen = openSetLocation();
        TestSupport.waitFor(() -> AppUtils.aPickupAddress != null);
        assertEquals("375 Merrimack St", field(screen, R.id.pickuplocation).getText().toString());
        // The stored pickup keeps the fix's coordinates unrounded, unlike the 42.6459 of a
        // resolved suggestion.
        assertEquals("42.64588,-71.31029", AppUtils.aPickupAddress.getLat() + "," + AppUtils.aPickupAddress.getLng());
        assertEquals(Collections.singletonList("Pickup"), overlays(screen));
        // back on the screen, the stored pickup fills the field again
        click(screen, R.id.ivClose);
        screen = openSetLocation();
        assertEquals("375 Merrimack St", field(screen, R.id.pickuplocation).getText().toString());
    }

    @Test
    public void voiceInputFillsThePickupAndShowsItsSuggestions() throws Exception {
        SetLocationFragment screen = openSetLocation();
        click(screen, R.id.iv_mike);
        // The mic button starts a speech-recognizer activity, and the test delivers that
        // activity's result below by hand.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(home).getNextStartedActivity().getAction());
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("city hall", "city mall")));
        // Request code 101 goes straight to the fragment. The first recognized phrase, "city
        // hall", is the one used.
        screen.onActivityResult(101, Activity.RESULT_OK, result);
        // Advances the main looper's clock by 600 ms so the delayed steps after the voice result
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AutoCompleteTextView pickup = field(screen, R.id.pickuplocation);
        assertEquals("city hall", pickup.getText().toString());
        assertTrue(pickup.isPopupShowing());
        // Only one suggestion comes back for "city hall".
        assertEquals(1, pickup.getAdapter().getCount());
    }

    @Test
    public void favouritePlacesAreSavedAndUsedThenCloseLeaves() throws Exception {
        SetLocationFragment screen = openSetLocation();
        pick(field(screen, R.id.pickuplocation), "city hall", 0);
        pick(field(screen, R.id.destinationlocation), "library", 0);
        click(screen, R.id.iv_favourite);
        // btnChildAdd opens the save form for the current pickup and destination, and
        // btnChildSecond saves it, each followed by an idle so the click is handled.
        child(screen).getView().findViewById(R.id.btnChildAdd).performClick();
        idle();
        child(screen).getView().findViewById(R.id.btnChildSecond).performClick();
        idle();
        // saved, back on the list: the saved destination becomes the pickup of the return trip
        ListView places = child(screen).getView().findViewById(R.id.lvChildItems);
        assertEquals(1, places.getAdapter().getCount());
        places.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals(LIBRARY, field(screen, R.id.pickuplocation).getText().toString());
        assertEquals("42.5998", AppUtils.aPickupAddress.getLat());
        // the pickup marker moved there and the route was drawn anew
        assertEquals(Arrays.asList("Dropoff", "Pickup", "route"), overlays(screen));
        // Choosing a place hides the favourites container again.
        assertEquals(View.GONE, screen.getView().findViewById(R.id.parentFragmentContainer).getVisibility());
        click(screen, R.id.ivClose);
        // Close leaves the set-location screen for the rider's start screen.
        assertTrue(AppUtils.getActiveFragment(home) instanceof MapActivity);
    }

    @Test
    public void nextChecksTheFieldsThenListsTheRidesOf2G() throws Exception {
        SetLocationFragment screen = openSetLocation();
        // The checks run in order: a missing pickup, then a missing destination, then the same
        // place twice. Each one shows an alert and stays on the screen.
        click(screen, R.id.btn_next);
        assertEquals(home.getString(R.string.txt_Enter_Pickup_Location), alertText());
        pick(field(screen, R.id.pickuplocation), "city hall", 0);
        click(screen, R.id.btn_next);
        assertEquals(home.getString(R.string.txt_Enter_Destination_Location), alertText());
        pick(field(screen, R.id.destinationlocation), "city hall", 0);
        click(screen, R.id.btn_next);
        assertEquals(home.getString(R.string.txt_Pickup_Destination_CantSame), alertText());
        pick(field(screen, R.id.destinationlocation), "library", 0);
        click(screen, R.id.btn_next);
        // the pickup zip 01852 is in both public lines' area: each with its trip, then the private rides
        assertEquals(Arrays.asList("Riverside Shuttle 2 stops", "Valley Commuter 2 stops"), trips(results()));
        ListView rides = results().getView().findViewById(R.id.lvChildItems);
        // The two private rides are in the results' own list, apart from the public trips above.
        assertEquals(2, rides.getAdapter().getCount());
        rides.performItemClick(null, 0, 0);
        idle();
        assertTrue(AppUtils.getActiveFragment(home) instanceof LyftRideSelectFragment);
        // The option argument starts with the row index 0, char14, the ride's name and char14.
        assertTrue(AppUtils.getActiveFragment(home).getArguments().getString("option").startsWith("0" + C14 + "Lyft Ride" + C14));
        // Reloads the results fragment by its tag so the second ride can be tapped on a fresh
        // list.
        home.loadFragment(null, "searchresult");
        idle();
        ((ListView) results().getView().findViewById(R.id.lvChildItems)).performItemClick(null, 1, 1);
        idle();
        // The second ride opens the booking confirmation instead of the ride selection.
        assertTrue(AppUtils.getActiveFragment(home) instanceof BookTripConfirmationFragment);
    }

    @Test
    public void nextWithoutRidesOpensAnEmptyResultElseTheTimeAndDate() throws Exception {
        // Set after startedHome so the start-up community replies cannot overwrite it; the search
        // for community c9 finds no rides.
        prefs.setValue(AppUtils.PREFERREDCOMMUNITY, "c9");
        SetLocationFragment screen = openSetLocation();
        pick(field(screen, R.id.pickuplocation), "city hall", 0);
        pick(field(screen, R.id.destinationlocation), "library", 0);
        click(screen, R.id.btn_next);
        assertEquals(View.VISIBLE, results().getView().findViewById(R.id.tvChildEmpty).getVisibility());
        assertTrue(trips(results()).isEmpty());
        // the notice goes on to the time and date screen; so does Next without a community
        AppUtils.mIsMsgCovidShow = "Y";
        click(openSetLocation(), R.id.btn_next);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(AppUtils.getActiveFragment(home) instanceof SetTimeDateFragment);
        // With an empty community, Next reaches SetTimeDateFragment without any dialog button
        // being pressed.
        prefs.setValue(AppUtils.PREFERREDCOMMUNITY, "");
        click(openSetLocation(), R.id.btn_next);
        assertTrue(AppUtils.getActiveFragment(home) instanceof SetTimeDateFragment);
    }

    // ---- MultiModalSearchItemFragment ("multimodalsearchitem")

    @Test
    public void rideSearchOnAWalkLegAttachesEditsAndClearsARide() throws Exception {
        MultiModalSearchItemFragment screen = openTrip("Riverside Shuttle");
        // Row 0 of the trip is the walk leg to the line's stop.
        row(screen, 0).findViewById(R.id.btBookRidePass).performClick();
        ListView options = waitForOptions(screen);
        // the leg's pickup zip 01852 (not its county) lets the commuter line in
        assertEquals(3, options.getAdapter().getCount());
        assertTrue(options.getAdapter().getItem(0).toString().startsWith("Valley Commuter   $"));
        String vans = options.getAdapter().getItem(2).toString();
        // Picks the last option, the vans ride, whose text is kept to check the price shown on the
        // row.
        options.performItemClick(null, 2, 2);
        idle();
        View row = row(screen, 0);
        assertEquals("Riverside Vans", text(row, R.id.tvSelectedSupplierName));
        // The row shows the option text from its dollar sign on.
        assertEquals(vans.substring(vans.indexOf('$')), text(row, R.id.tvAfterTransportModeTime));
        // Edit reopens the options list, and closing it without a choice leaves the selection in
        // place until Remove.
        row.findViewById(R.id.btn_edit).performClick();
        waitForOptions(screen);
        child(screen).getView().findViewById(R.id.ivChildClose).performClick();
        row(screen, 0).findViewById(R.id.btn_remove).performClick();
        assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.llBeforeSelecttion).getVisibility());
        // Remove also clears the leg's stored service name and fare, not just the row's views.
        assertEquals("", screen.mMultiModalItemList.getMultiModalItem().get(0).getSelectedServiceNameFare());
        // With booking community c9 the ride search ends in the could_not_process_request alert.
        AppUtils.bookingcommunity = "c9";
        row(screen, 0).findViewById(R.id.btBookRidePass).performClick();
        TestSupport.waitFor(() -> home.getString(R.string.could_not_process_request).equals(alertText()));
        // the rides found after the screens were closed (as a push tap closes them) are dropped
        PausedExecutorService requests = new PausedExecutorService();
        // The paused executor holds the async search until runAll, so the search finishes only
        // after clearFragmentStack(0) has closed the screens.
        ShadowPausedAsyncTask.overrideExecutor(requests);
        AppUtils.bookingcommunity = "";
        row(screen, 0).findViewById(R.id.btBookRidePass).performClick();
        home.clearFragmentStack(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        requests.runAll();
        idle();
        // The late result reopens no fragment.
        assertTrue(home.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void passSearchOnABusLegListsOnlyPassesOrSaysThereIsNone() throws Exception {
        MultiModalSearchItemFragment screen = openTrip("Riverside Shuttle");
        row(screen, 0).findViewById(R.id.btBookRidePass).performClick();
        waitForOptions(screen);
        child(screen).getView().findViewById(R.id.ivChildClose).performClick();
        // Row 1 is the bus leg, whose search lists passes.
        row(screen, 1).findViewById(R.id.btBookRidePass).performClick();
        ListView passes = waitForOptions(screen);
        // the rides of the earlier search are not among them
        assertEquals(2, passes.getAdapter().getCount());
        assertEquals("Riverside Day Pass   $4.00", passes.getAdapter().getItem(0));
        passes.performItemClick(null, 0, 0);
        idle();
        // A day pass is shown under the txt_full_day_pass label with its price alone.
        assertEquals(home.getString(R.string.txt_full_day_pass), text(row(screen, 1), R.id.tvSelectedSupplierName));
        assertEquals("$4.00", text(row(screen, 1), R.id.tvAfterTransportModeTime));
        // With booking community c2, Edit on the bus leg ends in the bus_pass_availability alert.
        AppUtils.bookingcommunity = "c2";
        row(screen, 1).findViewById(R.id.btn_edit).performClick();
        TestSupport.waitFor(() -> home.getString(R.string.bus_pass_availability).equals(alertText()));
    }

    @Test
    public void trackSegmentOpensPublicDriverTrackingOfTheFirstLeg() throws Exception {
        // the commuter line has no service to track
        MultiModalSearchItemFragment screen = openTrip("Valley Commuter");
        screen.getView().findViewById(R.id.ivTrackSegment).performClick();
        // Tracking the commuter trip shows a toast and opens no tracker.
        assertEquals(home.getString(R.string.txt_vehicle_cant_tracked), ShadowToast.getTextOfLatestToast());
        screen = openTrip("Riverside Shuttle");
        screen.getView().findViewById(R.id.ivTrackSegment).performClick();
        idle();
        Fragment tracker = AppUtils.getActiveFragment(home);
        assertTrue(tracker instanceof PublicDriverTrackerFragment);
        // The tracker's arguments carry the first leg's pickup and dropoff as lat,lng strings.
        assertEquals("42.6459,-71.3103", tracker.getArguments().getString("thePuLatLng"));
        assertEquals("42.6386,-71.315", tracker.getArguments().getString("theDuLatLng"));
        assertEquals("SV1", AppUtils.driverTrackingSupplirId);
    }

    @Test
    public void trackButtonTurnsOnTheBusLegsRouteOrSaysThereIsNone() throws Exception {
        MultiModalSearchItemFragment screen = openTrip("Riverside Shuttle");
        assertEquals("Track", text(screen.getView(), R.id.btn_next));
        click(screen, R.id.btn_next);
        // No transit system is saved yet, so the first press only shows this alert.
        assertEquals("Routes are not available for track right now.", alertText());
        TransitSystem system = new TransitSystem("riverside", "riverside");
        // Route R1 at index 1 belongs to the Riverside Transit agency, which is the one the bus
        // leg's route is matched on.
        RealmManager.getInstance().saveTransitSystem(system, Arrays.asList(new Route("R2", "Clinic Line", "", "Hillside Vans"),
                new Route("R1", "Loop A", "", "Riverside Transit")));
        SharedPreferencesManager.getInstance().setSelectedSystem(home, "riverside");
        // Clears any cached polylines and points tracker requests at StandInServer before the
        // second press.
        AppUtils.aRoutePolyLines = null;
        AppUtils.QMapRestUrl = StandInServer.url("/tracker/");
        click(screen, R.id.btn_next);
        // The tracker is pushed as a single back-stack entry.
        assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());
        // the line of the bus leg's route (its agency's) is fetched onto the tracker's route
        TestSupport.waitFor(() -> RealmManager.getInstance().getTransitSystem("riverside").getRoutes().get(1).getLines().size() == 2);
        assertEquals("R1", RealmManager.getInstance().getTransitSystem("riverside").getRoutes().get(1).getRouteId());
    }

    /** Searches trips from City Hall to the library and opens the provider's trip from the results. */
    private MultiModalSearchItemFragment openTrip(String provider) throws Exception {
        SetLocationFragment setLocation = openSetLocation();
        pick(field(setLocation, R.id.pickuplocation), "city hall", 0);
        pick(field(setLocation, R.id.destinationlocation), "library", 0);
        click(setLocation, R.id.btn_next);
        RecyclerView trips = results().getView().findViewById(R.id.rvPublicOptions);
        // Only the rows laid out at the moment are checked, and every one whose provider matches
        // is clicked.
        for (int i = 0; i < trips.getChildCount(); i++) {
            if (text(trips.getChildAt(i), R.id.tvTrasitMode).equals(provider)) {
                trips.getChildAt(i).performClick();
            }
        }
        idle();
        MultiModalSearchItemFragment screen = (MultiModalSearchItemFragment) AppUtils.getActiveFragment(home);
        assertEquals(provider, text(screen.getView(), R.id.btnTransitMode));
        // a walk to the line's stop, then the bus to the library
        TestSupport.waitFor(() -> ((ViewGroup) screen.getView().findViewById(R.id.llTripData)).getChildCount() == 2);
        return screen;
    }

    /** The results screen, once the 2G search has opened it. */
    private Fragment results() throws Exception {
        // Waits for the fragment and its view, because a results fragment can be active before its
        // view exists.
        TestSupport.waitFor(() -> AppUtils.getActiveFragment(home) instanceof SearchResultFragment
                && AppUtils.getActiveFragment(home).getView() != null);
        return AppUtils.getActiveFragment(home);
    }

    /** The public trips a results screen lists: provider and number of legs. */
    private static List<String> trips(Fragment results) {
        RecyclerView list = results.getView().findViewById(R.id.rvPublicOptions);
        List<String> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each entry is the provider name, a space and the stops text, for example "Riverside
            // Shuttle 2 stops".
            found.add(text(list.getChildAt(i), R.id.tvTrasitMode) + " " + text(list.getChildAt(i), R.id.tvStops));
        }
        return found;
    }

    private static View row(MultiModalSearchItemFragment screen, int index) {
        return ((ViewGroup) screen.getView().findViewById(R.id.llTripData)).getChildAt(index);
    }

    private static ListView waitForOptions(Fragment screen) throws Exception {
        // The options list is the newest child fragment of the trip screen, which is ready once
        // its view exists.
        TestSupport.waitFor(() -> child(screen) instanceof MultiLegSearchResultFragment && child(screen).getView() != null);
        return child(screen).getView().findViewById(R.id.lvChildItems);
    }

    /** Opens the screen and lets it restore the stored pickup and destination (after 500 ms). */
    private SetLocationFragment openSetLocation() {
        home.loadFragment(null, "setlocation");
        // 600 ms passes the screen's 500 ms restore delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return (SetLocationFragment) AppUtils.getActiveFragment(home);
    }

    private static AutoCompleteTextView field(Fragment screen, int id) {
        return screen.getView().findViewById(id);
    }

    private static void type(AutoCompleteTextView field, String typed) {
        field.setText(typed);
        idle();
    }

    /** A tap on a row of the field's suggestion drop-down. */
    private static void tap(AutoCompleteTextView field, int row) throws Exception {
        tapRow(field, row);
        // The field's view id picks which stored address to wait on: the pickup for
        // pickuplocation, otherwise the destination.
        boolean isPickup = field.getId() == R.id.pickuplocation;
        TestSupport.waitFor(() -> (isPickup ? AppUtils.aPickupAddress : AppUtils.aDestinationAddress).getLat() != null);
    }

    private static void tapRow(AutoCompleteTextView field, int row) {
        field.showDropDown();
        // showDropDown creates the popup, and the application's latest ListPopupWindow is that
        // field's suggestion list.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        // Passes a built row view so the item-click listener receives a real row for that
        // position.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private static void pick(AutoCompleteTextView field, String typed, int row) throws Exception {
        type(field, typed);
        tap(field, row);
    }

    /** The titles of the map's markers and "route" for the route line, in drawing order. */
    private static List<String> overlays(SetLocationFragment screen) {
        List<String> found = new ArrayList<>();
        for (Overlay overlay : ((MapView) screen.getView().findViewById(R.id.osmMap)).getOverlays()) {
            if (overlay instanceof Marker) {
                found.add(((Marker) overlay).getTitle());
            } else if (overlay instanceof Polyline) {
                found.add("route");
            }
        }
        return found;
    }

    private static Fragment child(Fragment screen) {
        List<Fragment> children = screen.getChildFragmentManager().getFragments();
        // Returns null when there are no children, otherwise the one added last.
        return children.isEmpty() ? null : children.get(children.size() - 1);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A click on a view bound by ButterKnife, which takes the next click only after the main looper ran. */
    private static void click(Fragment screen, int id) {
        screen.getView().findViewById(id).performClick();
        // Idles the main looper so the next ButterKnife click on the screen is accepted.
        idle();
    }

}
