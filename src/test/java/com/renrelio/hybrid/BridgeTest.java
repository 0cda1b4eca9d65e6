package com.renrelio.hybrid;

import static com.renrelio.hybrid.TestSupport.alertText;
import static com.renrelio.hybrid.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.renrelio.hybrid.bookride.objects.PublicSearchItem;
import com.renrelio.hybrid.bustracking.ui.map.MapActivity;
import com.renrelio.hybrid.customwidgets.RenreLioWebView;
import com.renrelio.hybrid.qrcodescanner.QRCodeScannerActivity;
import com.renrelio.hybrid.quon.UpdateRecipientsQuonWeb;
import com.renrelio.hybrid.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;

/** The pages' calls through the "Android" bridge that HomeScreen registers, each up to its result. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private static final String C14 = AppUtils.char14, C15 = AppUtils.char15;
    private HomeScreen home;
    private RenreLioWebView web;
    private WebAppInterface bridge;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.signIn();
        use(Robolectric.buildActivity(HomeScreen.class).setup().get());
    }

    private void use(HomeScreen activity) {
        home = activity;
        idle();
        web = home.findViewById(R.id.content_webview);
        bridge = (WebAppInterface) shadowOf(web).getJavascriptInterface("Android");
    }

    private Dialog alert(String key, String value) {
        bridge.handleShowAlertStatus(key, value);
        idle();
        return dialog();
    }

    /** The latest alert shown; the start-up's requests show progress dialogs meanwhile. */
    private static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog || shown.get(i) instanceof android.app.AlertDialog) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    private String js() {
        return shadowOf(web).getLastLoadedUrl();
    }

    private Fragment top() {
        return AppUtils.getActiveFragment(home);
    }

    private String page() {
        return top().getArguments().getString("url");
    }

    private String title() {
        return ((TextView) home.findViewById(R.id.tvTitle)).getText().toString();
    }

    private static String reply(String id, String answer) {
        return "javascript:getRequestFromApp(\"confirm\",\"" + id + "\\u000f" + answer + "\")";
    }

    @Test
    public void nemtTripStatusOpensManageTrips() throws Exception {
        Dialog dialog = alert("NEMTTripStatus", "Your trip has been booked.");
        assertEquals("Your trip has been booked.", text(dialog));
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        assertTrue(top() instanceof WebViewFragment);
        // the NEMT site's page of the user's version, which the site serves
        assertEquals(home.getString(R.string.nemt_base_url) + "v1/mNemtManageRide.html?type=trips", page());
        assertEquals(200, ((HttpURLConnection) new URL(page()).openConnection()).getResponseCode());
        assertEquals(3, ((List<?>) top().getArguments().getSerializable("tablist")).size());
        assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void tripStatusOpensRidesOrAccount() {
        press(alert("tripstatus", "OK" + C14 + "Your ride is booked."), DialogInterface.BUTTON_POSITIVE);
        assertEquals(ServerUrl.baseUrl + "mManageRydes.html?ryde=manage", page());

        Dialog dialog = alert("tripstatus", "NOK" + C14 + "Add a QCard first.");
        assertEquals("Add a QCard first.", text(dialog));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(ServerUrl.baseUrl + "mAccount.html", page());
        assertEquals(2, home.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void confirmAndFareDialogsAnswerThePage() {
        Dialog confirm = alert("confirm", "C3" + C15 + "Keep the trip?");
        assertEquals("Keep the trip?", text(confirm));
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals(reply("C3", "Y"), js());

        Dialog fare = alert("walktripconfirm", "W7" + C15 + "Distance^2.5 mi^Fare^7.00");
        assertEquals("7.00", ((TextView) fare.findViewById(R.id.tvFareVal)).getText().toString());
        press(fare, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(reply("W7", "N"), js());
    }

    @Test
    public void createQuonOpensManageQuons() {
        Dialog dialog = alert("createquon", "ok" + C15 + "Dinner");
        assertEquals("Your QuOn invitation for Dinner has been sent.", text(dialog));
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        assertEquals(ServerUrl.baseUrl + "mMyTripsMyRydes.html", page());
        assertEquals("Manage QuOns", top().getArguments().getString("title"));
    }

    @Test
    public void updateQuonClosesTheInviteesPageAndRefreshes() {
        bridge.updateQuonRecipients("Q1");
        idle();
        assertTrue(top() instanceof UpdateRecipientsQuonWeb);

        Dialog dialog = alert("updatequon", "OK");
        assertEquals("Quon Updated Successfully.", text(dialog));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(top() instanceof MapActivity);
        assertEquals("javascript:getRequestFromApp(\"Quon\",\"Refresh\")", js());
    }

    @Test
    public void returnQuonOpensTheTrips() {
        Dialog dialog = alert("returnquon", "ok" + C15 + "Dinner");
        assertEquals("Your return QuOn for Dinner has been booked successfully.", text(dialog));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(ServerUrl.baseUrl + "mMyTripsMyRydes.html", page());
    }

    @Test
    public void cancelNemtTripAsksThenCancelsOnThePage() {
        Dialog dialog = alert("cancelnemttrip", "T1000|R5" + C14 + "P1" + C14 + "Cancel this trip?<br>");
        assertEquals("Cancel this trip?", text(dialog));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("javascript:cancelTripByRyder('T1000|R5','P1')", js());
    }

    @Test
    public void undeliveredPickupMessageIsMailedToSupport() throws Exception {
        String text = "Your pickup message could not be delivered.";
        press(alert("sendemailtotechsupport", text + C14 + "rider1" + C14 + "5550102" + C14 + "On my way" + C14 + "10:30"
                + C14 + "T1"), DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> home.getString(R.string.tech_support_email_sent).equals(alertText()));

        // The server refuses a sender it does not know.
        press(alert("sendemailtotechsupport", text + C14 + "nobody" + C14 + "5550102" + C14 + "On my way" + C14 + "10:30"
                + C14 + "T1"), DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> home.getString(R.string.could_not_process_request).equals(alertText()));
    }

    @Test
    public void unknownKeyShowsTheText() {
        assertEquals("Your card was saved.", text(alert("cardsaved", "Your card was saved.")));
    }

    @Test
    public void pageTitleAndProgressFollowThePage() {
        WebViewClient client = shadowOf(web).getWebViewClient();
        View progress = home.findViewById(R.id.progressBar);
        client.onPageStarted(web, StandInServer.url("/web/mAccount.html"), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(web, StandInServer.url("/web/mAccount.html"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, progress.getVisibility());

        bridge.pageTitleRequest("My Account");
        idle();
        assertEquals("My Account", title());
        // Over the home fragment the page's title is not taken.
        home.loadFragment(null, "homescreen");
        idle();
        bridge.pageTitleRequest("Other");
        idle();
        assertNotEquals("Other", title());
    }

    @Test
    public void toastShowsTheText() {
        bridge.showToast("Trip saved");
        idle();
        assertEquals("Trip saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void retryReloadsThePageThatCouldNotLoad() {
        ConnectivityManager connectivity = home.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        bridge.openHybridPage("MyQRydes");
        idle();
        assertEquals("file:///android_asset/connectionfailureMenu.html", js());
        assertEquals(home.getString(R.string.app_name), title());

        // The failure page's Retry, back online.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        bridge.reloadCurrentPage();
        idle();
        assertEquals(ServerUrl.baseUrl + "mManageRydes.html?ryde=manage", js());
    }

    @Test
    public void clearHistoryKeepsTheFirstPage() {
        for (String page : new String[]{"mHome.html", "mBookRide.html", "mAccount.html"}) {
            web.addUrlToHistory(ServerUrl.baseUrl + page);
        }
        bridge.clearWebViewHistory();
        idle();
        assertEquals(1, web.getRecentHistoryCount());
        assertEquals(ServerUrl.baseUrl + "mHome.html", web.getHistoryItem().getUrl());
    }

    @Test
    public void clearSearchEmptiesTheSearchView() {
        home.mSearchView.setQuery("clinic", false);
        bridge.clearSearch();
        idle();
        assertEquals("", home.mSearchView.getQuery().toString());
    }

    @Test
    public void tripFeedbackAsksForARatingAndHandsItToThePage() {
        bridge.sendTripFeedBack("");
        idle();
        assertNull(dialog());

        bridge.sendTripFeedBack("T42");
        idle();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("javascript:RequestCommand_7RF('T42" + C14 + "0" + C14 + "','mobile')", js());
    }

    @Test
    public void stopsOfAnAgencyStopGoToTheBookingPage() throws Exception {
        bridge.requestStops("S1^ST1");
        TestSupport.waitFor(() -> top() instanceof WebViewFragment);
        assertEquals(ServerUrl.baseUrl + "mBookRideIndia.html", page());
        bridge.setStops();
        idle();
        assertTrue(js().startsWith("javascript:mBindSourceDestination(\"ST1\",\"ST1\\u000eRiver St"));
        assertTrue(js().endsWith("Market Sq\\u000e40.7158\\u000e-74.002\",\"S1\")"));

        bridge.requestStops("S1^ST9");
        TestSupport.waitFor(() -> dialog() != null);
        assertEquals("No routes available for this Agency", alertText());
    }

    @Test
    public void eachDestinationOpensItsScreen() {
        AppUtils.driverTrackingSupplirId = "S1";
        AppUtils.driverTrackingDriverId = "taylor";
        open(bridge::loadInviteFriendsQuon, "InviteFriendsScreen");
        open(() -> bridge.updateQuonRecipients("Q1"), "UpdateRecipientsQuonWeb", "message");
        open(bridge::showHeartlineScreen, "PrivateHeartlinesScreen");
        open(bridge::showQBeatsScreen, "HeartBeatScreen");
        open(() -> bridge.showScreen("CreateQBeat"), "SelectDestinationFragment");
        open(() -> bridge.openDriverTracking("40.71,-74.00", "40.72,-74.01"), "DriverTrackerFragment", "thePuLatLng", "theDuLatLng");
        open(() -> bridge.loadPayment("T1" + C14 + "12.50"), "PayWithPaytm", "tripid", "amount");

        // Destinations no bridge call reaches, each given one Bundle (with the search item that
        // MultiModalSearchItemFragment reads); the fragments of the second list drop it.
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        bundle.putSerializable("searchItem", new PublicSearchItem());
        String kept = "homescreen HomeScreenFragment,communitymaptraker BusTrackerMapFragment,bustrackerscreen MapActivity,"
                + "mobilityprofile MobilityProfileFragment,publicdrivertracking PublicDriverTrackerFragment,qrcode QRCodeFragment,"
                + "announcements AnnouncementFragment,payments Payments,requestmorecommunity MoreCommunitiesFragment,"
                + "heartbeatrecipients HeartbeatRecipientsScreen,updaterecipient UpdateRecipientScreen,edit_qbeat EditRenreLioLabel,"
                + "registerrydelogclient RegisterRydeLogClient,lyftride LyftRideSelectFragment,AutoRideRequest AutoRideRequestFragment,"
                + "communityqcards WebViewFragment2,buspasses BusPasses,buspassesdetails BusPassDetail,pasttrips PastTripsParent,"
                + "pasttripdetail PastTripDetail,autorideinfo AutorideInfoFragment,heartline_map HeartlineMapFragment,"
                + "ridefeedback FeedbackFragment,nemtregistration NEMTRegistrastionFragment,setreturntriptime SetReturnTimeDateFragment,"
                + "resetpassword ResetPasswordFragment,multimodalsearchitem MultiModalSearchItemFragment,"
                + "privatemultimodalsearchitem PrivateMultiModalSearchItemFragment,futuretrips FutureTripsParent,"
                + "futuretripdetail FutureTripDetailNew,futuremultimodaltripdetail FutureMultiModalTripDetail,"
                + "pt1saddressfragment PT1sAddressFragment,searchresult SearchResultFragment,"
                + "booktripconfirmation BookTripConfirmationFragment,payviapayments PayViaPayments,payviapaymentsatbook PaymentFromBooking,"
                + "UpdatePhoneSmsOTPSFragment UpdatePhoneSmsOTPSFragment,bookpt1tripconfirmation BookPt1TripConfirmationFragment,"
                + "trippurpose SelectTripPurposeFragment,fundingsource SelectFundingSourceFragment,transactions PaymentsParent,"
                + "mMyPage.html WebViewFragment";
        String dropped = "settings SettingsFragment,setlocation SetLocationFragment,settimedate SetTimeDateFragment,"
                + "selectmobility SelectMobilityFragment,selectcountry SelectCountryScreen,updatephonefragment UpdatePhoneNumberFragment,"
                + "communityroutelist RoutesToggleFragment,qbeats HeartBeatScreen";
        for (String pair : (kept + "," + dropped).split(",")) {
            String[] row = pair.split(" ");
            open(() -> home.loadFragment(bundle, row[0]), row[1], kept.contains(pair) ? new String[]{"k", "searchItem"} : new String[0]);
        }
        home.loadFragment(null, "scanqrcode");
        assertEquals(QRCodeScannerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Runs a call that opens a screen and checks the fragment on top and the keys of its Bundle. */
    private void open(Runnable call, String fragment, String... keys) {
        call.run();
        idle();
        assertEquals(fragment, top().getClass().getSimpleName());
        Bundle args = top().getArguments();
        assertEquals(fragment, keys.length, args == null ? 0 : args.size());
        for (String key : keys) {
            assertTrue(fragment + " " + key, args.containsKey(key));
        }
    }

    @Test
    public void startRunHomeScreenOpensManageRides() throws Exception {
        use((HomeScreen) StartRun.launch(null));
        bridge.showHeartlineScreen();
        idle();
        bridge.openHybridPage("myQRydes");
        idle();

        assertEquals(ServerUrl.baseUrl + "mManageRydes.html?ryde=manage", page());
        assertEquals("Manage Rides", title());
        assertEquals(2, home.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(page(), js());
    }
}
