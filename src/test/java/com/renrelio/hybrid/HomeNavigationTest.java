/*
 * Drives HomeScreen under Robolectric the way its page and the system do. The tests use the
 * "Android" bridge object, back key events, notification intents delivered through the activity
 * controller, and permission results. They then check the last URL loaded into the web view, the
 * fragment on top, the title and the alert text. Each test calls start() itself, after any
 * preference it needs is written. visit() replays the web view's history and page-finished
 * callbacks. wait() advances the main looper's clock so that delayed tasks such as the login retry
 * timer run.
 */
package com.renrelio.hybrid;

import static com.renrelio.hybrid.TestSupport.alertText;
import static com.renrelio.hybrid.TestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrelio.hybrid.bustracking.ui.announcements.AnnouncementFragment;
import com.renrelio.hybrid.bustracking.ui.map.MapActivity;
import com.renrelio.hybrid.customwidgets.RenreLioWebView;
import com.renrelio.hybrid.futuretrips.FutureTripsParent;
import com.renrelio.hybrid.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Arrays;

/** HomeScreen's back handling, silent login, NEMT trips, push taps and permissions, driven as the page and the system drive them. */
@RunWith(RobolectricTestRunner.class)
public class HomeNavigationTest {

    /**
     * Field separator of the bridge messages; fields() joins values with it.
     */
    private static final String S = AppUtils.char14;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    /**
     * Kept so that push() can hand new intents to the same running activity.
     */
    private ActivityController<HomeScreen> controller;
    private HomeScreen home;
    private RenreLioWebView webView;
    private ShadowWebView web;
    private WebAppInterface page;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.signIn();
        // The field is static, so a page URL left by an earlier test would otherwise carry over.
        HomeScreen.currentPageUrl = "";
    }

    /**
     * Not part of setUp so that a test can change preferences first; calling it again builds a
     * second activity, as the last test does.
     */
    private void start() {
        controller = Robolectric.buildActivity(HomeScreen.class).setup();
        home = controller.get();
        idle();
        webView = home.findViewById(R.id.content_webview);
        web = shadowOf(webView);
        page = (WebAppInterface) web.getJavascriptInterface("Android");
    }

    /**
     * idleFor moves the looper's clock forward and runs every task posted to come due in that
     * span.
     */
    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** What the web view tells WebClient once it has shown a page. */
    private void visit(String url) {
        // The entry is pushed first so that the history count and back checks include the page.
        web.pushEntryToHistory(url);
        web.getWebViewClient().doUpdateVisitedHistory(webView, url, false);
        web.getWebViewClient().onPageFinished(webView, url);
    }

    private void pressBack() {
        // A press is a key down followed by a key up; HomeScreen must see both.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static String fields(String... values) {
        return String.join(S, values);
    }

    private Fragment top() {
        return AppUtils.getActiveFragment(home);
    }

    @Test
    public void pageBackGoesBackInWebHistoryOrRestartsTheNemtApp() {
        start();
        visit(ServerUrl.baseUrl + "mNemtManageRide.html");
        visit(ServerUrl.baseUrl + "mTripDetails.html");
        visit(ServerUrl.baseUrl + "mTripMap.html");

        // "1" asks for one step back. With three pages in history the web view goes back once and
        // two remain.
        page.handleNavigation("1");
        idle();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(2, webView.getRecentHistoryCount());

        // the page under this one is a NEMT page: the NEMT app opens anew on its Book Trip tab
        page.handleNavigation("1");
        idle();
        // The count is still 1, so this second request did not go back in web history.
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(top() instanceof WebViewFragment);
        assertEquals(ServerUrl.nemtBaseUrl + "mNemtBookRide.html", top().getArguments().getString("url"));

        // A "0" request carries a title in its second field, and that title is shown.
        page.handleNavigation("0" + S + "Trip Details");
        idle();
        assertEquals("Trip Details", ((TextView) home.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void backKeyLetsThePageGoBackThenPopsScreensThenAsksToExit() throws Exception {
        start();
        assertTrue(top() instanceof MapActivity);
        Bundle bundle = new Bundle();
        bundle.putString("url", ServerUrl.baseUrl + "mTripDetails.html");
        // The "default" key opens the Bundle's url in a WebViewFragment, as the assertions below
        // confirm.
        home.loadFragment(bundle, "default");
        idle();
        visit(ServerUrl.baseUrl + "mTripDetails.html");

        // a page of the web app handles back itself, a second after the keyboard is hidden
        pressBack();
        wait(1);
        assertEquals("javascript:redirectToBack()", web.getLastLoadedUrl());
        assertTrue(top() instanceof WebViewFragment);

        // a native screen is popped once for one press (key down and up)
        home.loadFragment(null, "futuretrips");
        idle();
        pressBack();
        assertTrue(top() instanceof WebViewFragment);
        assertNull(alertText());

        // Back on the MapActivity home screen, back asks to exit with an alert and does not finish
        // the activity.
        home.clearFragmentStack(1);
        pressBack();
        assertTrue(top() instanceof MapActivity);
        assertEquals(home.getString(R.string.exit_app_message), alertText());
        assertFalse(home.isFinishing());

        // off the main thread (as the page's bridge calls) no screen can be popped: clearing the
        // stack gives up at once
        home.loadFragment(null, "futuretrips");
        idle();
        // Daemon thread with a 10 s join, so a blocked call cannot hang the run; isAlive false
        // shows that it returned.
        Thread clearing = new Thread(() -> home.clearFragmentStack(0));
        clearing.setDaemon(true);
        clearing.start();
        clearing.join(10000);
        assertFalse(clearing.isAlive());
        assertTrue(top() instanceof FutureTripsParent);
    }

    @Test
    public void silentLoginIsRetriedAfterEachTimeoutUpToMaxAttempt() throws Exception {
        // signIn returns the preferences store; user type 4 must be written before start() reads
        // it.
        TestSupport.signIn().setValue(AppUtils.USERTYPE, 4);
        start();
        String login = "javascript:DoMobileUserLogin('rider1','pass1')";
        // the page reports that its session is gone
        page.handleShowAlertStatus("status", "Internal error: session expired");
        idle();
        assertEquals(login, web.getLastLoadedUrl());

        // Each pass overwrites the last URL with about:blank and lets 31 s pass. The login URL is
        // back only if the timer fired again. After max_attempt retries, one more wait leaves
        // about:blank.
        int maxAttempt = home.getResources().getInteger(R.integer.max_attempt);
        for (int i = 0; i < maxAttempt; i++) {
            webView.loadUrl("about:blank");
            wait(31);
            assertEquals("retry " + (i + 1), login, web.getLastLoadedUrl());
        }
        webView.loadUrl("about:blank");
        wait(31);
        assertEquals("about:blank", web.getLastLoadedUrl());
    }

    @Test
    public void signedInPageStopsTheTimerAndRejectedLoginShowsAnAlert() throws Exception {
        TestSupport.signIn().setValue(AppUtils.USERTYPE, 4);
        start();
        page.handleShowAlertStatus("status", "Internal error");
        idle();
        // The page's cancelTimer stops the retries, so about:blank stays after 31 s.
        page.cancelTimer();
        webView.loadUrl("about:blank");
        wait(31);
        assertEquals("about:blank", web.getLastLoadedUrl());

        // loginFailed(false) shows the incorrect username or password alert.
        page.loginFailed(false);
        idle();
        assertEquals(home.getString(R.string.incorrect_username_password), alertText());

        // a stored login payload is handed to the page, with no timeout
        home.mPreferencesManager.setValue(AppUtils.LOGINPAYLOAD, "payload1");
        page.handleShowAlertStatus("status", "Internal error");
        idle();
        // With a payload stored, the page gets the country code instead of the DoMobileUserLogin
        // call.
        assertEquals("javascript:setCountryCode('US')", web.getLastLoadedUrl());
        webView.loadUrl("about:blank");
        wait(31);
        assertEquals("about:blank", web.getLastLoadedUrl());
    }

    @Test
    public void nemtTripsAreStoredAndSentBackInDateOrder() {
        start();
        // A message of two separators and no values adds no trip, so the page receives an empty
        // string.
        page.createNEMTTrip(S + S);
        page.getNEMTTrips();
        idle();
        assertEquals("javascript:mSetNemtTripsData('')", web.getLastLoadedUrl());

        // a trip with a return time is stored as two rides
        page.createNEMTTrip(fields("Home", "Clinic", "10:30", "05/02/2024", "Wheelchair", "1", "5550100", "14:00", "so1"));
        // a trip of the year before comes first
        page.createNEMTTrip(fields("Home", "Lab", "09:00", "12/28/2023", "Ambulatory", "0", "", "", "so2"));
        page.getNEMTTrips();
        idle();
        // IDs count up from T1000 in order of storing: the first trip is T1000 and its return ride
        // T1001, and the second trip is T1002. The return ride swaps origin and destination and
        // takes 14:00 as its time, and no ride keeps a return-time field. Rides are ordered by
        // date, so 12/28/2023 comes before 05/02/2024.
        assertEquals("javascript:mSetNemtTripsData('" + String.join(AppUtils.char15,
                fields("T1002", "Home", "Lab", "09:00", "12/28/2023", "Ambulatory", "0", "", "so2"),
                fields("T1000", "Home", "Clinic", "10:30", "05/02/2024", "Wheelchair", "1", "5550100", "so1"),
                fields("T1001", "Clinic", "Home", "14:00", "05/02/2024", "Wheelchair", "1", "5550100", "so1")) + "')",
                web.getLastLoadedUrl());
    }

    /**
     * "pt" names the notification type, "hsv" is "Y" when the app was visible, and QuOnId is added
     * only when given.
     */
    private void push(String type, String quOnId, boolean fromVisibleApp) {
        Intent intent = new Intent(home, HomeScreen.class).putExtra("pt", type);
        if (fromVisibleApp) {
            intent.putExtra("hsv", "Y");
        }
        if (quOnId != null) {
            intent.putExtra("QuOnId", quOnId);
        }
        controller.newIntent(intent);
        idle();
    }

    @Test
    public void pushTapOpensTheScreenOfItsType() {
        start();
        // A QuOn chat tap opens the trips page and keeps the QuOn id on the activity.
        push("QC", "quon7", true);
        assertTrue(top() instanceof WebViewFragment);
        assertEquals(ServerUrl.baseUrl + "mMyTripsMyRydes.html", web.getLastLoadedUrl());
        assertEquals("quon7", home.QuonChatId);

        push("AN", null, true);
        assertTrue(top() instanceof AnnouncementFragment);
        push("CP", "quon8", true);
        assertTrue(top() instanceof FutureTripsParent);
        // Neither an HB tap nor an AN tap from a hidden app changes the screen, so
        // FutureTripsParent stays on top.
        push("HB", null, true);
        push("AN", null, false);
        assertTrue(top() instanceof FutureTripsParent);
    }

    @Test
    public void pageLocationRequestAsksForLocationAndAnswersWhenGranted() throws Exception {
        start();
        LocationManager locationManager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled so that the location request goes on to ask for permission.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        page.getReadLocationPermission(true);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Request code 35 belongs to the page's location request; the start-up request uses 36.
        assertEquals(35, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                request.requestedPermissions);

        String before = web.getLastLoadedUrl();
        // With both permissions denied, no reply is loaded; the sleep lets any background work
        // finish before idle().
        home.onRequestPermissionsResult(35, request.requestedPermissions, new int[]{DENIED, DENIED});
        Thread.sleep(200);
        idle();
        assertEquals(before, web.getLastLoadedUrl());

        // The grant is set both in the application's permission state and in the result array
        // passed below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        home.onRequestPermissionsResult(35, request.requestedPermissions, new int[]{GRANTED, GRANTED});
        // no address is known for the position, which the page is told as "0"
        String reply = "javascript:getRequestFromApp(\"currentlocation\",\"0\")";
        TestSupport.waitFor(() -> reply.equals(web.getLastLoadedUrl()));
    }

    @Test
    public void startAsksForMissingPermissionsTogetherAndGrantedContactsAreCopied() throws Exception {
        start();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // At start the missing permissions are asked for in one request with code 36, here seven
        // of them.
        assertEquals(36, request.requestCode);
        assertEquals(7, request.requestedPermissions.length);

        // Serves one contact to queries on the phone content URI.
        RoboCursor contacts = new RoboCursor();
        contacts.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        contacts.setResults(new Object[][]{{"Ann Lee", "(555) 010-0100"}});
        shadowOf(home.getContentResolver()).setCursor(Phone.CONTENT_URI, contacts);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        int[] results = new int[request.requestedPermissions.length];
        // Only READ_CONTACTS is granted; every other permission is denied.
        for (int i = 0; i < results.length; i++) {
            results[i] = Manifest.permission.READ_CONTACTS.equals(request.requestedPermissions[i]) ? GRANTED : DENIED;
        }
        home.onRequestPermissionsResult(36, request.requestedPermissions, results);
        // Once CONTACT_SYNCED is set, the contact is stored by digits alone: "(555) 010-0100"
        // becomes "5550100100".
        TestSupport.waitFor(() -> home.mPreferencesManager.getBooleanValue(AppUtils.CONTACT_SYNCED, false));
        assertTrue(home.mDataSource.isContactExist("5550100100"));

        // only the microphone is missing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // A fresh activity asks again, now only for what is still missing.
        start();
        request = shadowOf(home).getLastRequestedPermission();
        assertEquals(36, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
    }
}
