/*
 * Runs the main screen. It is one activity that owns the web view, the fragment container and the
 * tab strip, and it links the web page to native code. Calls from the page become Messages for
 * mMessageHandler, which shows dialogs, toasts, titles or fragments on the handler's thread.
 * Answers go back to the page as javascript: URLs built with escapeForJsString, jsString or
 * toJsString. Server replies reach onRequestSuccessful and are routed by request id. The inner
 * AsyncTasks chain the community flow: fetch the joined list (20AUC), parse it, save it (20AC),
 * store the selection, then fetch client data (5CMD). State is shared through AppUtils statics,
 * preferences and DataSource.
 */
package com.renrelio.hybrid;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.autoride.AutoRideActivity;
import com.renrelio.hybrid.autoride.AutoRideRequestFragment;
import com.renrelio.hybrid.autoride.AutorideInfoFragment;
import com.renrelio.hybrid.bookride.BookPt1TripConfirmationFragment;
import com.renrelio.hybrid.bookride.BookTripConfirmationFragment;
import com.renrelio.hybrid.bookride.LyftRideSelectFragment;
import com.renrelio.hybrid.bookride.MultiModalSearchItemFragment;
import com.renrelio.hybrid.bookride.PrivateMultiModalSearchItemFragment;
import com.renrelio.hybrid.bookride.SearchResultFragment;
import com.renrelio.hybrid.bookride.SelectFundingSourceFragment;
import com.renrelio.hybrid.bookride.SelectMobilityFragment;
import com.renrelio.hybrid.bookride.SelectTripPurposeFragment;
import com.renrelio.hybrid.bookride.SetLocationFragment;
import com.renrelio.hybrid.bookride.SetReturnTimeDateFragment;
import com.renrelio.hybrid.bookride.SetTimeDateFragment;
import com.renrelio.hybrid.bustracking.AppUtilsBusTracker;
import com.renrelio.hybrid.bustracking.application.RealmManager;
import com.renrelio.hybrid.bustracking.application.SharedPreferencesManager;
import com.renrelio.hybrid.bustracking.model.RoutePoly;
import com.renrelio.hybrid.bustracking.model.TransitSystem;
import com.renrelio.hybrid.bustracking.ui.announcements.AnnouncementFragment;
import com.renrelio.hybrid.bustracking.ui.map.MapActivity;
import com.renrelio.hybrid.bustracking.workers.SystemWorker;
import com.renrelio.hybrid.community.MoreCommunitiesFragment;
import com.renrelio.hybrid.community.modal.CommunityItem;
import com.renrelio.hybrid.community.modal.CommunityService;
import com.renrelio.hybrid.community.routes.SupplierTrackingObj;
import com.renrelio.hybrid.community.tasks.GetCommunityServices_11PL;
import com.renrelio.hybrid.communitytracking.BusTrackerMapFragment;
import com.renrelio.hybrid.communitytracking.Route;
import com.renrelio.hybrid.communitytracking.RouteStop;
import com.renrelio.hybrid.communitytracking.RouteToggleViewModel;
import com.renrelio.hybrid.communitytracking.RoutesInfoResponse;
import com.renrelio.hybrid.communitytracking.RoutesPolyLineResponse;
import com.renrelio.hybrid.communitytracking.RoutesResponse;
import com.renrelio.hybrid.communitytracking.RoutesStopListResponse;
import com.renrelio.hybrid.communitytracking.RoutesToggleFragment;
import com.renrelio.hybrid.communitytracking.task.GetRouteList_601R;
import com.renrelio.hybrid.crashreport.MyExceptionHandler;
import com.renrelio.hybrid.customwidgets.ProgressDialog;
import com.renrelio.hybrid.customwidgets.RenreLioWebView;
import com.renrelio.hybrid.customwidgets.SlideItem;
import com.renrelio.hybrid.customwidgets.SlidingTabLayout;
import com.renrelio.hybrid.drivertracking.DriverTrackerFragment;
import com.renrelio.hybrid.drivertracking.PublicDriverTrackerFragment;
import com.renrelio.hybrid.drivertracking.response.GpsDataResponse;
import com.renrelio.hybrid.drivertracking.response.VehicleGpsDataResponse;
import com.renrelio.hybrid.futuretrips.BusPassDetail;
import com.renrelio.hybrid.futuretrips.BusPasses;
import com.renrelio.hybrid.futuretrips.FutureMultiModalTripDetail;
import com.renrelio.hybrid.futuretrips.FutureTripDetailNew;
import com.renrelio.hybrid.futuretrips.FutureTripsParent;
import com.renrelio.hybrid.futuretrips.PT1sAddressFragment;
import com.renrelio.hybrid.futuretrips.QRCodeFragment;
import com.renrelio.hybrid.globalvariable.GlobalVar;
import com.renrelio.hybrid.gps.GPS;
import com.renrelio.hybrid.gps.MonitorLocation;
import com.renrelio.hybrid.heartbeat.ContactBean;
import com.renrelio.hybrid.heartbeat.EditRenreLioLabel;
import com.renrelio.hybrid.heartbeat.HeartBeat;
import com.renrelio.hybrid.heartbeat.HeartBeatScreen;
import com.renrelio.hybrid.heartbeat.HeartbeatRecipientsScreen;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.heartbeat.RydeAddrObj;
import com.renrelio.hybrid.heartbeat.SelectDestinationFragment;
import com.renrelio.hybrid.heartbeat.UpdateRecipientScreen;
import com.renrelio.hybrid.heartline.HeartlineMapFragment;
import com.renrelio.hybrid.heartline.PrivateHeartlinesScreen;
import com.renrelio.hybrid.pasttrips.PastTripDetail;
import com.renrelio.hybrid.pasttrips.PastTripsParent;
import com.renrelio.hybrid.payment.Payments;
import com.renrelio.hybrid.payment.PaymentsParent;
import com.renrelio.hybrid.profile.MobilityProfileFragment;
import com.renrelio.hybrid.qrcodescanner.QRCodeScannerActivity;
import com.renrelio.hybrid.quon.InviteFriendsScreen;
import com.renrelio.hybrid.quon.UpdateRecipientsQuonWeb;
import com.renrelio.hybrid.registration.NEMTRegistrastionFragment;
import com.renrelio.hybrid.registration.RegisterRydeLogClient;
import com.renrelio.hybrid.registration.SelectCountryScreen;
import com.renrelio.hybrid.settings.SettingsFragment;
import com.renrelio.hybrid.settings.UpdatePhoneNumberFragment;
import com.renrelio.hybrid.settings.UpdatePhoneSmsOTPSFragment;
import com.renrelio.hybrid.settings.resetpassword.ResetPasswordFragment;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.synccontacts.SyncContactsApiCallback;
import com.renrelio.hybrid.synccontacts.SyncContactsApiLookup;
import com.renrelio.hybrid.synccontacts.SyncContacts_Invitee;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.ConsoleLogHelper;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.RenreLioLogger;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import okhttp3.FormBody;
import okhttp3.Response;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that hosts the main web view and turns keyed messages from the web layer into native
 * dialogs, snackbars and fragment changes.
 * This is HomeScreen of the App.
 */
public class HomeScreen extends BaseActivity implements MyTabClickListener, WebApiCallback, SyncContactsApiCallback {

    /**
     * Last page URL the activity knows of. RELOADPAGE and the "Internal error" alert load it
     * again, and loadWebViewWithUrl stores here any URL it could not load. tempWebPageTitle is put
     * back as the page title when back navigation leaves an mQAvlTracker page.
     */
    public static String currentPageUrl = "", tempWebPageTitle = "";
    /**
     * Permission request codes. onRequestPermissionsResult switches on them, so each must differ
     * from the others and from MY_PERMISSIONS_REQUEST_CAMERA. Any code not listed in that switch
     * falls to its default branch, which only forwards the result to the fragments.
     */
    public final int MY_PERMISSIONS_REQUEST_READ_CONTACT = 34;
    public final int MY_PERMISSIONS_REQUEST_LOCATION = 35;
    public final int REQUEST_MULTIPLE_FEATURES_PERMISSIONS = 36;
    // Places client instance
    public PlacesClient placesClient;
    /**
     * Assigned by dealGPS and checkGpsStatus. While it is still null, checkLocationSettingOpen
     * returns true, and checkLoactionForCommunityList treats location as enabled.
     */
    public LocationManager mLocationManager;
    /**
     * Shared GPS instance from GPS.getInstance, fetched again in several methods. StartHeartBeat
     * stops its updates in the background step and starts them again once the heartbeat has been
     * set up.
     */
    public GPS mNewGPS;
    /**
     * Set by requestStops from an "agency^stop" message. setStopsData passes them to the page
     * together with stopsPayload.
     */
    public String stopId;
    public String agencyId;
    /**
     * Body of a successful 48SF reply. It is kept until the LOADSTOPSDATA message hands it to the
     * page.
     */
    public String stopsPayload;
    /**
     * Registered in onCreate for connectivity broadcasts and unregistered in onDestroy. Several
     * methods call isNetworkAvailable on it, some through sHomeScreen, so it must be assigned
     * before the first of them runs.
     */
    public NetworkChangeReceiver networkChangeReceiver;
    /**
     * Last bar shown by showSnackBar or by showReadyForPickupBar(String); hideSnackBar dismisses
     * it. The int overload of showReadyForPickupBar uses a local Snackbar, which hideSnackBar
     * cannot reach.
     */
    public Snackbar snackbar;
    public AutocompleteSessionToken token;
    public LogHelper mLogHelper;
    public ConsoleLogHelper mConsoleLogHelper;
    /**
     * Read by handleBackButton, which takes an extra step only when this equals the QRydes tab
     * type.
     */
    public RenreLioWebView.TabType mSelectedTabType;
    String mStatus;
    ArrayList<RouteToggleViewModel> mRouteToggleList;
    /**
     * Set by getReadLocationPermission. GetCurrentAddress sends its result to the page only while
     * this is true and then clears it, so each web request gets at most one reply.
     */
    private boolean mIsCallFromWeb;
    /**
     * Message codes for mMessageHandler. handleMessage switches on msg.what, so each code must
     * stay distinct; a message carrying any other code is ignored.
     */
    private final int INVITEFRIENDS_QUON = 345;
    private final int NAVIGATE_BACK = 356;
    private final int SHOWALERT_DIALOG = 346;
    private final int UPDATEINVITEES_QUON = 347;
    private final int SHOW_HEARTLINES = 348;
    private final int SHOW_QBEATS = 349;
    private final int SHOW_SCREEN = 350;
    private final int SHOW_HYBRIDPAGE = 353;

    /**
     * Camera request code. onRequestPermissionsResult has no case for it, so its result falls to
     * the default branch and only reaches the fragments.
     */
    private final int MY_PERMISSIONS_REQUEST_CAMERA = 49;

    private final int CLEARHISTORY_WEB = 357;
    private final int SHOWTOAST = 358;
    private final int SETPAGETITLE = 359;
    private final int RELOADPAGE = 360;
    private final int CLEARSEARCHVIEW = 361;
    private final int DRIVER_TRACKING = 362;
    private final int LOADSTOPSDATA = 363;
    private final int LOADPAYMENTFRAGMENT = 364;
    private final int TRIP_FEEDBACK = 365;
    /**
     * These views are bound by ButterKnife.bind in onCreate, against the inflated
     * activity_homescreen view. They stay null until that call, so no method that touches them may
     * run earlier.
     */
    @BindView(R.id.rlWebView)
    RelativeLayout rlWebView;
    @BindView(R.id.progressBar)
    ContentLoadingProgressBar mProgressBar;
    @BindView(R.id.test123)
    RelativeLayout mSnackbarAnchor;
    @BindView(R.id.tablayout)
    SlidingTabLayout mSlidingTablayout;
    @BindView(R.id.content_layout)
    FrameLayout mFragmentContainer;
    @BindView(R.id.content_webview)
    RenreLioWebView mContentWebView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set to true when the user accepts the community location dialog. onActivityResult then
     * reopens the community list with the outcome of the settings prompt.
     */
    public boolean mIsCallFromSelectMobility;
    /**
     * True from the moment startTimeoutProcess starts the login countdown until that countdown
     * finishes.
     */
    public boolean mTimerRunning = false;
    /**
     * Set by handlePushData whenever the push extras carry a "pt" type.
     */
    public boolean pushClick = false;
    /**
     * Set by the SHOW_HYBRIDPAGE message when the page reports "transactions".
     */
    public boolean redirectPage = false;
    /**
     * Taken from the application in onCreate. Every send is guarded by the isSendAnalytics
     * resource flag.
     */
    public Tracker mTracker;
    /**
     * Holds a static reference to the home activity, which other code checks for null before use.
     * Read by handleBackkeyPress to query web view history.
     */
    public static HomeScreen sHomeScreen;
    /**
     * Set to true on each resume and to false in onDestroy. It is read through isIsAppVisible.
     */
    public static boolean sIsAppVisible = false;
    /**
     * QuOnId from the last push that opened the trips page in handlePushData.
     */
    public String QuonChatId;
    /**
     * The same object as this, assigned in onCreate. It is the Context for most dialogs and tasks,
     * so those fail if they run before onCreate.
     */
    private BaseActivity mActivity;
    /**
     * Id of the community opened through the "tracker" destination. processPayload_11PL and
     * openCommunityRoutes compare it with "GuCo" and "dtucomm".
     */
    private String mCommId;
    /**
     * Copies of the AppUtils separators, taken when the activity is constructed. char14 separates
     * the fields of a record and char15 separates records.
     */
    private String char14 = AppUtils.char14;
    private String char15 = AppUtils.char15;
    private RelativeLayout mContainerLayout;
    private View mView;
    private WebApiLookup mWebApiLookup;
    /**
     * Count of silent-login retries after timeouts. loginFailed increments it up to the
     * max_attempt resource; dismissProgressDialog and a finished run of retries reset it to 0.
     */
    private int attempt_count = 0;
    private GlobalVar mGlobalVar;
    /**
     * stopMonitoringService stops the service named by this intent, and does so only when the
     * intent is set.
     */
    private Intent mLocationServiceIntent;
    /**
     * Set by dealGPS just before it shows the location-settings prompt. On RESULT_OK,
     * onActivityResult starts GPS updates when this is set, and it clears the flag for both
     * outcomes.
     */
    private boolean onLocationServiceFromHome = false;
    /**
     * Login timeout timer created by startTimeoutProcess. cancelTimer stops it, and onDestroy
     * calls cancelTimer.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Community passed in through the "tracker" destination. The 11PL and 601R reply handlers read
     * it and pass it on to the map fragment.
     */
    private CommunityItem mCommunityItem;
    // Handles UI requests posted to the main thread by message code
    Handler mMessageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each code expects its own obj type: a Bundle for most, a String for SHOW_SCREEN, and
            // nothing for several. A wrong type throws ClassCastException, and only the cases
            // wrapped in try catch it.
            if (msg != null) {
                switch (msg.what) {
                    case INVITEFRIENDS_QUON:
                        loadFragment(null, "invitefriends");
                        break;

                    // The identifier arrives lowercased from handleShowAlertStatus. That matters
                    // because showAlertDialog matches keys case-sensitively in a string switch.
                    case SHOWALERT_DIALOG:
                        Bundle alertBundle = (Bundle) msg.obj;
                        String identifier = alertBundle.getString("identifier");
                        String status = alertBundle.getString("status");
                        showAlertDialog(identifier, status);
                        break;

                    // The Bundle from updateQuonRecipients, holding the web reply under "message",
                    // becomes the arguments of UpdateRecipientsQuonWeb.
                    case UPDATEINVITEES_QUON:
                        loadFragment((Bundle) msg.obj, "updatequonrequest");
                        break;

                    case SHOW_HEARTLINES:
                        loadFragment(null, "heartlines");
                        break;

                    case SHOW_QBEATS:
                        loadFragment(null, "qbeats");
                        break;

                    // The String obj is lowercased once more. A screen name that loadScreen does
                    // not list does nothing.
                    case SHOW_SCREEN:
                        String screen = (String) msg.obj;
                        loadScreen(screen.toLowerCase());
                        break;

                    // The Bundle's "message" names the page the web layer just finished with. The
                    // check ignores letter case.
                    case SHOW_HYBRIDPAGE:
                        Bundle pageBundle = (Bundle) msg.obj;
                        String feature = pageBundle.getString("message");

                        // Web history is cleared and the fragment stack popped down to one entry
                        // before the page is added, so Manage Rides sits directly above the base
                        // entry.
                        if (feature.equalsIgnoreCase("myqrydes")) {
                            mContentWebView.clearRecentHistory();
                            pageBundle = new Bundle();
                            String url = ServerUrl.baseUrl + "mManageRydes.html?ryde=manage";
                            pageBundle.putString("url", url);
                            pageBundle.putString("title", "Manage Rides");
                            clearFragmentStack(1);
                            loadFragment(pageBundle, "default");
                        } else {
                            // "transactions" only raises redirectPage. Any other value does
                            // nothing here.
                            if (feature.equalsIgnoreCase("transactions")) {
                                redirectPage = true;
                            }
                        }
                        break;

                    // Nothing happens while no page URL has been recorded. The load is queued on
                    // the web view with post.
                    case RELOADPAGE:
                        if (currentPageUrl != null && currentPageUrl.length() > 0) {
                            mContentWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mContentWebView.loadUrl(currentPageUrl);
                                }
                            });
                        }
                        break;

                    case NAVIGATE_BACK:
                        Bundle navigationBundle = (Bundle) msg.obj;
                        handleBackCallFromWebJS(navigationBundle.getString("message"));  // navigate back from Web JS
                        break;
                    // Clears the web view's recent history back to its first URL, and only when
                    // the view exists.
                    case CLEARHISTORY_WEB:
                        if (mContentWebView != null) {
                            mContentWebView.clearRecentHistoryUptoFirstUrl();
                        }
                        break;

                    case SHOWTOAST:
                        Bundle toastBundle = (Bundle) msg.obj;
                        AppUtils.showToast(toastBundle.getString("message"), HomeScreen.this);
                        break;
                    // The title is applied only while a fragment other than HomeScreenFragment is
                    // on top, so the home screen keeps its own title.
                    case SETPAGETITLE:
                        Bundle titleBundle = (Bundle) msg.obj;
                        Fragment fragment = AppUtils.getActiveFragment(HomeScreen.this);
                        if (fragment != null && !(fragment instanceof HomeScreenFragment))
                            setPageTitle(titleBundle.getString("message"));
                        break;
                    case CLEARSEARCHVIEW:
                        try {
                            clearSearchViewData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Copies the pickup and drop-off coordinate strings into a fresh Bundle for
                    // DriverTrackerFragment. Any failure is only printed.
                    case DRIVER_TRACKING:
                        try {
                            Bundle trackingBundle = (Bundle) msg.obj;
                            String thePuLatLng = trackingBundle.getString("thePuLatLng");
                            String theDuLatLng = trackingBundle.getString("theDuLatLng");
                            Bundle trackingArgs = new Bundle();
                            trackingArgs.putString("thePuLatLng", thePuLatLng);
                            trackingArgs.putString("theDuLatLng", theDuLatLng);
                            loadFragment(trackingArgs, "drivertracking");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Sends the stored stop data to the page on the handler's thread. Any failure
                    // is only printed.
                    case LOADSTOPSDATA:
                        try {
                            setStopsData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Uses the Bundle built by loadPayment, with "tripid" and "amount", as the
                    // arguments of the "paytm" destination.
                    case LOADPAYMENTFRAGMENT:
                        try {
                            loadFragment((Bundle) msg.obj, "paytm");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // A feedback dialog opens only for non-empty feedback data.
                    case TRIP_FEEDBACK:
                        try {
                            Bundle feedbackBundle = (Bundle) msg.obj;
                            String theFeedBackData = feedbackBundle.getString("theFeedBackData");
                            if (theFeedBackData != null && theFeedBackData.length() > 0) {
                                new SendFeedbackDialog(mActivity).getDialog(theFeedBackData);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // by default.
            return false;
        }
    });

    /**
     * Singletons used by processWithoutStopsRoutesAndPolylines to read the selected transit system
     * and save its routes. This preferencesManager is a separate field from the inherited
     * mPreferencesManager.
     */
    private RealmManager realmManager = RealmManager.getInstance();
    private SharedPreferencesManager preferencesManager = SharedPreferencesManager.getInstance();
    /**
     * Set in initIds, where this activity becomes its callback for contact sync results.
     */
    private SyncContactsApiLookup mSyncContactsApiLookup;
    private GetCurrentAddress mGetCurrentAddress;
    /**
     * Pages whose URL matches an entry here skip the redirectToBack script in handleBackNavigation
     * and get native back handling instead.
     */
    private String[] urlListwithNoBackHandlers = {
            "RenreLioLegal",
            "connectionfailureMenu",
            "about:blank",
            "mart-stg",
            "mAutoBooking",
            "mQAvlTracker"
    };
    private String[] restrictedPageTitleList = {
            "about:blank",
            "RenreLio Transportation Portal",
            "Manage Manifest",
            "RenreLioConnectionFailureMenu",
            "Medicaid Trip"
    };
    /**
     * Handler for the ETA runnable. startServiceForEta posts the runnable, while
     * openDriverTracking and GetEta remove any pending post.
     */
    public Handler driveretahandler = new Handler();
    /**
     * The runnable has a visible effect only when the isSimulation resource is true. It then waits
     * 5000 ms, enables the page's track button and shows a two-minute pickup bar. The tick
     * interval is longer than the duration, so onFinish follows the first tick. It never posts
     * itself again, so each post runs it once.
     */
    public Runnable driveretarunnable = new Runnable() {
        @Override
        public void run() {
            String theId = AppUtils.driverTrackingDriverId;
            String userVer = (AppUtils.driverTrackingSupplirId.toLowerCase() + AppUtils.char14 + theId.toLowerCase() + AppUtils.char14 + "0" + AppUtils.char14 + AppUtils.today()).trim();

            if (getResources().getBoolean(R.bool.isSimulation)) {
                new CountDownTimer(5000, 10000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        mContentWebView.loadUrl("javascript:mEnableTrackButton('" + AppUtils.tripTrackBtnId + "')");
                        showReadyForPickupBar(2);
                    }
                }.start();
            }
        }
    };

    int mStartCount = 0;


    /**
     * Shows the container and pushes a fragment onto the back stack, tagged with the destination
     * name so the stack entries keep that name.
     */
    private void addFragment(Fragment fragment, String theTag) {
        mFragmentContainer.setVisibility(View.VISIBLE);
        // The first fragment is added without animation. Later ones replace the current fragment
        // with slide animations, and each replacement is kept on the back stack so back restores
        // the previous one.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            // commitAllowingStateLoss lets the change go through even after the activity state has
            // been saved, at the cost of losing it if that state is later restored.
            getSupportFragmentManager().beginTransaction().add(R.id.content_layout, fragment, theTag).addToBackStack(theTag).commitAllowingStateLoss();
        } else {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.animation_slide_right_in, R.anim.animation_slide_right_out,
                    R.anim.animation_slide_left_in, R.anim.animation_slide_left_out);
            ft.replace(R.id.content_layout, fragment, theTag);
            ft.addToBackStack(theTag);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Treats location as enabled when either the GPS or the network provider is on, or when no
     * LocationManager has been fetched yet, and opens the community list with that result.
     */
    private void checkLoactionForCommunityList() {
        boolean result = true;
        if(mLocationManager != null){
            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                result = true;
            } else {
                result = false;
            }
        }
        getCommunityListByState(result);
    }

    private void createTemporaryHeartbeat() {
        HeartBeat heartbeatObj = new HeartBeat();
        heartbeatObj.setAddressLocation("RenreLio");
        heartbeatObj.setLat("28.6924");
        heartbeatObj.setLng("76.9240");
        heartbeatObj.setAddressName("RenreLio");
        heartbeatObj.setTravelEnabled(true);
        heartbeatObj.setFavorite(true);
        heartbeatObj.setLabel("RenreLio");

        ArrayList<ContactBean> tmpRecipientlist = new ArrayList<>();
        ContactBean bean = new ContactBean();
        bean.setName("Unknown");
        bean.setPhoneNo("1234567890");
        bean.setIsoPhoneNo("IN.1234567890");
        bean.setRegistered(false);
        tmpRecipientlist.add(bean);
        mDataSource.createContact(bean);
        heartbeatObj.setRecipientlist(tmpRecipientlist);
        mDataSource.createqHeartBeat(heartbeatObj);
        StartHeartBeat startHeartBeat = new StartHeartBeat(heartbeatObj);
        AppUtils.executeAsyncTask(startHeartBeat);
    }

    /**
     * Fetches the LocationManager and the GPS singleton, then either shows the location-settings
     * prompt when both providers are off, or starts updates and an address lookup when either is
     * on.
     */
    private void dealGPS() {
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        mNewGPS = GPS.getInstance(HomeScreen.this);
        if (!(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {

            try {
                // The flag is set before checkLocationSettings, so that onActivityResult knows to
                // start GPS updates if the user accepts.
                onLocationServiceFromHome = true;
                checkLocationSettings();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mNewGPS.startLocationUpdates();
            // Both branches start the same lookup from the current fix. Whether its result reaches
            // the page is decided later in GetCurrentAddress by mIsCallFromWeb.
            if(mIsCallFromWeb){
                if (mNewGPS != null) {
                    double currLat = mNewGPS.getCurrLat();
                    double currLng = mNewGPS.getCurrLng();
                    double currSpeed = mNewGPS.getCurrSpeed();
                    double bearing = mNewGPS.getBearing();

                    mGetCurrentAddress = new GetCurrentAddress();
                    // Order matters: GetCurrentAddress reads index 0 as latitude, 1 as longitude,
                    // 2 as speed and 3 as bearing.
                    Double[] addressParam = new Double[]{currLat, currLng, currSpeed, bearing};
                    AppUtils.executeAsyncTask(mGetCurrentAddress, addressParam);
                }

            } else {
                double currLat = mNewGPS.getCurrLat();
                double currLng = mNewGPS.getCurrLng();
                double currSpeed = mNewGPS.getCurrSpeed();
                double bearing = mNewGPS.getBearing();

                mGetCurrentAddress = new GetCurrentAddress();
                Double[] addressParam = new Double[]{currLat, currLng, currSpeed, bearing};
                AppUtils.executeAsyncTask(mGetCurrentAddress, addressParam);
            }
        }

    }

    /**
     * Cancels notification id 1 and the three ids below and including the stored count, then
     * resets the count to 1. With a count of 5, ids 1, 5, 4 and 3 are cancelled.
     */
    private void destroyPushNotifications() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        int count = mPreferencesManager.getIntValue(AppUtils.GCM_COUNT, 1);
        manager.cancel(1);
        manager.cancel(count);
        manager.cancel(count-1);
        manager.cancel(count-2);
        mPreferencesManager.setValue(AppUtils.GCM_COUNT, 1);
    }

    /**
     * Asks for read and write storage together when read access is missing. The result arrives
     * under REQUEST_MULTIPLE_FEATURES_PERMISSIONS, where storage grants are only logged.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void getAccessStoragePermission() {
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> permissions = new ArrayList<>();
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), REQUEST_MULTIPLE_FEATURES_PERMISSIONS);
        }
    }

    /**
     * Stores the supplier and service ids in AppUtils, where processPayload_601R and
     * getPolyAndStops read them. It then sends a 601R route-list request of "supplier, service,
     * rc_null, rc_null, today" joined by char14 and trimmed.
     */
    private void getAllRoutes(String supplierId, String serviceId) {
        AppUtils.mCommunitySupplierId = supplierId;
        AppUtils.mCommunityServiceId = serviceId;
        String requestData = supplierId + AppUtils.char14 + serviceId + AppUtils.char14 + AppUtils.rc_null + AppUtils.char14 + AppUtils.rc_null + AppUtils.char14 + AppUtils.today();
        requestData = requestData.trim();
        new GetRouteList_601R(mActivity).requestData(requestData, true);
    }


    /**
     * Sends an 8BTC token request with the user id, a fixed app label and rc_null joined by
     * char14, but only while the network is up. processPayload_8BTC stores the reply.
     * networkChangeReceiver must already be assigned.
     */
    private void getBrainTreeToken() {
        String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        String renrelio = "RenreLio";
        String requestData = userId + char14 + renrelio + char14 + AppUtils.rc_null;
        if (networkChangeReceiver.isNetworkAvailable(mActivity)) {
            new GetClientTokenForBrainTree_8BTC(mActivity).requestData(requestData, true);
        }
    }


    /**
     * Does nothing when the camera is already granted. Otherwise it shows the explanation dialog
     * when the system asks for a rationale, or requests the permission directly.
     */
    private void getCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                provideCameraAccessExplanation();

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }
    }


    private void getCountryNames() {
        Locale[] locales = Locale.getAvailableLocales();

        ArrayList<String> countries = new ArrayList<String>();
        for (Locale locale : locales)
        {
            String tmpCountryName = locale.getDisplayCountry();
            String isoCode = locale.getCountry();
            if (isoCode.length() <= 0) {
                isoCode = tmpCountryName;
            }
            System.out.println("COUNTY ISO CODE :: "+isoCode);


            if (tmpCountryName.trim().length()>0 && !countries.contains(tmpCountryName))
            {
                countries.add(tmpCountryName);
            }
        }

        Collections.sort(countries);

        for (String tmpCountryName  : countries )
        {
            System.out.println("COUNTY NAME:: "+tmpCountryName);
        }
    }

    /**
     * Fetches a driving route from the Directions API for two free-text addresses and returns the
     * first leg's distance as a plain number. The unit is whatever the text carried.
     */
    public static double getDrivingDistance(String fromAddress, String toAddress) {
        StringBuilder stringBuilder = new StringBuilder();
        Double distance = 0.0;

        try {
            // Both addresses are URL-encoded, so a '#' or '&' in a street address stays part of it.
            toAddress = URLEncoder.encode(toAddress, "UTF-8");
            fromAddress = URLEncoder.encode(fromAddress, "UTF-8");

            HttpPost httppost = new HttpPost("http://maps.googleapis.com/maps/api/directions/json?origin=" + fromAddress + "&destination=" + toAddress + "&mode=driving&sensor=false");
            HttpClient client = new DefaultHttpClient();
            HttpResponse response;
            stringBuilder = new StringBuilder();

            response = client.execute(httppost);
            HttpEntity entity = response.getEntity();
            InputStream stream = entity.getContent();
            int b;
            while ((b = stream.read()) != -1) {
                stringBuilder.append((char) b);
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }

        // Any network failure leaves the builder empty. new JSONObject("") then throws
        // JSONException, so the method returns 0.0.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(stringBuilder.toString());

            JSONArray array = jsonObject.getJSONArray("routes");

            // Only the first route and its first leg are used. An empty "routes" array throws here
            // and also yields 0.0.
            JSONObject route = array.getJSONObject(0);

            JSONArray legs = route.getJSONArray("legs");

            JSONObject leg = legs.getJSONObject(0);

            JSONObject distanceObject = leg.getJSONObject("distance");
            Log.i("Distance 2 :: ", distanceObject.toString());
            // Every character other than digits and '.' is dropped before parsing, so "12.4 km"
            // becomes 12.4.
            distance = Double.parseDouble(distanceObject.getString("text").replaceAll("[^\\.0123456789]", ""));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return distance;
    }

    /**
     * Asks the Directions API for a driving route between two coordinate pairs and returns the
     * first leg's duration in minutes.
     */
    public static double getDrivingMinutes(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
        StringBuilder stringBuilder = new StringBuilder();
        try {

            HttpPost httppost = new HttpPost("http://maps.googleapis.com/maps/api/directions/json?origin=" + fromLatitude + "," + fromLongitude + "&destination=" + toLatitude + "," + toLongitude + "&mode=driving&sensor=false");
            HttpClient client = new DefaultHttpClient();
            HttpResponse response;
            stringBuilder = new StringBuilder();

            response = client.execute(httppost);
            HttpEntity entity = response.getEntity();
            InputStream stream = entity.getContent();
            int b;
            while ((b = stream.read()) != -1) {
                stringBuilder.append((char) b);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject();
        double duration;
        try {
            jsonObject = new JSONObject(stringBuilder.toString());

            JSONArray array = jsonObject.getJSONArray("routes");

            JSONObject route = array.getJSONObject(0);

            JSONArray legs = route.getJSONArray("legs");

            JSONObject leg = legs.getJSONObject(0);

            leg.getJSONObject("distance");

            JSONObject durationObject = leg.getJSONObject("duration");
            // The "value" field holds seconds. For example, 900 becomes 15.0 minutes after the
            // division below.
            duration = Double.parseDouble(durationObject.getString("value"));

        } catch (JSONException e) {
            e.printStackTrace();
            // When parsing fails, 500 seconds is assumed, which the division below turns into
            // about 8.33 minutes.
            duration = 500;
        }
        try {
            // seconds to minutes
            if (duration > 0) {
                duration = duration / 60;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return duration;
    }

    private void getHolidaysListFromRydeLog() {
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
            String countryId = mPreferencesManager.getStringValue(AppUtils.USERID, "...") + AppUtils.char14 + AppUtils.rc_null;
            AppUtils.executeAsyncTask(new GetHolidaysList(), new String[0]);
        }
    }

    public static boolean isIsAppVisible() {
        return sIsAppVisible;
    }

    /**
     * Initialises helpers and lookups in order, then ends with setDataAsperUserType. That step
     * requests permissions and uses mActivity, so onCreate must assign mActivity before calling
     * this.
     */
    private void initIds() {

        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(AppUtils.getColor(this, R.color.colorPrimary));
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.white);

        mLogHelper = LogHelper.getInstance(this);
        mConsoleLogHelper = ConsoleLogHelper.getInstance(this);
        mNewGPS = GPS.getInstance(this);

        // Monitoring flags are reset at start, so no heartbeat stays marked as monitored from an
        // earlier run.
        mDataSource.setAllmonitoringFalse();
        mDataSource.setAllHeartbeatNotMonitoring();
        mWebApiLookup = WebApiLookup.getInstance();
        // Registers this activity as the callback of the shared WebApiLookup. onResume registers
        // it again on every resume.
        mWebApiLookup.setWebApiCallback(this);
        mSyncContactsApiLookup = SyncContactsApiLookup.getInstance();
        mSyncContactsApiLookup.setSyncContactsApiCallback(this);

        mGlobalVar = GlobalVar.getInstance(this);
        setDataAsperUserType();
    }

    /**
     * Collects every missing permission into one request under
     * REQUEST_MULTIPLE_FEATURES_PERMISSIONS. Permissions already granted act at once: location
     * starts dealGPS, and contacts start a sync when none has been recorded and carpool is
     * available.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void getNecessaryPermission() {
        int accesscoarse_location = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int read_contact = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int read_external = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int record_audio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (accesscoarse_location != PackageManager.PERMISSION_GRANTED) {
            // Only coarse location is checked, but fine location is requested together with it.
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            dealGPS();
        }
        if (read_contact != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
            listPermissionsNeeded.add(Manifest.permission.WRITE_CONTACTS);
        } else if (!mPreferencesManager.getBooleanValue(AppUtils.CONTACT_SYNCED, false) && mActivity.getResources().getBoolean(R.bool.isCarpoolAvailable)) {
            AppUtils.executeAsyncTask(new SyncContacts_Invitee(this));
            AppUtils.isContactSynced = true;
        }
        if (read_external != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (record_audio != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_MULTIPLE_FEATURES_PERMISSIONS);
        }

    }

    /**
     * Sends a 601R request for one route's polyline and stops, using the supplier and service ids
     * left by getAllRoutes, the route id as the filter and "ALL". processPayload_601R recognises
     * the reply by its third "~" part.
     */
    private void getPolyAndStops(String filter) {
        String supplierId = AppUtils.mCommunitySupplierId;
        String serviceId = AppUtils.mCommunityServiceId;
        String groupVal = (supplierId + AppUtils.char14 + serviceId + AppUtils.char14 + filter
                + AppUtils.char14 + "ALL" + AppUtils.char14 + AppUtils.today()).trim();
        new GetRouteList_601R(mActivity).requestData(groupVal, true);
    }

    /**
     * Creates the three MonitorLocation handlers. It is called from StartHeartBeat.onPostExecute,
     * once the heartbeat data is in place.
     */
    private void instantiateServiceHandler() {
        MonitorLocation.instantiateMonitorDestinationHandler();
        MonitorLocation.instantiateUnsentMessageHandler();
        MonitorLocation.instantiateWayPointHandler();
    }


    /**
     * Maps the lowercased screen names from SHOW_SCREEN to fragment destinations. "createqbeat"
     * opens the destination picker, and any other name not listed is ignored.
     */
    private void loadScreen(String screenType) {
        switch (screenType) {
            case "createqbeat":
                loadFragment(null, "destination");
                break;
            case "qbeats":
                loadFragment(null, "qbeats");
                break;
            case "heartlines":
                loadFragment(null, "heartlines");
                break;
            case "invitefriends":
                loadFragment(null, "invitefriends");
                break;
        }
    }

    /**
     * Reads the push type from "pt". Whenever "pt" is present, pushClick is set, even for types
     * that show nothing.
     */
    private void handlePushData(Bundle intent) {
        if (intent != null && intent.containsKey("pt")) {
            String type = intent.getString("pt");

            pushClick = true;

            // "AN" opens announcements, and "HB" does nothing. "CP" opens future trips, and any
            // other type opens the trips web page and keeps the QuOn id, but both of these need a
            // QuOnId extra.
            if (type.equalsIgnoreCase("AN")) {
                loadFragment(null, "announcements");
            } else if (!type.equalsIgnoreCase("HB")) {

                if (type.equalsIgnoreCase("CP")) {
                    if (intent.getString("QuOnId") != null) {
                        loadFragment(null, "futuretrips");
                    }

                } else {


                    if (intent.getString("QuOnId") != null) {
                        Bundle b = new Bundle();
                        String url;

                        url = ServerUrl.baseUrl + "mMyTripsMyRydes.html";
                        b.putString("url", url);
                        loadFragment(b, "default");
                        QuonChatId = intent.getString("QuOnId");
                    }
                }
            }
        }
    }



    /**
     * Parses the 20AUC JSON into community items and decides which one is selected. It stores that
     * choice in preferences and AppUtils, then passes the list to saveCommunity.
     */
    private void processCommunityData(String response, String item) {
        String communityId, communityName, prefcomm, resultCombo, address, homeUrl, commAccess, requestType, phoneNumer, email, logo, description;

        // An empty, null or rc_null response leaves an empty list. saveCommunity then sends
        // nothing, because it builds no records.
        if (response != null && response.length() > 0 && !response.equalsIgnoreCase(AppUtils.rc_null)) {
            AppUtils.aCommunityItemsArrayList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);

                JSONArray jsonArray = jsonObject.getJSONArray("CommunityInfo");

                for (int i = 0; i < jsonArray.length(); i++) {
                    CommunityItem cItem = new CommunityItem();
                    JSONObject jsonObjectSub = jsonArray.getJSONObject(i);

                    // getString throws JSONException for a missing key. That stops the loop, and
                    // the items parsed so far are still saved.
                    communityId = jsonObjectSub.getString("CommunityId");
                    communityName = jsonObjectSub.getString("CommunityName");
                    prefcomm = jsonObjectSub.getString("pref_comm");
                    resultCombo = jsonObjectSub.getString("result_combo");
                    address = jsonObjectSub.getString("address");
                    homeUrl = jsonObjectSub.getString("homeurl");
                    commAccess = jsonObjectSub.getString("comm_access");
                    requestType = jsonObjectSub.getString("request_type");
                    phoneNumer = jsonObjectSub.getString("Phone");
                    email = jsonObjectSub.getString("email");
                    logo = jsonObjectSub.getString("logo");
                    description = jsonObjectSub.getString("description");

                    cItem.setId(communityId);
                    cItem.setName(communityName);
                    // The "CovidHelp" address is stored whether or not that community ends up
                    // selected.
                    if(communityId.equalsIgnoreCase("CovidHelp")){
                        AppUtils.COMMUNITYADDRESS=address;
                    }
                    // When an id was requested, only the entry matching it (ignoring case) is
                    // selected. If no entry matches, none is selected, unless the list has exactly
                    // one item.
                    if (item.length() > 0 && item.equalsIgnoreCase(communityId)) {
                        cItem.setSelected(true);
                        mPreferencesManager.setValue(AppUtils.PREFERREDCOMMUNITY, communityId);
                        mPreferencesManager.setValue(AppUtils.RESULTCOMBO, resultCombo);
                        AppUtils.COMMUNITYIMAGE = logo;
                        mPreferencesManager.setValue(AppUtils.COMMUNITYIMAGEKEY, AppUtils.COMMUNITYIMAGE);
                        AppUtils.COMMUNITYNAME = communityName;
                        mPreferencesManager.setValue(AppUtils.COMMUNITYNAMEKEY, AppUtils.COMMUNITYNAME);
                        mPreferencesManager.setValue(AppUtils.COMMUNITYPHONEKEY, phoneNumer);

                    } else if (item.length() > 0 || !prefcomm.equalsIgnoreCase("Y")) {
                        cItem.setSelected(false);
                    } else {
                        cItem.setSelected(true);

                        mPreferencesManager.setValue(AppUtils.PREFERREDCOMMUNITY, communityId);
                        mPreferencesManager.setValue(AppUtils.RESULTCOMBO, resultCombo);
                        AppUtils.COMMUNITYIMAGE = logo;
                        mPreferencesManager.setValue(AppUtils.COMMUNITYIMAGEKEY, AppUtils.COMMUNITYIMAGE);
                        AppUtils.COMMUNITYNAME = communityName;
                        mPreferencesManager.setValue(AppUtils.COMMUNITYNAMEKEY, AppUtils.COMMUNITYNAME);
                        mPreferencesManager.setValue(AppUtils.COMMUNITYPHONEKEY, phoneNumer);


                    }
                    cItem.setJoinedCommunity(true);
                    cItem.setResultCombo(resultCombo);
                    cItem.setAddress(address);
                    cItem.setWeburl(homeUrl);
                    cItem.setCommAccess(commAccess);
                    cItem.setStatus(requestType);
                    cItem.setPhoneNumber(phoneNumer);
                    cItem.setEmail(email);
                    cItem.setImageUrl(logo);
                    cItem.setDescriptions(description);

                    AppUtils.aCommunityItemsArrayList.add(cItem);

                }

                // A list of exactly one community always selects that community, whatever the
                // steps above decided.
                if (AppUtils.aCommunityItemsArrayList != null && AppUtils.aCommunityItemsArrayList.size() == 1) {
                    mPreferencesManager.setValue(AppUtils.PREFERREDCOMMUNITY, AppUtils.aCommunityItemsArrayList.get(0).getId());
                    mPreferencesManager.setValue(AppUtils.RESULTCOMBO, AppUtils.aCommunityItemsArrayList.get(0).getResultCombo());
                    AppUtils.aCommunityItemsArrayList.get(0).setSelected(true);
                    AppUtils.COMMUNITYIMAGE = AppUtils.aCommunityItemsArrayList.get(0).getImageUrl();
                    mPreferencesManager.setValue(AppUtils.COMMUNITYIMAGEKEY, AppUtils.COMMUNITYIMAGE);
                    AppUtils.COMMUNITYNAME = AppUtils.aCommunityItemsArrayList.get(0).getName();
                    mPreferencesManager.setValue(AppUtils.COMMUNITYNAMEKEY, AppUtils.COMMUNITYNAME);
                    mPreferencesManager.setValue(AppUtils.COMMUNITYPHONEKEY, AppUtils.aCommunityItemsArrayList.get(0).getPhoneNumber());
                }
                System.out.println("communityItems :: " + AppUtils.aCommunityItemsArrayList.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AppUtils.aCommunityItemsArrayList = new ArrayList<>();
        }
        saveCommunity(AppUtils.aCommunityItemsArrayList, true);
    }

    /**
     * Parses a 106MC reply of char15-separated records with char14-separated fields and saves the
     * result to the local database. "NOK" or "NO_DATA_FOUND" empties the stored list.
     */
    private void processCommunityPayload(String response) {
        String[] mappingCommunity;

        if (response.equalsIgnoreCase("NOK") || response.equalsIgnoreCase("NO_DATA_FOUND")) {
            setCommunityData(new ArrayList<>());
        } else {
            mappingCommunity = response.split(AppUtils.char15);
            try {
                // The support number comes from field 8 of the first record. A short or empty
                // record simply leaves the number unchanged.
                AppUtils.mContactSupportNumber = mappingCommunity[0].split(AppUtils.char14)[8];
            } catch (Exception e) {

            }
            ArrayList<CommunityItem> arrayList = new ArrayList<>();
            for (int j = 0; j < mappingCommunity.length; j++) {

                CommunityItem cItem = null;

                // Fields used: 0 id, 1 name, 2 supplier id, 3 supplier name, 4 tracking URL, 6
                // address, 7 email, 8 phone, 9 image, 10 QCards flag and 11 tracking flag. A
                // record with fewer fields throws and stops parsing.
                String[] fields = (mappingCommunity[j]).split(AppUtils.char14);

                // a community already listed only gets one more supplier
                for (CommunityItem item : arrayList) {
                    if (item.getId().equalsIgnoreCase(fields[0])) {
                        cItem = item;
                        SupplierTrackingObj supplier = new SupplierTrackingObj();
                        supplier.setSupplierId(fields[2]);
                        supplier.setSupplierName(fields[3]);
                        // Supplier tracking URLs have "getallroutes" removed from them wherever it
                        // appears.
                        supplier.setSupplierTrackingUrl(fields[4].replace("getallroutes", ""));
                        cItem.addSupplierToList(supplier);
                        break;
                    }
                }
                if (cItem == null) {
                    cItem = new CommunityItem();
                    cItem.setId(fields[0]);
                    cItem.setCommunityShortId(fields[0]);
                    cItem.setName(fields[1]);
                    cItem.setAddress(fields[6]);
                    cItem.setEmail(fields[7]);
                    cItem.setPhoneNumber(fields[8]);
                    cItem.setStatus("JJ");
                    cItem.setImageUrl(fields[9]);

                    SupplierTrackingObj supplier = new SupplierTrackingObj();
                    supplier.setSupplierId(fields[2]);
                    supplier.setSupplierName(fields[3]);
                    supplier.setSupplierTrackingUrl(fields[4].replace("getallroutes", ""));
                    cItem.addSupplierToList(supplier);
                    cItem.setIsQCards(fields[10]);
                    // For "GuCo", tracking is forced on with a fixed tracking value. Every other
                    // community uses field 11 and field 4.
                    if (fields[0].equalsIgnoreCase("GuCo")) {
                        cItem.setIsTracking("Y");
                        cItem.setTrackingUrl("WillGivenByJohnDoe");

                    } else {
                        cItem.setIsTracking(fields[11]);
                        cItem.setTrackingUrl(fields[4]);
                    }


                    ArrayList<String> amen = new ArrayList<>();
                    amen.add("Bus");
                    amen.add("QPay");

                    // For "feonixride", a ten-digit phone without "+1" is prefixed with "+1",
                    // giving twelve characters, and it replaces the support number.
                    if (fields[0].equalsIgnoreCase("feonixride")) {
                        String mobile = fields[8];
                        if (mobile != null && mobile.length() > 0) {
                            if (mobile.length() == 10) {
                                if (!mobile.contains("+1")) {
                                    mobile = "+1" + mobile;
                                }
                            }
                            AppUtils.mContactSupportNumber = mobile;
                        }

                    }

                    arrayList.add(cItem);

                }

            }

            setCommunityData(arrayList);
        }
    }

    /**
     * Handles the reply to leaving a community. "NOK" or "NO_DATA_FOUND" shows an error. Any other
     * reply containing "OK" sends analytics, clears the NEMT client id and shows a farewell
     * dialog.
     */
    private void processLeaveCommunity20DM(String response) {
        // "NOK" is tested first because it also contains "OK". A reply containing neither does
        // nothing.
        if (response.contains("NOK") || response.contains("NO_DATA_FOUND")) {
            AppUtils.showAlertDialog(mActivity, "Couldn't proecess your request.Please try after some time.");
        } else if (response.contains("OK")) {
            if (sHomeScreen != null) {
                sHomeScreen.sendAnalytics("Leave Community");
            }
            new AlertDialog.Builder(mActivity)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.we_are_sorry_to_see_you_go)
                    .setCancelable(false)
                    .setPositiveButton(R.string.bye, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPreferencesManager.setValue(AppUtils.IsRydeLogVerifyed, "N");
                            // Marks the user as not verified, then reloads the joined list with
                            // "renrelio" as the requested id, so processCommunityData selects that
                            // community.
                            requestJoinedCommunityList("renrelio");
                        }
                    })
                    .show();

            mPreferencesManager.setValue(AppUtils.NEMTCLIENTID, "");

            setTvClientId();
        }
    }


    /**
     * Shows the contacts explanation when the system asks for a rationale, otherwise requests read
     * and write contacts under MY_PERMISSIONS_REQUEST_READ_CONTACT.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void getReadContactPermission() {
        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
            // Explain to the user why we need to read the contacts
            provideReadContactExplanation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACT);
        }
    }

    /**
     * routeToggleList holds the enabled routes whose polylines were requested. processedRouteCount
     * counts the non-NOK replies received, and the map opens when the count equals the list size.
     */
    ArrayList<RouteToggleViewModel> routeToggleList;
    int processedRouteCount;

    /**
     * Parses one route's polyline-and-stops reply, stores it in DataSource under the route id, and
     * opens the community map after the last expected reply.
     */
    private void processPayloadPolyAndStops_601R(String response) {
        String arr[];
        // The reply has the form "id~message~routeId". Fewer than three parts throws before
        // anything is shown.
        arr = response.split("~");
        String strResponseMsg = arr[1];
        String routeId = arr[2];

        // "NOK:" is checked before "NOK" so that its colon is removed too: "NOK:No vehicles" shows
        // "No vehicles". NOK replies are not counted, so the map opens only once every enabled
        // route has sent a non-NOK reply.
        if (strResponseMsg.contains("NOK:")) {
            AppUtils.showAlertDialog(mActivity, strResponseMsg.replace("NOK:", ""));
        } else if (strResponseMsg.contains("NOK")) {
            AppUtils.showAlertDialog(mActivity, strResponseMsg.replace("NOK", ""));
        } else {
            processedRouteCount++;
            try {
                String startEndTime;
                // The previous end time for this route is dropped, so the value kept below comes
                // only from this reply's segments.
                if (AppUtils.mRouteEndTime.get(routeId) != null) {
                    AppUtils.mRouteEndTime.remove(routeId);
                }

                Gson gson = new Gson();
                RoutesInfoResponse routesDetails = gson.fromJson(strResponseMsg, RoutesInfoResponse.class);
                String routeName = "";

                List<Route> routeList = new ArrayList<>();
                // Routes, stop lists and polylines are parallel lists read by the same index. A
                // shorter stop or polyline list throws, which the catch below prints.
                for (int routeIndex = 0; routeIndex < routesDetails.getRoutes().size(); routeIndex++) {
                    RoutesResponse routesResponse = routesDetails.getRoutes().get(routeIndex);
                    routeName = routesResponse.getRouteName();
                    ArrayList<RouteStop> routeStops = new ArrayList<>();
                    for (RoutesStopListResponse routesStopListResponse : routesDetails.getRoutesStopList().get(routeIndex)) {
                        // A stop is kept only when it has an address, a latitude and scheduled
                        // ETAs. Each ETA string is added to it.
                        if (routesStopListResponse.getAddress() != null && routesStopListResponse.getLatitude() != null && routesStopListResponse.getScheduledEtas() != null) {
                            RouteStop routeStop = new RouteStop(routesStopListResponse.getAddress(), routesStopListResponse.getLatitude(), routesStopListResponse.getLongitude());
                            for (String realtimeEta : routesStopListResponse.getScheduledEtas()) {
                                routeStop.addEta(realtimeEta);
                            }
                            routeStops.add(routeStop);
                        }
                    }

                    ArrayList<LatLng> routePoly = new ArrayList<>();
                    for (RoutesPolyLineResponse routesPolyline : routesDetails.getRoutesPolyline().get(routeIndex)) {
                        if (routesPolyline.getPolyLine() != null) {
                            for (List<Double> point : routesPolyline.getPolyLine()) {
                                routePoly.add(new LatLng(point.get(0), point.get(1)));
                            }
                            // marker point separating polyline segments
                            routePoly.add(new LatLng(0.111111, 0.111111));

                            // Keeps the smallest end time across segments. For example, segments
                            // ending at "18.5" and "17.25" leave "17.25".
                            if (AppUtils.mRouteEndTime.get(routeId) != null) {
                                startEndTime = AppUtils.mRouteEndTime.get(routeId);
                                if (Double.valueOf(routesPolyline.getEndTime()) < Double.valueOf(startEndTime)) {
                                    AppUtils.mRouteEndTime.remove(routeId);
                                    AppUtils.mRouteEndTime.put(routeId, routesPolyline.getEndTime());
                                }
                            } else {
                                AppUtils.mRouteEndTime.put(routeId, routesPolyline.getEndTime());
                            }
                        }
                    }
                    // A route needs at least one kept stop and one point. Otherwise it is left out
                    // of the saved list.
                    if (routeStops.size() > 0 && routePoly.size() > 0) {
                        routeList.add(new Route(routeId, routeName, routeStops, routePoly,routesResponse.getVehicleIds()));
                    }
                }

                // The stored JSON replaces the previous entry for this route in both branches. An
                // empty list also triggers a toast saying the route cannot be tracked.
                if (routeList.size() > 0) {
                    String result = new Gson().toJson(routeList);
                    mDataSource.deleteBustrackerPolyStopList(routeId);
                    mDataSource.addBustrackerPolyStopList(routeId, result);
                } else {
                    String result = new Gson().toJson(routeList);
                    mDataSource.deleteBustrackerPolyStopList(routeId);
                    mDataSource.addBustrackerPolyStopList(routeId, result);
                    AppUtils.showToast(routeName + " can\u2019t be tracked right now.", mActivity);
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("community", mCommunityItem);
                // The map fragment opens only when this reply brings the count up to the number of
                // requested routes.
                if (processedRouteCount == routeToggleList.size()) {
                    mActivity.loadFragment(bundle, "communitymaptraker");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Handles the 11PL services reply for the community opened through "tracker". New services are
     * merged into DataSource, the item's service list is reloaded, and openCommunityRoutes
     * continues.
     */
    private void processPayload_11PL(String response) {
        if (response != null) {
            if (response.equalsIgnoreCase(getString(R.string.nok)) || response.equalsIgnoreCase(getString(R.string.no_data_found))) {
                // The "no services" alert is suppressed for "GuCo" and "dtucomm", which
                // openCommunityRoutes handles without services.
                if (!mCommId.equalsIgnoreCase("GuCo") && !mCommId.toLowerCase().equalsIgnoreCase("dtucomm")) {
                    AppUtils.showAlertDialog(mActivity, "No services available for this community");
                }
            } else {
                ArrayList<CommunityService> tempServiceList = new ArrayList<>();
                // Each char15 record gives id (0), name (1), location (2) and supplier name (5). A
                // record with fewer than six fields throws.
                String communityServices[] = response.split(AppUtils.char15);

                for (String service : communityServices) {
                    String serviceDetails[] = service.split(AppUtils.char14);

                    CommunityService communityService = new CommunityService();
                    communityService.setId(serviceDetails[0]);
                    communityService.setName(serviceDetails[1]);
                    communityService.setLocation(serviceDetails[2]);
                    communityService.setCommunityId(mCommId);
                    communityService.setSupplierName(serviceDetails[5]);
                    tempServiceList.add(communityService);
                }

                if (mCommunityItem != null) {
                    boolean isexist = false;
                    ArrayList<CommunityService> storedServiceList = mDataSource.getCommunityServices(mCommunityItem.getId());
                    for (CommunityService serviceNew : tempServiceList) {
                        isexist = false;
                        for (CommunityService serviceOld : storedServiceList) {
                            // A service already stored with the same id and supplier name, both
                            // compared ignoring case, is not added again. So a repeated reply adds
                            // nothing.
                            if (serviceNew.getId().equalsIgnoreCase(serviceOld.getId())
                                    && serviceNew.getSupplierName().equalsIgnoreCase(serviceOld.getSupplierName())) {
                                isexist = true;
                            }
                        }
                        if (!isexist) {
                            mDataSource.addCommunityService(serviceNew);
                        }
                    }
                    if (storedServiceList != null && storedServiceList.size() > 0) {
                        storedServiceList.clear();
                    }

                    // The list is read back from DataSource, so the item holds every stored
                    // service, not only the ones in this reply.
                    ArrayList<CommunityService> serviceList = mDataSource.getCommunityServices(mCommunityItem.getId());
                    mCommunityItem.setCommunityServiceArrayList(serviceList);

                    openCommunityRoutes();
                }
            }
        }
    }

    /**
     * Routes 601R replies. A reply with a third "~" part is a per-route polyline-and-stops reply.
     * Otherwise it is either an error or a route list that replaces the stored routes and starts a
     * polyline request for each enabled route.
     */
    private void processPayload_601R(String response) {

        String data[] = response.split("~");
        String strResponseMsg = data[1];

        if (data.length >= 3) {
            processPayloadPolyAndStops_601R(response);
        } else if (strResponseMsg.contains("NOK:")) {
            AppUtils.showAlertDialog(mActivity, strResponseMsg.replace("NOK:", ""));
        } else {

            try {
                String routesServices[] = strResponseMsg.split(AppUtils.char15);

                if (routesServices.length > 0) {

                    // When routes were stored before, their enabled flags are kept by route id.
                    // For example, a list of r1 and r2 where only r1 was enabled stores r1 enabled
                    // and r2 disabled.
                    if (mDataSource.isBusRouteListExist(AppUtils.mCommunitySupplierId, AppUtils.mCommunityServiceId)) {

                        // The enabled set is read before the delete below, which would otherwise
                        // erase it.
                        routeToggleList = mDataSource.getAllEnabledBustrackerRouteList(AppUtils.mCommunitySupplierId, AppUtils.mCommunityServiceId);

                        mDataSource.deleteAllBustrackerRouteList(AppUtils.mCommunitySupplierId, AppUtils.mCommunityServiceId);
                        for (int index = 0; index < routesServices.length; index++) {

                            // Each record needs an id (0) and a name (1), separated by char14.
                            String route[] = routesServices[index].split(AppUtils.char14);
                            RouteToggleViewModel routeObj = new RouteToggleViewModel();

                            routeObj.setSupplierId(AppUtils.mCommunitySupplierId);
                            routeObj.setServiceId(AppUtils.mCommunityServiceId);
                            routeObj.setRouteId(route[0]);
                            routeObj.setRouteName(route[1]);
                            boolean isEnabled = false;
                            for (RouteToggleViewModel toggle : routeToggleList) {
                                if (toggle.getRouteId().equals(route[0])) {
                                    isEnabled = true;
                                    break;
                                }
                            }
                            routeObj.setEnabled(isEnabled);
                            mDataSource.addBustrackerRouteList(routeObj);
                        }

                    } else {
                        // A first-time list stores every route as disabled.
                        mDataSource.deleteAllBustrackerRouteList(AppUtils.mCommunitySupplierId, AppUtils.mCommunityServiceId);
                        for (int index = 0; index < routesServices.length; index++) {

                            String route[] = routesServices[index].split(AppUtils.char14);
                            RouteToggleViewModel routeObj = new RouteToggleViewModel();

                            routeObj.setSupplierId(AppUtils.mCommunitySupplierId);
                            routeObj.setServiceId(AppUtils.mCommunityServiceId);
                            routeObj.setRouteId(route[0]);
                            routeObj.setRouteName(route[1]);
                            routeObj.setEnabled(false);
                            mDataSource.addBustrackerRouteList(routeObj);
                        }
                    }

                    routeToggleList = mDataSource.getAllEnabledBustrackerRouteList(AppUtils.mCommunitySupplierId, AppUtils.mCommunityServiceId);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("community", mCommunityItem);
                    if (routeToggleList.size() > 0) {
                        // The counter is reset before the requests go out, so the replies count
                        // from zero. With no enabled route, the map opens directly.
                        processedRouteCount = 0;
                        for (RouteToggleViewModel route : routeToggleList) {
                            getPolyAndStops(route.getRouteId());
                        }
                    } else {
                        mActivity.loadFragment(bundle, "communitymaptraker");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the first char14 field of the token reply, trimmed. An empty field or rc_null stores
     * rc_null instead.
     */
    private void processPayload_8BTC(String res) {
        if (res != null && res.length() > 0) {
            String resp[] = res.split(char14);
            if (resp[0] != null && resp[0].length() > 0 && !resp[0].equalsIgnoreCase(rc_null)) {
                mPreferencesManager.setValue(AppUtils.BRAINTREETOCKENID, resp[0].trim());
            } else {
                mPreferencesManager.setValue(AppUtils.BRAINTREETOCKENID, rc_null);
            }
        }
    }


    /**
     * After the joined list is saved with 20AC, this stores the selected community in preferences,
     * updates the home fragment, publishes the list, and requests client data for the preferred
     * community. Any reply other than the ok string does nothing.
     */
    private void processStateCommunityList_20AC(String res) {
        if (res.equalsIgnoreCase(getString(R.string.ok))) {
            int pos = -1;
            // The loop does not stop at the first match, so when several items are selected, the
            // last one wins.
            for (int index = 0; index < AppUtils.aTempCommunityArrayList.size(); index++) {
                if (AppUtils.aTempCommunityArrayList.get(index).isSelected()) {
                    pos = index;
                }
            }

            if (pos >= 0) {
                mPreferencesManager.setValue(AppUtils.PREFERREDCOMMUNITY, AppUtils.aTempCommunityArrayList.get(pos).getId());
                mPreferencesManager.setValue(AppUtils.RESULTCOMBO, AppUtils.aTempCommunityArrayList.get(pos).getResultCombo());
                AppUtils.COMMUNITYIMAGE = AppUtils.aTempCommunityArrayList.get(pos).getImageUrl();
                mPreferencesManager.setValue(AppUtils.COMMUNITYIMAGEKEY, AppUtils.COMMUNITYIMAGE);
                AppUtils.COMMUNITYNAME = AppUtils.aTempCommunityArrayList.get(pos).getName();
                mPreferencesManager.setValue(AppUtils.COMMUNITYNAMEKEY, AppUtils.COMMUNITYNAME);
                mPreferencesManager.setValue(AppUtils.COMMUNITYPHONEKEY, AppUtils.aTempCommunityArrayList.get(pos).getPhoneNumber());

                if (HomeScreenFragment.mHomeScreenFragment != null) {
                    HomeScreenFragment.mHomeScreenFragment.setUserAndCommunityImage();
                    HomeScreenFragment.mHomeScreenFragment.initOsmMapView();
                }
                AppUtils.aPreferredCommunityItem = AppUtils.aTempCommunityArrayList.get(pos);
            } else {
                // With nothing selected, falls back to the "renrelio" community and combo "D,G".
                mPreferencesManager.setValue(AppUtils.PREFERREDCOMMUNITY, "renrelio");
                mPreferencesManager.setValue(AppUtils.RESULTCOMBO, "D,G");
                if (HomeScreenFragment.mHomeScreenFragment != null) {
                    HomeScreenFragment.mHomeScreenFragment.setUserAndCommunityImage();
                    HomeScreenFragment.mHomeScreenFragment.initOsmMapView();
                }
            }

            if (AppUtils.aCommunityItemsArrayList != null) {
                AppUtils.aCommunityItemsArrayList.clear();
            } else {
                AppUtils.aCommunityItemsArrayList = new ArrayList<>();
            }
            // The saved list becomes the shared community list only after the server accepted it.
            AppUtils.aCommunityItemsArrayList.addAll(AppUtils.aTempCommunityArrayList);
            setCommunityView();
            if (HomeScreenFragment.mHomeScreenFragment != null) {
                HomeScreenFragment.mHomeScreenFragment.checkDefaultCommunity();
            }

            // The client-data request is "userId" and "preferred community id" joined by char14.
            // It reads the preference just written above.
            String strJoinedCommunityService = mPreferencesManager.getStringValue(AppUtils.USERID, "") + AppUtils.char14 + mPreferencesManager.getStringValue(AppUtils.PREFERREDCOMMUNITY, "");
            GetUserClientDataUsingComm(strJoinedCommunityService);
        }
    }


    /**
     * Explains location use, and on OK requests coarse and fine location under
     * MY_PERMISSIONS_REQUEST_LOCATION. A grant there calls dealGPS.
     */
    private void provideAccessLocationExplanation() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.app_name);
        String permissionDescription = getString(R.string.read_location_permission_explanation);
        builder.setMessage(permissionDescription);
        builder.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(mActivity, new String[]
                        {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            }
        });
        builder.show();
    }

    /**
     * Explains camera use in a dialog whose message joins the app name with the explanation text.
     * OK requests the camera under MY_PERMISSIONS_REQUEST_CAMERA.
     */
    private void provideCameraAccessExplanation() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        String message = "The " + getString(R.string.app_name) + " " + getString(R.string.access_camera_permission_explanation);
        alertDialogBuilder.setTitle(R.string.require_permission).setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ActivityCompat.requestPermissions(HomeScreen.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Provides an explanation to the end user as to why the APP
     * needs access to the user's contacts.
     */
    private void provideReadContactExplanation() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        String permissionDescription = getString(R.string.read_contact_permission_explanation);
        builder.setMessage(permissionDescription);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(HomeScreen.this, new String[]
                        {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACT);
            }
        });
        builder.show();
    }

    /**
     * Removes the listener from the same view's ViewTreeObserver where initAndStart added it.
     */
    private static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }


    /**
     * Starts a 20AUC request with the user id and the community id that processCommunityData
     * should select. An empty id means the server's preferred flag decides. Nothing is sent while
     * offline.
     */
    private void requestJoinedCommunityList(String commId) {
        String mUserId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        if (sHomeScreen != null && sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
            AppUtils.executeAsyncTask(new GetJoinedCommunityTask(), new String[]{mUserId, commId});
        }
    }

    /**
     * Rounds half up to the given number of decimal places. round(4.666, 2) gives 466.6, which
     * rounds to 467, then 4.67. A negative count throws IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) {
            throw new IllegalArgumentException();
        }

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }


    /**
     * Opens the scanner as a separate activity, so loadFragment has no fragment to add for
     * "scanqrcode".
     */
    private void scanQRCode() {
        Intent intent = new Intent(mActivity, QRCodeScannerActivity.class);
        startActivity(intent);
    }

    /**
     * Runs the once-a-day cleanup when the stored date differs from today, then asks for
     * permissions. On the first run the stored date is "", so the cleanup runs once and stores
     * today.
     */
    private void setDataAsperUserType() {
        Date currentTime = new Date();
        String formattedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(currentTime);
        String currentDtate = mPreferencesManager.getStringValue(AppUtils.CURRENTDATE, "");
        if (currentDtate != null && !currentDtate.equalsIgnoreCase(formattedDate)) {
            // day changed: clear old heartbeat data
            mDataSource.removeOldHeartbeatMsgsByDate();
            mDataSource.createOldHeartbeatTableData();
            mDataSource.removeHeartbeatMsgsByDate(formattedDate);
            mPreferencesManager.setValue(AppUtils.CURRENTDATE, formattedDate);
            try {
                // NEMT rides are removed by a date in the form MM/dd/yyyy, while the day check
                // itself uses yyyy-MM-dd. Any failure here is only printed.
                String formatForNemt = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(currentTime);
                mDataSource.removeNEMTRidesByDate(formatForNemt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getNecessaryPermission();
        startLocationService();

    }

    public static void setIsAppVisible(boolean isVisible) {
        sIsAppVisible = isVisible;
    }

    /**
     * Attaches the chrome and page clients and exposes WebAppInterface to page scripts under the
     * name "Android". Pull-to-refresh reloads the page.
     */
    private void setupWebView() {
        mContentWebView.setWebChromeClient(new JavaScriptChromeClient(mActivity));
        mContentWebView.setWebViewClient(new WebClient(mActivity));
        mContentWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
        // User type 1 cannot refresh by pulling, although the listener below is still attached.
        if (mUserType == 1) {
            mSwipeRefreshLayout.setEnabled(false);
        }
        // The spinner is turned off right after reload is called, so it does not wait for the page
        // to finish loading.
        mSwipeRefreshLayout.setOnRefreshListener(() -> { mContentWebView.reload(); mSwipeRefreshLayout.setRefreshing(false); });
    }

    /**
     * Turns a lowercased key and its value from the page into a dialog. Cases that build an
     * AlertDialog.Builder break to the shared show() at the end; cases that show their own dialog
     * return early.
     */
    private void showAlertDialog(String key, String value) {
        AlertDialog.Builder builder = null;
        switch (key) {
            // On OK, clears web history and the whole fragment stack, then opens the NEMT screen
            // on the trips tab.
            case "nemttripstatus":
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.app_name)
                        .setMessage(value)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                mContentWebView.clearRecentHistory();
                                clearFragmentStack(0);

                                loadNEMTApp(1,false);
                            }
                        });

                break;

            // Same as above, but opens the recurring trips list.
            case "nemtrectripstatus":
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.app_name)
                        .setMessage(value)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                mContentWebView.clearRecentHistory();
                                clearFragmentStack(0);

                                loadNEMTApp(1,true);
                            }
                        });

                break;
            case "cancelnemttrip":
                builder = new AlertDialog.Builder(this);

                // The value is char14-separated: trip id (0), second argument (1), and an optional
                // message (2). When the message is missing, the default question stays.
                final String[] tripParts = value.split(char14);

                String msg = "Are you sure you want to cancel this trip?";

                String[] id = tripParts[0].split("\\|");
                final String pm_id = id[0];

                try {
                    msg = tripParts[2];
                } catch (Exception e) {
                }
                // The page's "<br>" markers are removed because the dialog shows plain text.
                if (msg.contains("<br>")) {
                    msg = msg.replace("<br>", "");
                }

                builder.setTitle(R.string.app_name)
                        .setMessage(msg)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Confirming asks the page to cancel with the first two
                                        // parts. Cancel only closes the dialog.
                                        mContentWebView.loadUrl("javascript:cancelTripByRyder('" + tripParts[0] + "','" + tripParts[1]
                                                + "')");
                                    }

                                })
                        .setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }

                                });
                break;

            // The recurring variant builds the same dialog from the same three parts and calls the
            // same page function.
            case "cancelsonemttrip":
                builder = new AlertDialog.Builder(this);

                final String[] recurringTripParts = value.split(char14);
                String cancel_msg = "Are you sure you want to terminate this recurring trip?";

                String[] d_id = recurringTripParts[0].split("\\|");
                final String pm_d_id = d_id[1];

                try {
                    cancel_msg = recurringTripParts[2];
                } catch (Exception e) {
                }
                if (cancel_msg.contains("<br>")) {
                    cancel_msg = cancel_msg.replace("<br>", "");
                }

                builder.setTitle(R.string.app_name)
                        .setMessage(cancel_msg)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        mContentWebView.loadUrl("javascript:cancelTripByRyder('" + recurringTripParts[0] + "','" + recurringTripParts[1]
                                                + "')");
                                    }

                                })
                        .setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }

                                });
                break;

            // The fare dialog is skipped while the activity is finishing.
            case "walktripconfirm":
                if (!isFinishing()) {
                    showFareAlert(value);
                }
                return;

            case "confirm":
                showConfirmAlert(value);

                return;

            // The value is "status" and "message" joined by char14. Every OK path pops the
            // fragment stack to one entry and clears web history before loading a page.
            case "tripstatus":

                final String[] parts = value.split(char14);
                builder = new AlertDialog.Builder(mActivity).setTitle(R.string.app_name)
                        .setMessage(parts[1])
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // "OK" without "QCard" goes to trip management: the recurring list
                                // when the message mentions "Recurring", otherwise the manage
                                // page, using the India variant for any ISO code other than "US".
                                // Any other status opens the account page.
                                if (parts[0].equalsIgnoreCase("OK") && !parts[1].contains("QCard")) {
                                    if (parts[1].contains("Recurring")) {
                                        try {
                                            clearFragmentStack(1);
                                            if (mContentWebView != null) {
                                                mContentWebView.clearRecentHistory();
                                            }
                                            Bundle b = new Bundle();
                                            b.putString("url", ServerUrl.baseUrl + "mManageRydes.html?ryde=recurring");
                                            loadFragment(b, "default");
                                        } catch (Exception e) {

                                            mLogHelper.Msg("HomeScreen :: ", " Exception in " + e.toString());
                                        }
                                    } else {
                                        try {

                                            clearFragmentStack(1);
                                            if (mContentWebView != null) {
                                                mContentWebView.clearRecentHistory();
                                            }
                                            Bundle b = new Bundle();
                                            String isoCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "US");
                                            String url = "";
                                            if (isoCode.equalsIgnoreCase("US")) {
                                                url = ServerUrl.baseUrl + "mManageRydes.html?ryde=manage";
                                            } else
                                                url = ServerUrl.baseUrl + "mManageRydesIndia.html?ryde=manage";
                                            b.putString("url", url);
                                            loadFragment(b, "default");
                                        } catch (Exception e) {
                                            mLogHelper.Msg("HomeScreen :: ", " Exception in " + e.toString());
                                        }
                                    }
                                } else {
                                    try {
                                        clearFragmentStack(1);
                                        if (mContentWebView != null) {
                                            mContentWebView.clearRecentHistory();
                                        }
                                        Bundle b = new Bundle();
                                        b.putString("url", ServerUrl.baseUrl + "mAccount.html");
                                        loadFragment(b, "default");
                                    } catch (Exception e) {

                                        mLogHelper.Msg("HomeScreen :: ", " Exception in " + e.toString());
                                    }

                                }
                            }
                        });

                break;

            // The value is the message (0) followed by five char14 fields. A support email is sent
            // only when the message is the undelivered-pickup text, and then all six parts must be
            // present.
            case "sendemailtotechsupport":

                final String[] emailParts = value.split(char14);
                builder = new AlertDialog.Builder(this);

                builder.setTitle(R.string.app_name)
                        .setMessage(emailParts[0])
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        if (emailParts[0].contains("Your pickup message could not be delivered")) {
                                            String emailString = emailParts[1] + AppUtils.char14 + emailParts[2] + AppUtils.char14 + emailParts[3] + AppUtils.char14 + emailParts[4] + AppUtils.char14
                                                    + emailParts[5];

                                            emailString = emailString.trim();

                                            SendEmail_44EE mSendEmail44ee = new SendEmail_44EE(mActivity);
                                            mSendEmail44ee.requestData(emailString);
                                        }

                                    }

                                });
                break;

            // On OK status, goes to the recurring trips list. Any other status just closes the
            // dialog.
            case "rectripstatus":

                final String[] recurringStatusParts = value.split(char14);
                builder = new AlertDialog.Builder(mActivity).setTitle(R.string.app_name)
                        .setMessage(recurringStatusParts[1])
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (recurringStatusParts[0].equalsIgnoreCase("OK")) {
                                    clearFragmentStack(1);
                                    if (mContentWebView != null)
                                        mContentWebView.clearRecentHistory();
                                    Bundle b = new Bundle();
                                    b.putString("url", ServerUrl.baseUrl + "mManageRydes.html?ryde=recurring");
                                    loadFragment(b, "default");
                                }
                            }
                        });

                break;

            // The value is "status" and "QuOn name" joined by char15. Only "ok", ignoring case,
            // counts as sent.
            case "createquon":
                final String[] quonParts = value.split(AppUtils.char15);
                String quonStatus = quonParts[0].toLowerCase();
                String name = quonParts[1];
                boolean isSent = false;
                if (quonStatus.equalsIgnoreCase("ok")) {
                    isSent = true;
                }
                showCreateQuonAlert(isSent, name);
                return;

            case "updatequon":
                boolean isUpdated = value.toLowerCase().equalsIgnoreCase("ok");
                showUpdateQuonAlert(isUpdated, null);
                return;

            case "returnquon":
                final String[] returnQuonParts = value.split(AppUtils.char15);
                boolean isBooked = false;
                String returnStatus = returnQuonParts[0].toLowerCase();
                String returnQuonName = returnQuonParts[1];
                if (returnStatus.equalsIgnoreCase("ok")) {
                    isBooked = true;
                }
                showReturnQuonStatusAlert(isBooked, returnQuonName);
                return;
            case "userconfirm":
              new QuonMemberDetailDialog(this).getDialog(value);
                return;

            // An "Internal error" message triggers a silent login and reloads the recorded page
            // instead of showing an alert.
            default:
                if (value.contains("Internal error")) {
                   doSilentLogin();

                    mContentWebView.loadUrl(HomeScreen.currentPageUrl);
                    return;
                } else {
                    AppUtils.showAlertDialog(mActivity, value);
                }
                return;
        }
        builder.show();
    }

    /**
     * The value is "result id" and "prompt" joined by char15. Yes or No sends "confirm" to the
     * page with that id plus char15 and "Y" or "N".
     */
    private void showConfirmAlert(String value) {
        String[] valueParts = value.split(AppUtils.char15);
        final String resultId = valueParts[0];
        String messagePromt = valueParts[1];

        new AlertDialog.Builder(mActivity).setTitle(R.string.app_name)
                .setMessage(messagePromt).setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        sendRequestToWeb(getString(R.string.confirm), resultId + AppUtils.char15 + "Y");
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        sendRequestToWeb(getString(R.string.confirm), resultId + AppUtils.char15 + "N");
                    }
                })
                .show();
    }


    public static void showDialogTest(Context con, String content) {
        TextView v = new TextView(con);
        SpannableString ss = new SpannableString(content);
        Linkify.addLinks(ss, Linkify.WEB_URLS);
        v.setText(ss);
        v.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog dialog = new AlertDialog.Builder(con).setTitle(R.string.app_name)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, null)
                .setView(v).create();

       AlertDialog linkDialog = new AlertDialog.Builder(con)
               .setTitle(R.string.app_name)
               .setCancelable(false)
               .setPositiveButton(android.R.string.ok, null)
               .setMessage(ss)
               .create();

       linkDialog.show();

       // Make sure to call show() before setting the link movement method
       ((TextView)linkDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Shows the fare dialog. The value is "result id" and "fare info" joined by char15, and the
     * fare info is "label^value^label^value", such as "Distance^3.2 mi^Fare^5.00". Confirm sends
     * "Y" and Cancel sends "N".
     */
    private void showFareAlert(String value) {
        String[] valueParts = value.split(char15);

        final String resultId = valueParts[0];
        String fareInformation = valueParts[1];

        // The caret is escaped because split takes a regular expression.
        String[] fareSplit = fareInformation.split("\\^");

        String distanceTravelledLabel = fareSplit[0];
        String distanceTravelledValue = fareSplit[1];
        String fareLabel = fareSplit[2];
        String fareValue = fareSplit[3];

        LayoutInflater inflater = getLayoutInflater();
        View fareLayout = inflater.inflate(R.layout.layout_farealert, null); // Get the View Object

        TextView tvDistance = fareLayout.findViewById(R.id.tvDistance);
        TextView tvDistanceVal = fareLayout.findViewById(R.id.tvDistanceVal);
        TextView tvFare = fareLayout.findViewById(R.id.tvFare);
        TextView tvFareVal = fareLayout.findViewById(R.id.tvFareVal);

        tvDistance.setText(distanceTravelledLabel);
        tvDistanceVal.setText(distanceTravelledValue);
        tvFare.setText(fareLabel);
        tvFareVal.setText(fareValue);


        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setTitle(R.string.app_name)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                sendRequestToWeb(getString(R.string.confirm), resultId + AppUtils.char15 + "Y");

                            }
                        }).setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                sendRequestToWeb(getString(R.string.confirm), resultId + AppUtils.char15 + "N");

                            }
                        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);

        Resources resources = getResources();
        final float pixelDensity = resources.getDisplayMetrics().density;
        // The padding is given in dp and converted with the screen density. At density 2.0, 19, 5,
        // 14 and 5 become 38, 10, 28 and 10 pixels.
        alertDialog.setView(fareLayout, (int) (19 * pixelDensity), (int) (5 * pixelDensity), (int) (14 * pixelDensity), (int) (5 * pixelDensity));
        if (!isFinishing()) {
            alertDialog.show();

        }
    }

    /**
     * Closes the progress dialogs of the invite and update screens, reports the outcome to
     * analytics, and shows the result with the name in bold. Only a successful send gets the OK
     * navigation and the Return QuOn button.
     */
    private void showCreateQuonAlert(final boolean result, String name) {
        String messageHtml = "";

        if (InviteFriendsScreen.mProgressDialog != null) {
            InviteFriendsScreen.mProgressDialog.dismiss();
        }

        if (UpdateRecipientsQuonWeb.mProgressDialog != null) {
            UpdateRecipientsQuonWeb.mProgressDialog.dismiss();
        }

        if (result) {

            messageHtml = "Your QuOn invitation for <b>" + name
                    + "</b> has been sent.";
            if (getResources().getBoolean(R.bool.isSendAnalytics)) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("QuonCreated-SUCCESS").build());
            }
        } else {
            messageHtml = "Your QuOn invitation for <b>"
                    + name + "</b> " + "could not be sent.Please try again!";
            if (getResources().getBoolean(R.bool.isSendAnalytics)) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("QuonCreated-FAIL").build());
            }
        }

        Spanned styledMessage = AppUtils.getSpannedText(messageHtml);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        AlertDialog.Builder message = builder.setTitle(R.string.app_name).setMessage(styledMessage).setCancelable(false);
            AlertDialog.Builder okButton = message.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // After a sent invitation, OK pops the stack to one entry and opens
                            // the trips page titled "Manage QuOns".
                            if (result) {

                                clearFragmentStack(1);
                                Bundle b = new Bundle();
                                b.putString("url", ServerUrl.baseUrl + "mMyTripsMyRydes.html");
                                b.putString("title", "Manage QuOns");
                                loadFragment(b, "default");
                            }

                        }
                    });

            // The return button drops the current fragment, asks the page to start a return QuOn,
            // and retitles the screen.
            if (result) {
                okButton.setNegativeButton(R.string.return_quon, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeCurrentFragment();
                        sendRequestToWeb("returnquon", "Y");
                        setPageTitle("Create Return Quon");

                    }
                });
            }

            builder.show();
        }

    /**
     * Builds the pickup message from the driver tracking id, swapping two known ids for full
     * display names, and shows it for 5000 ms on the snackbar anchor. Both callers pass 2.
     */
    private void showReadyForPickupBar(int etaInMin) {


        String recipientName = AppUtils.driverTrackingDriverId;
        if (recipientName.equalsIgnoreCase("taylor")) {
            recipientName = "Taylor Brooks";
        } else if (recipientName.equalsIgnoreCase("jordan")) {
            recipientName = "Jordan Reyes";
        }

        String message = recipientName + " will pick you up in " + etaInMin
                + " minutes.";

        Snackbar snackbar = Snackbar.make(mSnackbarAnchor, message, 5000);
        snackbar.show();

    }

    Handler mHandler = mMessageHandler;

    /**
     * Records built by getNEMTTrips. The posted runnable reads this field when it runs, not when
     * it is posted.
     */
    String mNemtTripsData;
    // Separates the fields of one record in data exchanged with the web page
    private String mFieldSeparator = AppUtils.char14;
    // Separates the records in data exchanged with the web page
    private String mRecordSeparator = AppUtils.char15;

    /**
     * Shows the outcome of booking a return QuOn and reports it to analytics. On success, OK drops
     * the current fragment and opens the trips page.
     */
    private void showReturnQuonStatusAlert(final boolean isSuccess, String quonName) {
        Spanned message = null;
        if (isSuccess) {
            message = AppUtils.getSpannedText("Your return QuOn for <b>" + quonName + "</b> has been booked successfully.");
            if (getResources().getBoolean(R.bool.isSendAnalytics)) {
                //HIT ANALYTICS
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Return QuonCreated-SUCCESS")
                        .build());
                // END HIT ANALYTICS
            }
        } else {
            message = AppUtils.getSpannedText("Your return QuOn for <b>" + quonName + "</b> could not be booked.Please try again!");
            if (getResources().getBoolean(R.bool.isSendAnalytics)) {
                //HIT ANALYTICS
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Return QuonCreated-FAIL")
                        .build());
                // END HIT ANALYTICS
            }

        }


        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.app_name)
                .setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (isSuccess) {
                            removeCurrentFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("url", ServerUrl.baseUrl + "mMyTripsMyRydes.html");
                            loadFragment(bundle, "default");

                        }
                    }
                });
        builder.show();
    }



    /**
     * Closes the invite and update progress dialogs and shows whether the update worked. On
     * success, OK drops the current fragment and asks the page to refresh its QuOns.
     */
    private void showUpdateQuonAlert(final boolean isSuccess, String quonName) {

        String message;
        if (InviteFriendsScreen.mProgressDialog != null) {
            InviteFriendsScreen.mProgressDialog.dismiss();
        }
        if (UpdateRecipientsQuonWeb.mProgressDialog != null) {
            UpdateRecipientsQuonWeb.mProgressDialog.dismiss();
        }
        if (isSuccess) {
            message = "Quon " + "Updated" + " Successfully.";

        } else {
            message = "Quon could not be " + "Updated" + ".Please try again!";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.app_name)
                .setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (isSuccess) {
                            removeCurrentFragment();
                            sendRequestToWeb("Quon", "Refresh");
                        }
                    }
                });
        builder.show();
    }


   private void startTimeoutProcess(){

       // The interval equals the duration, so the timer gives a single result: onFinish after 30
       // seconds reports a timeout through loginFailed(true).
       mCountDownTimer= new CountDownTimer(30000,30000 ) {
           public void onTick(long millisUntilFinished) {
               //Intentionally Blank
           }

           public void onFinish() {
               mTimerRunning = false;
               loginFailed(true);
           }
       };

       // login is treated as failed if no response arrives within 30 seconds
       mCountDownTimer.start();
       mTimerRunning=true;

    }

    private void startLocationService(){


    }

    /**
     * Back on the last screen asks before leaving, by showing the exit dialog instead of finishing
     * at once.
     */
    private void webViewBack(){


        ExitAppDialog exitAppDialog = new ExitAppDialog(HomeScreen.this);
        exitAppDialog.getDialog();

    }


   /**
    * Fetches client data (5CMD) for "userId" and "community id" joined by char14.
    * GetUserClientData stores the NEMT fields from the reply.
    */
   public void GetUserClientDataUsingComm(String requestData){

       String[] params={requestData};
       AppUtils.executeAsyncTask(new GetUserClientData(), params);

    }

    /**
     *
     * Send Trip Feedback To Server
     *
     * @param tripData
     */
    public void SendTripFeedBackToServer(String tripData){
        // Goes through sHomeScreen's web view, which must be set, and escapes the trip data
        // because it is put inside single quotes.
        sHomeScreen.mContentWebView.loadUrl("javascript:RequestCommand_7RF('"+escapeForJsString(tripData)+"','"+"mobile"+"')");
    }

    /**
     * Escapes text for a single- or double-quoted JavaScript string inside a javascript: URL.
     * "it's 50%" becomes it\'s 50\x25. A null value becomes the text "null".
     */
    private static String escapeForJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '%': sb.append("\\x25"); break;
                case '<': sb.append("\\x3C"); break;
                case '>': sb.append("\\x3E"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * Stops the login timeout if one was started. Calling it more than once does no harm.
     */
    public void cancelTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Starts GPS updates when either provider is on. Otherwise it shows the location-settings
     * prompt, whose failures are only printed.
     */
    public void checkGpsStatus() {
        mLocationManager = (LocationManager) HomeScreen.this.getSystemService(LOCATION_SERVICE);
        mNewGPS = GPS.getInstance(this);
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            mNewGPS.startLocationUpdates();
        } else {
            try {
                checkLocationSettings();
            }
            catch (Exception e){
                e.printStackTrace();
            }
       }
    }

    /**
     * True when no LocationManager has been fetched yet or when either provider is on.
     */
    public boolean checkLocationSettingOpen() {
        if ((mLocationManager == null) || (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Marks the settings prompt as open; onActivityResult clears the mark for both outcomes. The
     * API client and settings request come from BaseActivity, and the result callback is this
     * activity.
     */
    public void checkLocationSettings() {
        AppUtils.isLocationSettingOpen=true;
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(BaseActivity.mGoogleApiClient, mLocationSettingsRequest);
        result.setResultCallback(this);
    }

    /**
     * Marks contacts as synced only when DataSource returns a non-null contact list.
     */
    @Override
    public void OnContactSyncSuccessfull() {
        if(mDataSource.getAllContacts() != null){
            mPreferencesManager.setValue(AppUtils.CONTACT_SYNCED, true);
        }
    }

    /**
     * A failed sync records nothing, so CONTACT_SYNCED stays false.
     */
    @Override
    public void OnContactSyncFailed() {

    }

    /**
     * Asks the page to check its login session. The call is queued on the web view.
     */
    public void checkLoginSession() {
        mContentWebView.post(new Runnable() {

            @Override
            public void run() {
                mContentWebView.loadUrl("javascript:checkLoginSession()");
            }
        });
    }

    @Override
    public void clearFragmentStack(int count) {
        // Pops until exactly count entries remain, so 0 empties the stack. Entries are popped
        // immediately so the count is current on each check; a pop that throws (such as after
        // the state was saved) ends the loop, as no later pop would succeed.
        while (getSupportFragmentManager().getBackStackEntryCount() > count) {
            try {
                getSupportFragmentManager().popBackStackImmediate();
            } catch (Exception ex) {
                ex.printStackTrace();
                break;
            }
        }
    }

    /**
     * Both methods queue a message, so the work runs on the handler's thread whatever thread calls
     * them.
     */
    public void clearSearch() {
        Message msg = new Message();
        msg.what = CLEARSEARCHVIEW;
        mHandler.sendMessage(msg);
    }

    public void clearWebViewHistory() {
        Message msg = new Message();
        msg.what = CLEARHISTORY_WEB;
        mHandler.sendMessage(msg);
    }


    /**
     * Stores a NEMT ride from char14 fields: pickup, appointment location, time, date, mobility,
     * escort count, alternate phone, return time and recurring data, in that order. Fields past
     * the ninth are ignored. A return time adds a second ride.
     */
    public void createNEMTTrip(String mNEMTrideData) {
        NEMTRide nemtRide = new NEMTRide();
        // Trip ids are "T" plus a number. With no stored rides the number starts at 1000;
        // otherwise it is one more than the last stored ride's number, so "T1004" gives "T1005".
        int tripId = 1000;

        ArrayList<NEMTRide> nemtRides = mDataSource.getAllNEMTRides();
        if ((nemtRides != null) && (nemtRides.size() > 0)) {
            NEMTRide lastNEMTRide = nemtRides.get(nemtRides.size() - 1);
            if (lastNEMTRide != null) {
                tripId = Integer.parseInt(lastNEMTRide.getTripId().replace("T", ""));
                tripId++;
            }
        }
        nemtRide.setTripId("T" + tripId);

        String[] nemtTripsData = mNEMTrideData.split(mFieldSeparator);

        for (int i = 0; i < nemtTripsData.length; i++) {
            switch (i) {
                case 0:
                    nemtRide.setPickupLocation(nemtTripsData[i]);
                    break;
                case 1:
                    nemtRide.setAppointmentLocation(nemtTripsData[i]);
                    break;
                case 2:
                    nemtRide.setAppointmentTime(nemtTripsData[i]);
                    break;
                case 3:
                    nemtRide.setAppointmentDate(nemtTripsData[i]);
                    break;
                case 4:
                    nemtRide.setMobility(nemtTripsData[i]);
                    break;
                case 5:
                    nemtRide.setEscortCount(nemtTripsData[i]);
                    break;
                case 6:
                    nemtRide.setAlternatePhone(nemtTripsData[i]);
                    break;
                case 7:
                    nemtRide.setReturnTime(nemtTripsData[i]);
                    break;
                case 8:
                    nemtRide.setSotripData(nemtTripsData[i]);
            }
        }

        if (nemtRide.getPickupLocation() != null) {
            mDataSource.createNEMTTrip(nemtRide);

            // The return ride swaps pickup and appointment, uses the return time as its
            // appointment time on the same date, and takes the next id, for example "T1006".
            if ((nemtRide.getReturnTime() != null) && (nemtRide.getReturnTime().length() > 0)) {
                NEMTRide nemtReturnTripRide = new NEMTRide();
                tripId++;
                nemtReturnTripRide.setTripId("T" + tripId);

                nemtReturnTripRide.setPickupLocation(nemtRide.getAppointmentLocation());
                nemtReturnTripRide.setAppointmentLocation(nemtRide.getPickupLocation());
                nemtReturnTripRide.setAppointmentTime(nemtRide.getReturnTime());
                nemtReturnTripRide.setAppointmentDate(nemtRide.getAppointmentDate());
                nemtReturnTripRide.setMobility(nemtRide.getMobility());
                nemtReturnTripRide.setEscortCount(nemtRide.getEscortCount());
                nemtReturnTripRide.setAlternatePhone(nemtRide.getAlternatePhone());
                nemtReturnTripRide.setSotripData(nemtRide.getSotripData());

                mDataSource.createNEMTTrip(nemtReturnTripRide);
            }
        }
    }


    /**
     * Resets only the silent-login retry count.
     */
    public void dismissProgressDialog()
    {
        attempt_count=0;
    }
    /**
     * Do a silent login
     */
    public void doSilentLogin() {

        // Reads the stored user id, password and cached login payload. A cached payload is
        // replayed; otherwise the credentials are sent.
        final String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        final String password = mPreferencesManager.getStringValue(AppUtils.USERPASSWORD, "");
        final String loginPayload = mPreferencesManager.getStringValue(AppUtils.LOGINPAYLOAD, "");

        RenreLioLogger.log(HomeScreen.this, "User Id ", userId);
        // The 30-second timeout is armed only for the credentials path.
        if(loginPayload==null || loginPayload.length()<=0){
            startTimeoutProcess();
        }

        mContentWebView.post(new Runnable() {
            @Override
            public void run() {
                if ((loginPayload != null) && (loginPayload.length() > 0)) {
                    RenreLioLogger.log(HomeScreen.this, "Login", "Data sent from cache");
                    mContentWebView.loadUrl("javascript:mobileLoginProcess('" + escapeForJsString(loginPayload) + "')");

                    String countryCode;
                    // The country code comes from the temporary ISO code when the
                    // uselocationDialog resource is true, otherwise from the user's ISO code. Both
                    // default to "US".
                    if (getResources().getBoolean(R.bool.uselocationDialog)) {
                          countryCode = mPreferencesManager.getStringValue(AppUtils.USERTEMPISOCODE, "US");
                    } else
                        countryCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "US");

                    mContentWebView.loadUrl("javascript:setCountryCode('" + escapeForJsString(countryCode) + "')");
                } else {
                    mContentWebView.loadUrl("javascript:DoMobileUserLogin('" + escapeForJsString(userId) + "','" + escapeForJsString(password) + "')");
                }
            }
        });
    }


    /**
     * Fetches the client's mobility when the network is up. sHomeScreen must be set, since its
     * receiver is the one checked.
     */
    public void getClientMobilityFromRydeLog() {
        if ((sHomeScreen != null) && (sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity))) {
            AppUtils.executeAsyncTask(new GetRydeLogMobility(), new String[0]);
        }
    }

    /**
     * Starts GPS updates when location is enabled, fetching the GPS instance first if needed, then
     * calls loadFragment for "requestjoincomm" with the flag in the Bundle.
     */
    public void getCommunityListByState(boolean isLocationEnable) {
        if (isLocationEnable) {
           if(mNewGPS==null)
           {
               mNewGPS = GPS.getInstance(mActivity);
           }
            mNewGPS.startLocationUpdates();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLocationEnable", isLocationEnable);
        loadFragment(bundle, "requestjoincomm");



    }


    /**
     * Returns "M/D/YYYY", char14, "H:M" without zero padding. Calendar months start at 0, hence
     * the +1, and a minute of 7 gives "7", not "07".
     */
    public String getDeviceCurrentDateTime() {
        Calendar calendar = Calendar.getInstance();

        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int year = calendar.get(Calendar.YEAR);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        String currentDate = null;
        try {

            currentDate = Integer.toString(month + 1) + "/" + Integer.toString(day) + "/" + Integer.toString(year) + mFieldSeparator + Integer.toString(hour) + ":" + Integer.toString(minute);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return  currentDate;
    }


    /**
     * Returns the device id, the ostype string and the user's phone, joined by char14.
     */
    public String getDeviceIdandType() {
        String deviceIdandName = mPreferencesManager.getStringValue(AppUtils.user_device_id,"") +
                mFieldSeparator + getString(R.string.ostype) + mFieldSeparator + mPreferencesManager.getStringValue(AppUtils.USERPHONE,"");
        return deviceIdandName;
    }


    /**
     * Sends every stored NEMT ride to the page as char15-separated records of nine char14 fields,
     * ordered by date and then by time. An empty store sends "".
     */
    public void getNEMTTrips() {
        ArrayList<NEMTRide> nemtRides = mDataSource.getAllNEMTRides();
        if ((nemtRides != null) && (nemtRides.size() > 0)) {
            try {
                // Collections.sort is stable, so sorting by time and then by date orders rides by
                // date and keeps time order within one date. Times compare as text, ignoring case;
                // dates by their value, as DataSource reads them.
                Collections.sort(nemtRides, new Comparator<NEMTRide>() {
                    @Override
                    public int compare(NEMTRide o1, NEMTRide o2) {
                        return o1.getAppointmentTime().compareToIgnoreCase(o2.getAppointmentTime());
                    }
                });

                Collections.sort(nemtRides, new Comparator<NEMTRide>() {
                    @Override
                    public int compare(NEMTRide o1, NEMTRide o2) {
                        return DataSource.sortableDate(o1.getAppointmentDate())
                                .compareTo(DataSource.sortableDate(o2.getAppointmentDate()));
                    }
                });
            } catch (Exception e) {
            }
        }
        mNemtTripsData = "";

        if ((nemtRides != null) && (nemtRides.size() > 0)) {
            for (NEMTRide nemtRide : nemtRides) {
                mNemtTripsData += nemtRide.getTripId() + mFieldSeparator + nemtRide.getPickupLocation() + mFieldSeparator + nemtRide.getAppointmentLocation() + mFieldSeparator + nemtRide.getAppointmentTime() + mFieldSeparator + nemtRide.getAppointmentDate() + mFieldSeparator + nemtRide.getMobility() + mFieldSeparator + nemtRide.getEscortCount() + mFieldSeparator + nemtRide.getAlternatePhone() + mFieldSeparator + nemtRide.getSotripData() + mRecordSeparator;
            }
            // Drops the last character, the final record separator. This relies on that separator
            // being one character long.
            mNemtTripsData = mNemtTripsData.substring(0, mNemtTripsData.length() - 1);
        }

        mContentWebView.post(new Runnable() {
            @Override
            public void run() {
                mContentWebView.loadUrl("javascript:mSetNemtTripsData('" + escapeForJsString(mNemtTripsData) + "')");
            }
        });
    }

    /**
     * Uses cached polylines when there are any: stops with ETAs are fetched only when IsShowStop
     * is "Y", otherwise the cache is applied directly. Without a cache, the polyline is fetched
     * first and arrives as 601RP.
     */
    public void getPolyLinesAndStopsWithETA(String routeId) {
        if ((AppUtils.aRoutePolyLines != null) && (AppUtils.aRoutePolyLines.length() > 0)) {
            String showStop = mPreferencesManager.getStringValue(AppUtils.IsShowStop, "");
            if ((showStop != null) && (showStop.equalsIgnoreCase("Y"))) {
                String strURL = "GetAllStopsWithETAForRoute?data=" + routeId;
                String[] params = {strURL};
                AppUtils.executeAsyncTask(new GetAllStopsWithETAForRoute(), params);
            } else {
                processWithoutStopsRoutesAndPolylines("ok");
            }
        } else {
            String strURL = "GetRoutePolyline?data=" + routeId;
            String[] params = {strURL};
            AppUtils.executeAsyncTask(new GetRoutePolyline(), params);
        }
    }

    /**
     * Goes straight to dealGPS when coarse location is granted. Otherwise it shows the rationale
     * dialog or requests the permission, and a grant calls dealGPS later.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void getReadLocationPermission(boolean isCallFromWeb) {
        mIsCallFromWeb = isCallFromWeb;
        // The call origin is kept in mIsCallFromWeb for use after the permission flow.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            dealGPS();
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            provideAccessLocationExplanation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
        }
    }


    /**
     * Returns 1 only for user type 1 with a recent history item in the web view, otherwise 0.
     */
    public int getWebViewHistoryItem() {
        int selectedTabHistoryCount = 0;
        WebViewHistoryItem lastLinkItem = mContentWebView.getRecentHistoryItem();

        if ((mUserType == 1)&&( lastLinkItem!=null)) {

            selectedTabHistoryCount = 1;
        }
        return selectedTabHistoryCount;
    }


    /**
     * Runs BaseActivity's back handling first. The extra history read happens only on the QRydes
     * tab.
     */
    @Override
    public void handleBackButton() {
        super.handleBackButton();

        if (mSelectedTabType == RenreLioWebView.TabType.QRydes) {
            mContentWebView.getRecentHistoryItem();
        }
    }

    /**
     * "1" asks for back navigation, while any other value containing "0" carries a title as "0",
     * char14, "title". A missing title part is ignored.
     */
    public void handleBackCallFromWebJS(String pageType) {
        if (pageType.equalsIgnoreCase("1")) {
            // With more than one history entry, the current one is dropped. If the previous page
            // is a Nemt page, the NEMT screen is rebuilt on its first tab; otherwise the web view
            // goes back.
            if (mContentWebView.getRecentHistoryCount() > 1) {
                mContentWebView.removeUrlFromHistory();
                WebViewHistoryItem mLastLinkItem = mContentWebView.getHistoryItem();

                if (mLastLinkItem != null && mLastLinkItem.getUrl().contains("Nemt")) {

                    mContentWebView.clearRecentHistory();
                    clearFragmentStack(0);
                    loadNEMTApp(0, false);
                    setHomeScreenCheckedItem(1);
                } else {
                    mContentWebView.goBack();
                }
            } else {

                // With one entry left, a Nemt page asks before exit. Any other page clears history
                // and lets the activity handle back.
                WebViewHistoryItem mLastLinkItem = mContentWebView.getHistoryItem();
                if (mLastLinkItem != null && mLastLinkItem.getUrl().contains("Nemt")) {
                    ExitAppDialog exitAppDialog = new ExitAppDialog(HomeScreen.this);
                    exitAppDialog.getDialog();
                } else {

                    mContentWebView.clearRecentHistory();
                    onBackPressed();


                }
            }
        } else if (pageType.contains("0")) {
            String[] pageExtras = pageType.split(mFieldSeparator);

            try {
                setPageTitle(pageExtras[1]);
            } catch (Exception e) {
            }
        }


    }

    // receives the payment requests posted by loadPayment
    Handler handler = mMessageHandler;

    /**
     * Native back handling for web and fragment screens. Failures anywhere inside are dropped
     * without notice.
     */
    public void handleBackNavigation() {
        try {
            // A Nemt web page asks before exit, and the booking payment screen returns to the home
            // state. Both end the method.
            if (AppUtils.getActiveFragment(this) != null && AppUtils.getActiveFragment(this) instanceof WebViewFragment && currentPageUrl.contains("Nemt")) {
                ExitAppDialog exitAppDialog = new ExitAppDialog(this);
                exitAppDialog.getDialog();
                return;
            } else if (AppUtils.getActiveFragment(this) != null && AppUtils.getActiveFragment(this) instanceof PaymentFromBooking) {
                redirectToHomeScreen();
                return;
            }

            // The URL is read only when the web view reports a history item, otherwise it stays
            // "".
            WebViewHistoryItem webViewHistoryItem = mContentWebView.getHistoryItem();
            String url = "";
            if (webViewHistoryItem != null) {
                url = mContentWebView.getUrl();
            }

            if (mUserType == 1 && AppUtils.getActiveFragment(this) instanceof WebViewFragment && url != null && url.length() > 0) {

                // Pages outside the list get the page's own back handler, run 1000 ms after the
                // keyboard is hidden.
                if (!AppUtils.stringContainsItemFromList(url, urlListwithNoBackHandlers)) {

                    AppUtils.hideActivityKeyboard(mActivity);
                    new CountDownTimer(1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            mContentWebView.loadUrl("javascript:redirectToBack()");
                        }
                    }.start();

                } else if (url.contains("mQAvlTracker")) {
                    mContentWebView.removeUrlFromHistory();
                    mContentWebView.goBack();
                    setPageTitle(tempWebPageTitle);

                } else if (url.contains("RenreLioLegal")) {
                    mContentWebView.removeUrlFromHistory();
                    webViewHistoryItem = mContentWebView.getHistoryItem();
                    String urlTemp = "";
                    if (webViewHistoryItem != null) {
                        urlTemp = webViewHistoryItem.getUrl();
                    }
                    if (urlTemp.contains("Nemt")) {
                        mContentWebView.clearRecentHistory();
                        clearFragmentStack(0);
                        loadNEMTApp(0, false);
                        setHomeScreenCheckedItem(1);
                        return;
                    } else {
                        onBackPressed();
                    }

                } else {
                    onBackPressed();
                }

            } else {

                // A multimodal search screen with child fragments pops its own child first.
                if (AppUtils.getActiveFragment(this) != null
                        && AppUtils.getActiveFragment(this) instanceof MultiModalSearchItemFragment) {
                    MultiModalSearchItemFragment multiModalFragment = MultiModalSearchItemFragment.mMultiModalSearchItemFragment;
                    if (multiModalFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                        multiModalFragment.removeChildFragment();
                        return;
                    }
                }
                onBackPressed();

                // The count is read after onBackPressed. Only when at most one entry remains do
                // the Nemt and mManageRydes checks run.
                int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
                if (backStackCount > 1) {
                    RenreLioLogger.log(this, "backStack Count", "" + backStackCount);
                } else if (url.contains("Nemt")) {

                    mContentWebView.clearRecentHistory();
                    clearFragmentStack(0);
                    loadNEMTApp(0, false);
                    setHomeScreenCheckedItem(1);
                    return;

                } else if (url.contains("mManageRydes")) {

                    if (mActivity.mSearchView != null) {
                        try {
                            mActivity.collapseSearchView();
                            mActivity.clearSearchViewData();
                            mActivity.mSearchView.setVisibility(View.VISIBLE);
                            mActivity.setPageTitle("Manage Rides");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Handle backpress
     */
    public boolean handleBackkeyPress() {

        // On the home or map screen, back pops a fragment while more than one is stacked, and
        // otherwise shows the exit dialog. Every other screen goes through handleBackNavigation.
        // It returns true on every path.
        if (AppUtils.getActiveFragment(this) instanceof HomeScreenFragment
                || AppUtils.getActiveFragment(this) instanceof MapActivity) {
            int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
            RenreLioLogger.log(this, "Webview type", "" + backStackCount);
            if (AppUtils.getActiveFragment(this) instanceof WebViewFragment && sHomeScreen.getWebViewHistoryItem() > 0) {
                mContentWebView.removeUrlFromHistory();
                mContentWebView.goBack();
            } else if (backStackCount > 1) {
                RenreLioLogger.log(this, "Webview type", "" + backStackCount);
                removeCurrentFragment();
            } else {
                webViewBack();
            }
        } else {
            handleBackNavigation();
        }
        return true;
    }

    /**
     * Handle message received from webview
     *
     * @param data
     */
    public void handleNavigation(String data) {
        // Queues the web page's back request, so handleBackCallFromWebJS runs on the handler's
        // thread.
        Message msg = new Message();
        msg.what = NAVIGATE_BACK;
        Bundle bundle = new Bundle();
        bundle.putString("message", data);
        msg.obj = bundle;
        handler.sendMessage(msg);
    }

    /**
     * Handles showing / hiding of progress bar during page load and setting of page title
     *
     * @param showProgressBar : value of 'true' for showing progress bar and 'false' for hiding it
     * @param titleOfThePage  : title of the page to be updated
     */
    public void handlePageLoad(boolean showProgressBar, String titleOfThePage) {

        // While loading, the web view stops taking focus in touch mode. Errors from showing the
        // bar are ignored.
        if (showProgressBar) {
            mContentWebView.setFocusableInTouchMode(false);
            try {
                mProgressBar.show();
            } catch (Exception ignored) {

            }
        } else {
            mProgressBar.hide();
            // When loading ends on a WebViewFragment, a hidden web view is shown again if it has a
            // URL that is not mQRydesMenu.html.
            if (AppUtils.getActiveFragment(this) instanceof WebViewFragment) {
                if (mContentWebView.getVisibility() == View.GONE || mContentWebView.getVisibility() == View.INVISIBLE) {
                    if (mContentWebView.getUrl() != null && mContentWebView.getUrl().length() > 0 && !mContentWebView.getUrl().contains("mQRydesMenu.html")) {

                        mContentWebView.setVisibility(View.VISIBLE);
                    }
                }
            }
            // A "page not found" title switches to the bundled failure page and the app name.
            if (titleOfThePage != null && titleOfThePage.equalsIgnoreCase(getString(R.string.webpage_not_found))) {
                setPageTitle(getResources().getString(R.string.app_name));
                mContentWebView.loadUrl("file:///android_asset/connectionfailureMenu.html");
            } else {
                setPageTitle(titleOfThePage);
                // The title set just above is overwritten with "RenreLio" for this page, and the home
                // button is shown.
                if (titleOfThePage != null && titleOfThePage.equalsIgnoreCase("Medicaid Trip")) {
                    mHomeButton.setVisibility(View.VISIBLE);
                    setPageTitle("RenreLio");
                }

                mContentWebView.setClickable(true);
                mContentWebView.setFocusableInTouchMode(true);
            }
        }
    }

    /**
     * Posts a message asking to show or hide the alert icon
     *
     * @param identifier : indicates which alert the status applies to
     * @param status     : status of the alert icon
     */
    public void handleShowAlertStatus(String identifier, String status) {
        // The identifier is lowercased here because the keys in showAlertDialog's switch are
        // lowercase.
        Message msg = new Message();
        msg.what = SHOWALERT_DIALOG;
        Bundle bundle = new Bundle();
        bundle.putString("identifier", identifier.toLowerCase());
        bundle.putString("status", status);
        msg.obj = bundle;
        handler.sendMessage(msg);
    }

    /**
     * INVITEFRIENDS_QUON is posted with no data attached.
     */
    public void loadInviteFriendsQuon() {
        Message msg = new Message();
        msg.what = INVITEFRIENDS_QUON;
        handler.sendMessage(msg);
    }

    /**
     * Hides the fragment container and shows the web layout. The web view itself is shown only
     * when it has a URL that is not mQRydesMenu.html.
     */
    @Override
    public void hideFragmentContainer() {
        if (mFragmentContainer != null) {
            mFragmentContainer.setVisibility(View.GONE);
        }
        if (mContentWebView != null && mContentWebView.getUrl() != null) {
            if (!mContentWebView.getUrl().contains("mQRydesMenu.html")) {
                mContentWebView.setVisibility(View.VISIBLE);
            }
            rlWebView.setVisibility(View.VISIBLE);
        }
        rlWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Maps a destination name to a new fragment and pushes it with addFragment, using the name as
     * its tag. Names with no case open a WebViewFragment.
     */
    @Override
    public void loadFragment(Bundle bundle, String destination) {
        // A null destination returns before anything, the subtitle update included.
        if (destination == null) return;

        BaseFragment fragment = null;
        switch (destination) {
            case "homescreen":
                fragment = HomeScreenFragment.newInstance(bundle);
                break;
            case "communitymaptraker":
                fragment = BusTrackerMapFragment.newInstance(bundle);
                break;
            case "bustrackerscreen":
                fragment = MapActivity.newInstance(bundle);
                break;
            case "mobilityprofile":
                fragment = MobilityProfileFragment.newInstance(bundle);
                break;
            case "drivertracking":
                fragment = DriverTrackerFragment.newInstance(bundle);
                break;
            case "publicdrivertracking":
                fragment = PublicDriverTrackerFragment.newInstance(bundle);
                break;
            case "qrcode":
                fragment = QRCodeFragment.newInstance(bundle);
                break;
            case "announcements":
                fragment = AnnouncementFragment.newInstance(bundle);
                break;
            case "payments":
                fragment = Payments.newInstance(bundle);
                break;
            // These destinations create no fragment, so nothing is pushed for them.
            case "community":
            case "communityservices":
            case "requestjoincomm":
            case "joinedcommunity":
            case "purchasedcards":
                break;
            case "requestmorecommunity":
                fragment = MoreCommunitiesFragment.newInstance(bundle);
                break;
            case "heartbeatrecipients":
                fragment = HeartbeatRecipientsScreen.newInstance(bundle);
                break;
            case "updaterecipient":
                fragment = UpdateRecipientScreen.newInstance(bundle);
                break;
            case "updatequonrequest":
                fragment = UpdateRecipientsQuonWeb.newInstance(bundle);
                break;
            case "qbeats":
                fragment = HeartBeatScreen.newInstance();
                break;
            case "edit_qbeat":
                fragment = EditRenreLioLabel.newInstance(bundle);
                break;

            case "registerrydelogclient":
                fragment = RegisterRydeLogClient.newInstance(bundle);
                break;
            case "lyftride":
                fragment = LyftRideSelectFragment.newInstance(bundle);
                break;
            case "AutoRideRequest":
                fragment = AutoRideRequestFragment.newInstance(bundle);
                break;
            case "communityqcards":
                fragment = WebViewFragment2.newInstance(bundle);
                break;
            case "buspasses":
                fragment = BusPasses.newInstance(bundle);
                break;
            case "buspassesdetails":
                fragment = BusPassDetail.newInstance(bundle);
                break;
            case "pasttrips":
                fragment = PastTripsParent.newInstance(bundle);
                break;
            case "pasttripdetail":
                fragment = PastTripDetail.newInstance(bundle);
                break;
            case "autorideinfo":
                fragment = AutorideInfoFragment.newInstance(bundle);
                break;
            case "heartline_map":
                fragment = HeartlineMapFragment.newInstance(bundle);
                break;
            case "heartlines":
                fragment = PrivateHeartlinesScreen.newInstance(bundle);
                break;
            case "ridefeedback":
                fragment = FeedbackFragment.newInstance(bundle);
                break;
            case "settings":
                fragment = SettingsFragment.newInstance(null);
                break;
            case "invitefriends":
                fragment = InviteFriendsScreen.newInstance(bundle);
                break;
            case "nemtregistration":
                fragment = NEMTRegistrastionFragment.newInstance(bundle);
                break;
            case "setlocation":
                fragment = SetLocationFragment.newInstance(null);
                break;
            case "settimedate":
                fragment = SetTimeDateFragment.newInstance(null);
                break;
            case "setreturntriptime":
                fragment = SetReturnTimeDateFragment.newInstance(bundle);
                break;
            case "selectmobility":
                fragment = SelectMobilityFragment.newInstance(null);
                break;
            case "selectcountry":
                fragment = SelectCountryScreen.newInstance(null);
                break;
            case "updatephonefragment":
                fragment = UpdatePhoneNumberFragment.newInstance(null);
                break;
            case "resetpassword":
                fragment = ResetPasswordFragment.newInstance(bundle);
                break;
            case "communityroutelist":
                fragment = RoutesToggleFragment.newInstance();
                break;
            case "multimodalsearchitem":
                fragment = MultiModalSearchItemFragment.newInstance(bundle);
                break;
            case "privatemultimodalsearchitem":
                fragment = PrivateMultiModalSearchItemFragment.newInstance(bundle);
                break;
            case "futuretrips":
                fragment = FutureTripsParent.newInstance(bundle);
                break;
            case "futuretripdetail":
                fragment = FutureTripDetailNew.newInstance(bundle);
                break;
            case "futuremultimodaltripdetail":
                fragment = FutureMultiModalTripDetail.newInstance(bundle);
                break;
            case "destination":
                fragment = SelectDestinationFragment.newInstance(bundle);
                break;
            case "scanqrcode":
                scanQRCode();
                break;
            case "pt1saddressfragment":
                fragment = PT1sAddressFragment.newInstance(bundle);
                break;
            case "searchresult":
                fragment = SearchResultFragment.newInstance(bundle);
                break;
            case "booktripconfirmation":
                fragment = BookTripConfirmationFragment.newInstance(bundle);
                break;
            case "payviapayments":
                fragment = PayViaPayments.newInstance(bundle);
                break;
            case "paytm":
                fragment = PayWithPaytm.newInstance(bundle);
                break;
            case "payviapaymentsatbook":
                fragment = PaymentFromBooking.newInstance(bundle);
                break;
            case "UpdatePhoneSmsOTPSFragment":
                fragment = UpdatePhoneSmsOTPSFragment.newInstance(bundle);
                break;
            case "bookpt1tripconfirmation":
                fragment = BookPt1TripConfirmationFragment.newInstance(bundle);
                break;
            case "trippurpose":
                fragment = SelectTripPurposeFragment.newInstance(bundle);
                break;
            case "fundingsource":
                fragment = SelectFundingSourceFragment.newInstance(bundle);
                break;
            case "transactions":
                fragment = PaymentsParent.newInstance(bundle);
                break;
            // "tracker" pushes nothing itself. It stores the community, resets the route state and
            // requests its services (11PL) with "id", char14 and "COMMUNITY"; the reply continues
            // in processPayload_11PL. The Bundle must hold a "community" item, or getId throws.
            case "tracker":

                if (bundle != null) {
                    mCommunityItem = (CommunityItem)
                            bundle.getSerializable("community");
                    mCommId = mCommunityItem.getId();
                    routeViewModels = new ArrayList<>();
                    communityPageIndex = 0;
                    if (networkChangeReceiver.isNetworkAvailable(mActivity)) {
                        new GetCommunityServices_11PL(mActivity).requestData(mCommId +
                                AppUtils.char14 + "COMMUNITY", true);
                    }
                }
                break;
            default:
                fragment = WebViewFragment.newInstance(bundle);
                break;
        }

        if (fragment != null) {
            addFragment(fragment, destination);
        }
        // The subtitle is hidden for every non-null destination, even those that push nothing.
        setSubTitleVisibility(false);
    }

    /**
     * Route paging state, reset whenever "tracker" opens a community.
     */
    int communityPageIndex;
    ArrayList<RouteToggleViewModel> routeViewModels;

    /**
     * Dismisses only the bar kept in the snackbar field.
     */
    public void hideSnackBar() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    /**
     * Leave community
     */
    public void leaveCommunity(CommunityItem item) {
        // Sends 20DM with "user id", "user id" and "community id" joined by char14. A missing id
        // shows an error, and being offline shows the internet dialog. Any failure is only
        // printed.
        try {
            String char14 = AppUtils.char14;
            if (AppUtils.isConnectedToInternet(mActivity)) {

                String id = "";
                if (item.getId() != null) {
                    id = item.getId();
                }

                if (id.length() > 0) {
                    String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
                    String communityDetails = userId + char14 + userId + char14 + id;

                    AppUtils.executeAsyncTask(new LeaveCommunityTask(), new String[]{communityDetails});
                } else {
                    AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_process_request));
                }
            } else {
                AppUtils.showInternetFailureDialog(mActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes the global layout listener after the first layout pass
     *
     * @param root
     */
    public void initAndStart(final LinearLayout root) {

        // The listener removes itself on the first global layout pass, so it runs at most once.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                removeOnGlobalLayoutListener(root, this);
            }
        });
    }

    /**
     * Opens the NEMT web screen with three tabs: book, manage and authorizations. Index 0 loads
     * booking; any other index loads the manage page, listing recurring trips when isUpcomingTrip
     * is true and single trips otherwise.
     */
    public void loadNEMTApp(int index, boolean isUpcomingTrip) {



        // The existing tabs are cleared before the new list is set.
        mSlidingTablayout.clearItemList();

        boolean isSlideTabEnable = false;

        Bundle bundle = new Bundle();

        ArrayList<SlideItem> itemList = new ArrayList<>();

        SlideItem slideItem1 = new SlideItem("Book\n" + " Trip", isSlideTabEnable, ServerUrl.nemtBaseUrl + "mNemtBookRide.html");
        SlideItem slideItem2 = new SlideItem("Manage\n" + " Trips", isSlideTabEnable, ServerUrl.nemtBaseUrl + "mNemtManageRide.html?type=trips");
        SlideItem slideItem3 = new SlideItem("Authorizations", isSlideTabEnable, ServerUrl.nemtBaseUrl + "mNemtPt1s.html");

        itemList.add(slideItem1);
        itemList.add(slideItem2);
        itemList.add(slideItem3);

        bundle.putSerializable("tablist", itemList);

        bundle.putInt("index", index);

        if (index == 0) {
            bundle.putString("url", ServerUrl.nemtBaseUrl + "mNemtBookRide.html");
        } else {

            if(isUpcomingTrip) {
                bundle.putString("url", ServerUrl.nemtBaseUrl + "mNemtManageRide.html?type=" + "recurring");

            }else{
                bundle.putString("url", ServerUrl.nemtBaseUrl + "mNemtManageRide.html?type=" + "trips");

            }
        }

        bundle.putString("title", "RenreLio");


        loadFragment(bundle, "default");
    }

    // Payment processing url
    public void loadPayment(String paymentData) {

        // The payment data is split on the calling thread, so it needs at least "trip id" and
        // "amount" joined by char14. With fewer parts it throws before anything is queued.
        Message msg = new Message();
        msg.what = LOADPAYMENTFRAGMENT;

        String[] paymentParts = paymentData.split(AppUtils.char14);
        Bundle b = new Bundle();
        b.putString("tripid", paymentParts[0]);
        b.putString("amount", paymentParts[1]);
        msg.obj = b;
        handler.sendMessage(msg);


    }

    // load webview with given url
    public void loadWebViewWithUrl(final String url) {

        // The web view's cache is cleared on every call, before the URL is loaded.
        mContentWebView.clearCache(true);


        // about:blank loads even offline. Any other URL needs a connection; without one, or with a
        // null URL, the failure page is shown.
        if (url != null && (url.equalsIgnoreCase("about:blank") || AppUtils.isConnectedToInternet(this))) {

            mContentWebView.post(new Runnable() {
                @Override
                public void run() {
                    mContentWebView.loadUrl(url);
                }
            });
        } else {

            // no url or no internet connection; the failure page's Retry reloads the url
            if (url != null) currentPageUrl = url;
            handlePageLoad(false, getString(R.string.webpage_not_found));
        }


    }

    //Callback is forwarded, when a web api call fails.
    @Override
    public void onRequestFailed(String requestId, String errorMsg) {
        // Every BaseFragment hears about every failed request, whichever fragment made it.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) ((BaseFragment) fragment).onRequestFailed(requestId, errorMsg);
        }
    }

    //Callback is forwarded, when a web api is called successfully.
    @Override
    public void onRequestSuccessful(String requestId, String jsonObjectPayload) {
        // Handles six request ids here and forwards every other id, 601SE included, to the
        // BaseFragments. Payloads are "id~body", and the handlers below take part 1.
        if (requestId.equalsIgnoreCase("106MC")) {
            processCommunityPayload(jsonObjectPayload.split("~")[1]);
        } else if (requestId.equalsIgnoreCase("48SF")) {


            // A 48SF reply with stops is kept and opens the India booking page, which later asks
            // for the stops through setStops.
            String replyParts[] = jsonObjectPayload.split("~");

            if(!replyParts[1].equalsIgnoreCase("NO_DATA_FOUND")){
                        sHomeScreen.stopsPayload = replyParts[1];
                        Bundle b = new Bundle();
                        b.putString("url", ServerUrl.baseUrl + "mBookRideIndia.html");
                        sHomeScreen.loadFragment(b, "default");


            }else{
                AppUtils.showAlertDialog(mActivity,"No routes available for this Agency");

            }


        } else if (requestId.equalsIgnoreCase("11PL")) {
            processPayload_11PL(jsonObjectPayload);
        } else if (requestId.equalsIgnoreCase("8BTC")) {
            String replyParts[] = jsonObjectPayload.split("~");
            processPayload_8BTC(replyParts[1]);
        } else if (requestId.equalsIgnoreCase("20AC")) {
            System.out.println("20AC :: on HOME SCREEN :: " + jsonObjectPayload);
            String[] replyParts = jsonObjectPayload.split("~");
            processStateCommunityList_20AC(replyParts[1]);
        } else if (requestId.equalsIgnoreCase("601R")) {
            processPayload_601R(jsonObjectPayload);
        } else if (requestId.equalsIgnoreCase("601RP")) {
            // The segments are kept where getPolyLinesAndStopsWithETA looks for them, then put on the
            // selected system's routes. A failed request ("601RP~") keeps nothing.
            try {
                AppUtils.aRoutePolyLines = new JSONArray(jsonObjectPayload.substring(jsonObjectPayload.indexOf('~') + 1));
                processWithoutStopsRoutesAndPolylines("ok");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            // Forwarding the global request callback to the fragments
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            if (fragmentList != null) {

                for (Fragment fragment : fragmentList) {
                    try {
                        if (fragment instanceof BaseFragment) {
                            ((BaseFragment) fragment).onRequestSuccessful(requestId, jsonObjectPayload);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

        }

    }

    @Override
    public void onTabClick(View view, int position) {

    }

    /**
     * Handles login failures. A timeout may retry the silent login; a rejected login resets the
     * count and shows the wrong-credentials alert. Nothing happens once the activity is finishing.
     */
    public void loginFailed(boolean isTimeOut) {

        if (isFinishing()) {
            return;
        }
        RenreLioLogger.log(this, "LoginFailed", "TimeOout " + isTimeOut);
        // Runs on the UI thread whatever thread reports the failure.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isTimeOut) {
                    // Only user type 4 retries, and only while attempt_count is below max_attempt.
                    // With a limit of 3, three timeouts retry and the fourth resets the count.
                    if (attempt_count < getResources().
                            getInteger(R.integer.max_attempt) &&
                            mPreferencesManager.getIntValue(AppUtils.USERTYPE, 1) == 4) {
                        attempt_count++;
                        doSilentLogin();
                    } else {
                        attempt_count = 0;
                    }
                } else {
                    dismissProgressDialog();
                    AppUtils.showAlertDialog(HomeScreen.this, getString(R.string.incorrect_username_password));

                }

            }
        });


    }

    /**
     * Forwards every result to all fragments first, then handles request code 1, the
     * location-settings prompt.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

        if (fragmentList != null) {

            for (Fragment fragment : fragmentList) {
                try {
                    fragment.onActivityResult(requestCode, resultCode, data);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        // OK reopens the community list with location enabled when the community dialog asked for
        // it, and starts updates when dealGPS asked. The progress bar then shows for 3000 ms
        // before the default community is checked again.
        if (requestCode == 1) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    RenreLioLogger.log(this, "RESULT_OK", "User agreed to make required location settings changes.");
                    if (mIsCallFromSelectMobility)
                        getCommunityListByState(true);
                    if (onLocationServiceFromHome) {
                        mNewGPS.startLocationUpdates();
                    }
                    onLocationServiceFromHome = false;

                    new CountDownTimer(3000, 3000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            sHomeScreen.mProgressBar.show();
                        }

                        @Override
                        public void onFinish() {
                            sHomeScreen.mProgressBar.hide();
                            AppUtils.isLocationSettingOpen = false;
                            HomeScreenFragment homeFragment = HomeScreenFragment.mHomeScreenFragment;
                            if (homeFragment != null)
                                homeFragment.checkDefaultCommunity();

                        }
                    }.start();

                    break;
                // A refusal reopens the community list with location disabled when needed, then
                // clears both flags and checks the default community at once.
                case Activity.RESULT_CANCELED:
                    RenreLioLogger.log(this, "RESULT_CANCELED", "User chose not to make required location settings changes.");
                    if (mIsCallFromSelectMobility)
                        getCommunityListByState(false);
                    onLocationServiceFromHome = false;
                    AppUtils.isLocationSettingOpen = false;
                    HomeScreenFragment homeFragment = HomeScreenFragment.mHomeScreenFragment;
                    if (homeFragment != null)
                        homeFragment.checkDefaultCommunity();

                    break;
            }
        }

    }

    /**
     * The order matters. The views must be bound and mActivity and sHomeScreen set before initIds,
     * and networkChangeReceiver must be assigned before the token and joined-community requests
     * that read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = getLayoutInflater().inflate(R.layout.activity_homescreen, null);
        // Binding happens on the inflated view, which is then added to rlContainer.
        ButterKnife.bind(this, mView);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        mContainerLayout = findViewById(R.id.rlContainer);
        mContainerLayout.addView(mView);

        mActivity = HomeScreen.this;
        sHomeScreen = this;

        AppUtils.isLogoutTriggered = false;
        onLocationServiceFromHome = false;
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this, HomeScreen.class));

        // The base URL is the stored site URL followed by the stored website version. The NEMT
        // base URL is the resource URL followed by the stored NEMT version.
        ServerUrl.baseUrl = mPreferencesManager.getStringValue(AppUtils.url_website, "")
                + mPreferencesManager.getStringValue(AppUtils.website_version, "");

        ServerUrl.nemtBaseUrl = getString(R.string.nemt_base_url);
        ServerUrl.nemtBaseUrl = ServerUrl.nemtBaseUrl + mPreferencesManager.getStringValue(AppUtils.nemt_version, "");



        // A stored maps key wins, and MAPS_KEY_TEMP is used when none is stored. Places must be
        // initialised before the client is created.
        AppUtils.MAPS_KEY = mPreferencesManager.getStringValue(AppUtils.MAPS_API_KEY, "");

        String mapsKey = "";
        if (AppUtils.MAPS_KEY != null && AppUtils.MAPS_KEY.length() > 0) {
            mapsKey = AppUtils.MAPS_KEY;
        } else {
            mapsKey = AppUtils.MAPS_KEY_TEMP;
        }

        // Initialize the SDK
        Places.initialize(getApplicationContext(), mapsKey);

        // Create a new Places client instance
        placesClient = Places.createClient(getApplicationContext());
        token = AutocompleteSessionToken.newInstance();

        initIds();
        setupWebView();


        Bundle bundle = getIntent().getExtras();

        mTracker = ((RenreLio) getApplication()).getDefaultTracker();
        if (getResources().getBoolean(R.bool.isSendAnalytics)) {
            mTracker.setScreenName("HomeScreen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        AutoRideActivity.sAutoCounter = 0;
        // User type 1 starts on the bus tracker. The stack is cleared, the tracker URL and AVL
        // frequency come from preferences, and the system worker is set to the tracker name in
        // lower case.
        if (mUserType == 1) {
            clearFragmentStack(0);
            SystemWorker worker;
            String orgName, trackerbaseurl, freq;
            String Qrydetrackerurl;
            Bundle trackerArgs=null;
            // The branches differ only in trackerArgs, which carries "pt" when the activity was
            // opened from a push and is null otherwise.
            if (bundle != null && bundle.getString("pt") != null) {
                trackerArgs = new Bundle();
                trackerArgs.putString("pt", bundle.getString("pt"));
                mPreferencesManager.getStringValue(AppUtils.TrackerId, "");
                orgName = mPreferencesManager.getStringValue(AppUtils.TrackerName, "");
                trackerbaseurl = mPreferencesManager.getStringValue(AppUtils.TrackerBaseUrl, "");
                freq = mPreferencesManager.getStringValue(AppUtils.TrackerAvlDataFrequency, "");

                Qrydetrackerurl = trackerbaseurl;
                AppUtils.QMapRestUrl = Qrydetrackerurl;
                mPreferencesManager.setValue(AppUtils.URL_TRACKING_AVLDATA, Qrydetrackerurl);
                if (freq.length() > 0) {
                    // The stored frequency is in seconds, so "15" becomes 15000 ms. An empty value
                    // leaves the previous frequency.
                    AppUtils.AvlDataFrequency = Integer.parseInt(freq) * 1000;

                }
                worker = new SystemWorker();
                worker.setSystem(this, orgName.toLowerCase(),"frf"); //system to track is orgName in lower case



            }else{

                mPreferencesManager.getStringValue(AppUtils.TrackerId, "");
                orgName = mPreferencesManager.getStringValue(AppUtils.TrackerName, "");
                trackerbaseurl = mPreferencesManager.getStringValue(AppUtils.TrackerBaseUrl, "");
                freq = mPreferencesManager.getStringValue(AppUtils.TrackerAvlDataFrequency, "");

                Qrydetrackerurl = trackerbaseurl;
                AppUtils.QMapRestUrl = Qrydetrackerurl;
                mPreferencesManager.setValue(AppUtils.URL_TRACKING_AVLDATA, Qrydetrackerurl);
                if (freq.length() > 0) {
                    AppUtils.AvlDataFrequency = Integer.parseInt(freq) * 1000;

                }
                worker = new SystemWorker();
                worker.setSystem(this, orgName.toLowerCase(),"frf"); //system to track is orgName in lower case


            }


            loadFragment(trackerArgs, "bustrackerscreen");


        }

        final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, intentFilter);

        // Both requests check the network through networkChangeReceiver, so they come after its
        // assignment.
        getBrainTreeToken();
        requestJoinedCommunityList("");
    }

    /**
     * Opens routes for the community. A single service goes straight to its routes, using the
     * supplier name and service id in lower case. Several services go to "communityservices".
     * "GuCo" and "dtucomm" go to the map with a fixed tracker URL. Anything else shows an alert.
     */
    public void openCommunityRoutes() {
        ArrayList<CommunityService> serviceList = mCommunityItem.getCommunityServiceArrayList();

        if (serviceList != null && serviceList.size() > 0) {
            if (serviceList.size() <= 1) {
                String suppId = serviceList.get(0).getSupplierName();
                String serviceId = serviceList.get(0).getId();
                AppUtils.mTempCommunityId = AppUtils.rc_null;
                AppUtils.mCommunityTrackerUrl = mCommunityItem.getTrackingUrl();
                getAllRoutes(suppId.toLowerCase(), serviceId.toLowerCase());

            } else {

                //Go to community service screen
                AppUtils.mTempCommunityId = AppUtils.rc_null;
                Bundle bundle = new Bundle();
                bundle.putSerializable("community", mCommunityItem);
                bundle.putSerializable("isShowFavorite", false);
                mActivity.loadFragment(bundle, "communityservices");
            }

        } else if (mCommId.equalsIgnoreCase("GuCo") || mCommId.toLowerCase().equalsIgnoreCase("dtucomm")) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("community", mCommunityItem);
            AppUtils.mTempCommunityId = mCommId.toLowerCase();
            AppUtils.mCommunityTrackerUrl = "http://203.0.113.10:7400/CallCenterSQRL/RydeLogApi.ashx";
            mActivity.loadFragment(bundle, "communitymaptraker");
        } else { //No route for this community
            AppUtils.mTempCommunityId = AppUtils.rc_null;
            AppUtils.showAlertDialog(mActivity, "No Service available for this community.");
        }
    }

    /**
     * Handles the permission results and forwards results for contacts and unlisted codes to all
     * fragments. Results for location and for the combined request stay here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // A contacts grant starts a one-time sync when none is recorded and carpool is
            // available.
            case MY_PERMISSIONS_REQUEST_READ_CONTACT: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!mPreferencesManager.getBooleanValue(AppUtils.CONTACT_SYNCED, false)) {
                        if (mActivity.getResources().getBoolean(R.bool.isCarpoolAvailable)) {
                            AppUtils.executeAsyncTask(new SyncContacts_Invitee(this));
                            AppUtils.isContactSynced = true;
                        }
                    }
                }
            }
            // falls through: the result is also forwarded to the fragments
            default: {


                List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                if (fragmentList != null) {
                    for (Fragment fragment : fragmentList) {
                        try {

                            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }

                break;
            }
            // A location grant calls dealGPS. A refusal does nothing.
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dealGPS();


                }
            }
            break;

            // Each granted permission is logged. Coarse location calls dealGPS and contacts start
            // a sync; all other grants are only logged.
            case REQUEST_MULTIPLE_FEATURES_PERMISSIONS: {

                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);

                        if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            dealGPS();

                        } else if (permissions[i].equals((Manifest.permission.READ_CONTACTS))) {

                            if (!mPreferencesManager.getBooleanValue(AppUtils.CONTACT_SYNCED, false)) {
                                if (mActivity.getResources().getBoolean(R.bool.isCarpoolAvailable)) {
                                    AppUtils.executeAsyncTask(new SyncContacts_Invitee(this, false));
                                    AppUtils.isContactSynced = true;
                                }
                            }

                        }

                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                    }
                }
            }
            break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    /**
     * Push data is handled only when the new intent's "hsv" extra equals "Y", ignoring case.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (null != bundle && null != bundle.getString("hsv") && bundle.getString("hsv").equalsIgnoreCase("Y"))
            handlePushData(bundle);
    }

    /**
     * Remove gcm notification message from notification bar onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Clears the app's notifications, marks the app visible and makes this activity the
        // WebApiLookup callback again before anything else runs.
        destroyPushNotifications();

        setIsAppVisible(true);

        mWebApiLookup.setWebApiCallback(this);

        setIndexOfSelectedActivity();
        try {
            AppUtils.deleteCache(this);
            AppUtils.freeMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A contacts sync starts once per process: AppUtils.isContactSynced blocks later resumes.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {

            if (mActivity.getResources().getBoolean(R.bool.isCarpoolAvailable)) {
                if (!AppUtils.isContactSynced) {
                    AppUtils.executeAsyncTask(new SyncContacts_Invitee(this, false));
                    AppUtils.isContactSynced = true;
                }

            }

        }
    }

    @Override
    public void onStart() {

        super.onStart();


    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * Tears down the screen: unregisters the receiver, cancels the login timer, resets monitoring
     * data, cancels notifications and stops GPS and the monitoring service.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
        mSwipeRefreshLayout.setRefreshing(false);
        setIsAppVisible(false);

        cancelTimer();

        mDataSource.setAllmonitoringFalse(); //cleared monitoring
        mDataSource.setAllSendingMsgStatus_toOUT();
        mDataSource.removePicturesFromQRydes();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(-12);
        notificationManager.cancelAll();

        mGlobalVar.setMonitoringStopped(true);
        try {
            GPS.getInstance(mActivity).stopLocationUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopMonitoringService();

        // Only a non-system package with this app's name is passed to killBackgroundProcesses.
        PackageManager pm = getPackageManager();

        List<ApplicationInfo> packages = pm.getInstalledApplications(0);

        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // only the app's own background processes are killed
        for (ApplicationInfo packageInfo : packages) {
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) continue;
            if (!packageInfo.packageName.equals("com.renrelio.hybrid")) continue;
            mActivityManager.killBackgroundProcesses(packageInfo.packageName);
        }
        mDataSource.close();
        finish();

        // Unless a logout started this teardown, the process ends right after finish.
        if (!AppUtils.isLogoutTriggered) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * Checks location and opens the community list.
     */
    public void openCommunitySettingScreen() {
        checkLoactionForCommunityList();
    }

    /**
     * Both the supplier and the driver ids must differ from rc_null. Pending ETA polling is
     * cancelled before the tracking screen is queued.
     */
    public void openDriverTracking(String thePuLatLng, String theDuLatLng) {

        if ((!AppUtils.driverTrackingSupplirId.equalsIgnoreCase(AppUtils.rc_null)) && (!AppUtils.driverTrackingDriverId.equalsIgnoreCase(AppUtils.rc_null))) {
            driveretahandler.removeCallbacks(driveretarunnable);
            Message msg = new Message();
            msg.what = DRIVER_TRACKING;
            Bundle bundle = new Bundle();
            bundle.putString("thePuLatLng", thePuLatLng);
            bundle.putString("theDuLatLng", theDuLatLng);
            msg.obj = bundle;
            mHandler.sendMessage(msg);

        } else {
            AppUtils.showAlertDialog(this, "Driver not assigned to this trip.");
        }

    }

    public void openHybridPage(String message) {
        if (getResources().getBoolean(R.bool.isSendAnalytics)) {
            // Events are sent only for myqrydes and transactions, with letter case ignored. The
            // SHOW_HYBRIDPAGE message below is sent for every value.
            if (message.equalsIgnoreCase("myqrydes")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("TripBooked-SUCCESS")
                        .build());

            } else if (message.equalsIgnoreCase("transactions")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Transaction-SUCCESS")
                        .build());
            }

        }
        Message msg = new Message();
        msg.what = SHOW_HYBRIDPAGE;
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        msg.obj = bundle;
        mHandler.sendMessage(msg);
    }


    /**
     * Sends "QuonChat" to the page with "user id", char15 and the message.
     */
    public void openQuonChatPage(String message) {
        sendRequestToWeb("QuonChat", mPreferencesManager.getStringValue(AppUtils.USERID, "") + char15 + message);
    }

    /**
     * Queues the title, so the active-fragment check in SETPAGETITLE runs on the handler's thread.
     */
    public void pageTitleRequest(String message) {
        Message msg = new Message();
        msg.what = SETPAGETITLE;
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        msg.obj = bundle;
        mHandler.sendMessage(msg);
    }

    /**
     * Process 601SD data
     */
    public void processData_601SD(String response) {
        // The response must parse into a GpsDataResponse with a vehicle list; a null list throws
        // in the loop. Each vehicle's position starts one ETA task.
        Gson gson = new Gson();
        GpsDataResponse gpsDataResponse = gson.fromJson(response, GpsDataResponse.class);
        List<VehicleGpsDataResponse> gpsDataResponses = gpsDataResponse.getGpsDataResponses();

        for (VehicleGpsDataResponse gpsResponse : gpsDataResponses) {
            // An entry without a vehicle is skipped; the others each get an ETA request.
            if (gpsResponse.getVehicle() == null)
                continue;
            double latitude = gpsResponse.getLatitude();
            double longitude = gpsResponse.getLongitude();
            Double[] params = {latitude, longitude};
            AppUtils.executeAsyncTask(new GetEta(), params);
        }
    }


    /**
     * Process 20AUC
     */
    public void processLoginPayload20AUC(String payload, String pfList) {
        if (payload == null || payload.length() <= 0 || payload.equalsIgnoreCase("null") || payload.equalsIgnoreCase("NOK") || payload.equalsIgnoreCase("NO_DATA_FOUND")) {
            new ArrayList<CommunityItem>();
        }
        // Every payload, empty or "NOK" included, goes to processCommunityData, which turns
        // invalid ones into an empty list.
        processCommunityData(payload, pfList);

    }

    /**
     * Adds the routes built from AppUtils.aRoutePolyLines to the selected transit system and saves it
     */
    public void processWithoutStopsRoutesAndPolylines(String payload) {
        // Adds a route for each polyline segment whose id matches a route of the selected system,
        // then saves the system. Colour and weight are stored for every segment, matched or not.
        try {
            String systemTag = preferencesManager.getSelectedSystem(mActivity);
            TransitSystem transitSystem = realmManager.getTransitSystem(systemTag);
            ArrayList<String> stopsList;
            ArrayList<RoutePoly> polylineList;
            com.renrelio.hybrid.bustracking.model.Route route;
            HashMap<String, String> routeMap = new HashMap<>();
            // The map holds route id to "name", "extra info" and "agency", joined by char14, and
            // is used below to name the segments.
            for (com.renrelio.hybrid.bustracking.model.Route route_ : transitSystem.getRoutes()) {
                routeMap.put(route_.getRouteId(), route_.getRouteName() + AppUtils.char14 + route_.getExtraInfo() + AppUtils
                        .char14 + route_.getR2r_agency());
                Log.e("route.getR2r_agency()", "is : " + route_.getRouteName() + AppUtils.char14 + route_.getExtraInfo() + AppUtils
                        .char14 + route_.getR2r_agency());

            }


            ArrayList<com.renrelio.hybrid.bustracking.model.RouteStop> tempStopsList;
            List<com.renrelio.hybrid.bustracking.model.Route> routesList = new ArrayList<com.renrelio.hybrid.bustracking.model.Route>();
            // The new list starts with the system's existing routes, and the segment routes are
            // appended to it.
            routesList.addAll(transitSystem.getRoutes());
            if (payload != null && payload.length() > 0 && "ok".equalsIgnoreCase(getString(R.string.ok))) {
                if (AppUtils.aRoutePolyLines != null && AppUtils.aRoutePolyLines.length() > 0) {
                    for (int i = 0; i < AppUtils.aRoutePolyLines.length(); i++) {


                        JSONObject polylineObject = AppUtils.aRoutePolyLines.getJSONObject(i);
                        String title = polylineObject.getString("segment_id");
                        String routeId = polylineObject.getString("segment_id");
                        JSONArray polyLineArray = polylineObject.getJSONArray("polyline_latlng");
                        JSONObject PolylineStyleObject = polylineObject.getJSONObject("polyline_style");

                        String color = PolylineStyleObject.getString("color");
                        int weight = PolylineStyleObject.getInt("weight");

                        //Saving color & route weight for the route
                        AppUtilsBusTracker.routeColors.put(routeId, color);
                        AppUtilsBusTracker.routeWeight.put(routeId, weight);


                        if (routeMap.size()
                                > 0 && routeMap.get(routeId) != null) {
                            polylineList = new ArrayList<RoutePoly>();

                            for (int j = 0; j < polyLineArray.length(); j++) {
                                JSONArray point = polyLineArray.getJSONArray(j);
                                polylineList.add(new RoutePoly(Double.valueOf(point.getDouble(0)), Double.valueOf(
                                        point.getDouble(1))));

                            }

                            stopsList = new ArrayList<String>();
                            tempStopsList = new ArrayList<com.renrelio.hybrid.bustracking.model.RouteStop>();
                            String routeName = "";
                            String extraInfo = "";
                            String r2r_agency = "";
                            if (routeMap.size()
                                    > 0 && routeMap.get(routeId) != null) {

                                String routeNameExtraInfo = routeMap.get(routeId);
                                Log.e("ExtraInfo", "is : " + routeNameExtraInfo);

                                routeName = routeNameExtraInfo.split(AppUtils.char14)[0];
                                // The limit of -1 keeps empty trailing fields. "Route 5", char14,
                                // char14 splits into "Route 5", "" and "", so index 1 exists; the
                                // default split would leave only "Route 5".
                                extraInfo = routeNameExtraInfo.split(AppUtils.char14, -1)[1];
                                // The agency is taken only when a third field exists and is not
                                // empty. Otherwise it stays "".
                                if (routeNameExtraInfo.split(AppUtils.char14).length > 2 && routeNameExtraInfo.split(AppUtils.char14)[2] != null && routeNameExtraInfo
                                        .split(AppUtils.char14)[2].length() > 0) {
                                    r2r_agency = routeNameExtraInfo.split(AppUtils.char14)[2];
                                }

                            } else {
                                routeName = title;
                            }


                            route = new com.renrelio.hybrid.bustracking.model.Route(routeId, routeName, tempStopsList, polylineList, stopsList, extraInfo, r2r_agency);

                            routesList.add(route);
                        }
                    }
                    // The system is saved only when cached polylines exist, and the refresh flag
                    // is raised after the save.
                    realmManager.saveTransitSystem(transitSystem, routesList);
                    AppUtilsBusTracker.isRoutesRefreshed = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On OK, marks the request as coming from the community list and shows the settings prompt, so
     * onActivityResult reopens that list.
     */
    public void provideAccessLocationExplanationForCommunity() {
        AlertDialog.Builder alertMessageBox = new AlertDialog.Builder(mActivity);
        alertMessageBox.setTitle(R.string.app_name);
        alertMessageBox.setMessage(getString(R.string.read_location_permission_explanation_for_community));
        alertMessageBox.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {

                    mIsCallFromSelectMobility = true;
                    checkLocationSettings();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        alertMessageBox.show();
    }

    /**
     * Same prompt without the marker, so onActivityResult does not reopen the community list.
     */
    public void provideAccessLocationExplanationForJoinCommunity() {
        AlertDialog.Builder alertMessageBox = new AlertDialog.Builder(mActivity);
        alertMessageBox.setTitle(R.string.app_name);
        alertMessageBox.setMessage(getString(R.string.read_location_permission_explanation_for_community));
        alertMessageBox.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    checkLocationSettings();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        alertMessageBox.show();
    }

    /**
     * Clears the fragment stack and loads a blank page in the webview
     */
    public void redirectToHomeScreen() {
        clearFragmentStack(1);
        loadWebViewWithUrl("about:blank");
    }

    /**
     * Calls GetQRTrips method on webview
     */
    public void refreshTripsData() {
        mContentWebView.post(new Runnable() {
            @Override
            public void run() {
                mContentWebView.loadUrl("javascript:GetQRTrips()");
            }
        });
    }

    /**
     * Reloads current page
     */
    public void reloadCurrentPage() {
        // Queues RELOADPAGE, which does nothing while no page URL is recorded.
        Message msg = new Message();
        msg.what = RELOADPAGE;
        mHandler.sendMessage(msg);
    }

    /**
     * Pops the top fragment at once. A failure, such as after the state was saved, is only
     * printed.
     */
    @Override
    public void removeCurrentFragment() {
        try {
            getSupportFragmentManager().popBackStackImmediate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call runs a new Connection_Universal with the request key and data. Replies come back
     * through onRequestSuccessful or onRequestFailed.
     */
    @Override
    public void requestData(String keyType, String data) {
        AppUtils.executeAsyncTask(new Connection_Universal(this, this, true, AppUtils.WebURI.wsURI_QTIP), new String[]{keyType, data});
    }

    /**
     * The message is "agency^stop". Both values are kept for setStopsData, and a 48SF request is
     * sent only while online.
     */
    public void requestStops(String message) {

        String arr[] = message.split("\\^");
        agencyId = arr[0];
        stopId = arr[1];

        Connection_Universal connection_universal = new Connection_Universal(HomeScreen.this, this, true, AppUtils.WebURI.wsURI_QTIP);
        String params[] = {"48SF", agencyId + AppUtils.char14 + stopId};

        if (networkChangeReceiver.isNetworkAvailable(mActivity)) {
            AppUtils.executeAsyncTask(connection_universal, params);
        }
    }

    /**
     * Collects the joined communities, stores the selected community's image and saves them through SaveCommunityData
     */
    public void saveCommunity(ArrayList<CommunityItem> communityItemArrayList, boolean isSetPreferredCommunity) {
        // Builds one record per joined community: "user id", "community id", "Y" or "N" for
        // selection, and access, joined by char14, with records joined by char15. The records are
        // sent with 20AC, and the joined items are kept in aTempCommunityArrayList for the reply.
        if (AppUtils.aTempCommunityArrayList != null) {
            AppUtils.aTempCommunityArrayList.clear();

        }
        // The temp list is replaced on every call, so the 20AC reply always reads the list from
        // the latest save.
        AppUtils.aTempCommunityArrayList = new ArrayList<CommunityItem>();
        String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        if (communityItemArrayList != null && communityItemArrayList.size() > 0) {
            String imageUrl = "";
            StringBuilder stringBuilderCommunity = new StringBuilder();
            for (CommunityItem filterItems : communityItemArrayList) {
                if (filterItems.isJoinedCommunity()) {
                    stringBuilderCommunity.append(userId).append(char14).append(filterItems.getId()).append(char14);
                    if (filterItems.isSelected()) {
                        stringBuilderCommunity.append("Y");
                        String previousImageUrl = mPreferencesManager.getStringValue(AppUtils.COMMUNITYIMAGEKEY, "");
                        imageUrl = filterItems.getImageUrl();

                        AppUtils.COMMUNITYIMAGE = imageUrl;
                        mPreferencesManager.setValue(AppUtils.COMMUNITYIMAGEKEY, AppUtils.COMMUNITYIMAGE);

                    } else {
                        stringBuilderCommunity.append("N");
                    }
                    stringBuilderCommunity.append(char14).append(filterItems.getCommAccess()).append(AppUtils.char15);

                    AppUtils.aTempCommunityArrayList.add(filterItems);

                }
            }
            if (stringBuilderCommunity.length() > 0) {
                // The last character, the closing char15, is removed. When no community is joined,
                // nothing is sent and no fragment is popped.
                sendHomeCommunityData(stringBuilderCommunity.toString().substring(0, stringBuilderCommunity.length() - 1));
                // Callers that are not setting the preferred community also leave the current
                // screen.
                if (!isSetPreferredCommunity) {
                    removeCurrentFragment();
                }
            }

        }
    }


    /**
     * Sends one "Action" event only when the isSendAnalytics resource is true.
     */
    public void sendAnalytics(String action) {
        if (getResources().getBoolean(R.bool.isSendAnalytics)) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction(action)
                    .build());
        }
    }

    /**
     * Calls getRequestFromApp with the message and the action, each quoted by jsString. The call
     * is queued on the web view.
     */
    public void sendCurrentDateTime(final String message, final String action) {
        mContentWebView.post(new Runnable() {

            @Override
            public void run() {
                String payload = jsString(message) + "," + jsString(action);
                mContentWebView.loadUrl("javascript:getRequestFromApp(" + payload + ")");

            }
        });

    }

    public void sendHomeCommunityData(String mCommunityData) {
        AppUtils.executeAsyncTask(new SaveCommunityData(), new String[]{mCommunityData});
    }

    /**
     * sendRequestToWeb("currentlocation", "0") loads
     * javascript:getRequestFromApp("currentlocation","0"). Both arguments are quoted, so quotes
     * and percent signs in them stay literal.
     */
    @Override
    public void sendRequestToWeb(final String callMethod, final String message) {
        mContentWebView.post(new Runnable() {
            @Override
            public void run() {
                String payload = jsString(callMethod) + "," + jsString(message);
                mContentWebView.loadUrl("javascript:getRequestFromApp(" + payload+")");
            }
        });
    }


    /**
     * Queues the feedback, and TRIP_FEEDBACK opens the dialog only for non-empty data.
     */
    public void sendTripFeedBack(String theFeedBackData) {
        Message msg = new Message();
        msg.what = TRIP_FEEDBACK;
        Bundle bundle = new Bundle();
        bundle.putString("theFeedBackData", theFeedBackData);
        msg.obj = bundle;
        mHandler.sendMessage(msg);
    }

    /**
     * Saving community items in local db
     */
    public void setCommunityData(ArrayList<CommunityItem> mListCommunityItems) {

        // The stored communities are removed first, so a null or empty list leaves none.
        mDataSource.removeCommunityItem();

        if (mListCommunityItems != null && mListCommunityItems.size() > 0) {
            for (CommunityItem mlistCommunityItem : mListCommunityItems) {

                mDataSource.addCommunityItem(mlistCommunityItem);
            }
        }
    }

    /**
     * Setting user's location's country ISO code on webview
     */
    public void setCountryISOCode() {
        // Sends the temporary ISO code when the uselocationDialog resource is true, otherwise the
        // user's ISO code. Both default to "US".
        final String isoCode;
        if (getResources().getBoolean(R.bool.uselocationDialog)) {
            isoCode = mPreferencesManager.getStringValue(AppUtils.USERTEMPISOCODE, "US");
            mContentWebView.post(new Runnable() {
                @Override
                public void run() {
                    mContentWebView.loadUrl("javascript:setCountryCode(" + jsString(isoCode) + ")");
                }
            });
        } else {
            isoCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "US");
            mContentWebView.post(new Runnable() {
                @Override
                public void run() {
                    mContentWebView.loadUrl("javascript:setCountryCode(" + jsString(isoCode) + ")");
                }
            });
        }

    }

    /**
     * Sends SetNativeDate with the control name and the part of controlData after the first ':'.
     * Without a ':', parts[1] throws on the caller's thread.
     */
    public void setDateControl(final String controlName, String controlData) {
        final String parts[] = controlData.split(":");
        RenreLioLogger.log(this, "Control id", parts[1]);

        mContentWebView.post(new Runnable() {
            @Override
            public void run() {
                mContentWebView.loadUrl("javascript:SetNativeDate(" + jsString(controlName) + "," + jsString(parts[1]) + ")");
            }
        });
    }

    /**
     * Setting selected community based on preferred community
     */
    public void setHomeCommunity(String communityId, boolean iFrom) {
        // Rebuilds the community list with the given id selected and stores that choice, then
        // saves it without leaving the screen. An empty id keeps the current selection. A list
        // with no items does nothing.
        if (AppUtils.aCommunityItemsArrayList != null && AppUtils.aCommunityItemsArrayList.size() >= 1) {
            ArrayList<CommunityItem> communitySettingTempArray = new ArrayList<>();
            boolean isSelected = false;
            for (int i = 0; i < AppUtils.aCommunityItemsArrayList.size(); i++) {
                // Each item is copied into a new object, so changing the selection does not touch
                // aCommunityItemsArrayList.
                CommunityItem filterItem = new CommunityItem();


                String id = AppUtils.aCommunityItemsArrayList.get(i).getId();
                filterItem.setId(AppUtils.aCommunityItemsArrayList.get(i).getId());

                String resultCombo = AppUtils.aCommunityItemsArrayList.get(i).getResultCombo();
                String imageUrl = AppUtils.aCommunityItemsArrayList.get(i).getImageUrl();
                String communityname = AppUtils.aCommunityItemsArrayList.get(i).getName();
                String phoneNUmber = AppUtils.aCommunityItemsArrayList.get(i).getPhoneNumber();
                filterItem.setName(AppUtils.aCommunityItemsArrayList.get(i).getName());

                filterItem.setSelected(AppUtils.aCommunityItemsArrayList.get(i).isSelected());
                filterItem.setJoinedCommunity(AppUtils.aCommunityItemsArrayList.get(i).isJoinedCommunity());
                filterItem.setResultCombo(AppUtils.aCommunityItemsArrayList.get(i).getResultCombo());
                filterItem.setAddress(AppUtils.aCommunityItemsArrayList.get(i).getAddress());
                filterItem.setWeburl(AppUtils.aCommunityItemsArrayList.get(i).getWeburl());
                filterItem.setCommAccess(AppUtils.aCommunityItemsArrayList.get(i).getCommAccess());
                filterItem.setStatus(AppUtils.aCommunityItemsArrayList.get(i).getStatus());
                filterItem.setPhoneNumber(AppUtils.aCommunityItemsArrayList.get(i).getPhoneNumber());
                filterItem.setEmail(AppUtils.aCommunityItemsArrayList.get(i).getEmail());
                filterItem.setImageUrl(AppUtils.aCommunityItemsArrayList.get(i).getImageUrl());
                filterItem.setDescriptions(AppUtils.aCommunityItemsArrayList.get(i).getDescriptions());

                // The id match ignores letter case. Only this branch stores the phone number.
                if (communityId.length() > 0 && communityId.equalsIgnoreCase(id)) {
                    filterItem.setSelected(true);
                    AppUtils.COMMUNITYIMAGE = imageUrl;
                    mPreferencesManager.setValue(AppUtils.PREFERREDCOMMUNITY, id);
                    mPreferencesManager.setValue(AppUtils.RESULTCOMBO, resultCombo);
                    mPreferencesManager.setValue(AppUtils.COMMUNITYIMAGEKEY, AppUtils.COMMUNITYIMAGE);

                    AppUtils.COMMUNITYNAME = communityname;
                    mPreferencesManager.setValue(AppUtils.COMMUNITYNAMEKEY, AppUtils.COMMUNITYNAME);

                    mPreferencesManager.setValue(AppUtils.COMMUNITYPHONEKEY, phoneNUmber);

                    isSelected = true;
                } else {
                    if (communityId.length() == 0 && filterItem.isSelected()) {
                        filterItem.setSelected(true);
                        AppUtils.COMMUNITYIMAGE = imageUrl;
                        mPreferencesManager.setValue(AppUtils.PREFERREDCOMMUNITY, id);
                        mPreferencesManager.setValue(AppUtils.RESULTCOMBO, resultCombo);

                        mPreferencesManager.setValue(AppUtils.COMMUNITYIMAGEKEY, AppUtils.COMMUNITYIMAGE);

                        AppUtils.COMMUNITYNAME = communityname;
                        mPreferencesManager.setValue(AppUtils.COMMUNITYNAMEKEY, AppUtils.COMMUNITYNAME);

                        isSelected = true;
                    } else {
                        filterItem.setSelected(false);
                    }
                }
                communitySettingTempArray.add(filterItem);
            }

            // With no id match and no item kept selected, the first item is marked selected but no
            // preference is written for it.
            if (!isSelected) {
                communitySettingTempArray.get(0).setSelected(true);
            }
            saveCommunity(communitySettingTempArray, true);
        }
    }


    /**
     * Sends NEMT base URL, user id, MMIS id, tenant id, client id, region id and date of birth to the webview
     */
    public void setMMISandTenantId() {
        // The seven values are joined by char14 into one string and sent as a single quoted
        // argument. The NEMT URL comes from preferences unless the nemtLocalTest resource selects
        // a fixed one.
        String mmisId = mPreferencesManager.getStringValue(AppUtils.MEDICAID, "");
        String tenantId = mPreferencesManager.getStringValue(AppUtils.TENANTID, "");
        String NEMT = "";

        String separator = char14;

        if (getResources().getBoolean(R.bool.nemtLocalTest)) {
            NEMT = "http://203.0.113.70:3380/CallCenterSQRL/RydeLogApi.ashx/NEMT?";
        } else {
            NEMT = mPreferencesManager.getStringValue(AppUtils.NEMTURL, "");
        }

        String UserId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        String ClientId =  mPreferencesManager.getStringValue(AppUtils.NEMTCLIENTID, "");
        String RegionId =  mPreferencesManager.getStringValue(AppUtils.NEMTREGIONID, "");
        String dob = mPreferencesManager.getStringValue(AppUtils.DOB, "");

        final String payload  = NEMT+separator+UserId+separator+mmisId+separator+tenantId+separator+ClientId+separator+RegionId+separator+dob;
        mContentWebView.post(new Runnable() {
            @Override
            public void run() {
                mContentWebView.loadUrl("javascript:setBaseUrlUserIdMmisTenant(" + jsString(payload) + ")");
            }
        });
    }

    /**
     * Queues LOADSTOPSDATA, so setStopsData runs on the handler's thread after the 48SF data is
     * stored.
     */
    public void setStops() {
        Message msg = new Message();
        msg.what = LOADSTOPSDATA;
        mHandler.sendMessage(msg);
    }

    /**
     * Arguments go in the order stop id, stops payload, agency id. Null values reach the page as
     * the text "null".
     */
    public void setStopsData() {
        mContentWebView.loadUrl("javascript:mBindSourceDestination(" + jsString(stopId) + "," + jsString(stopsPayload) + "," + jsString(agencyId) + ")");
    }

    /**
     * Returns the value as a quoted JavaScript string literal for use in a javascript: URL
     */
    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value)).replace("%", "\\u0025");
    }

    /**
     * A null or empty list hides the tab strip after clearing it.
     */
    public void setTabs(ArrayList<SlideItem> arrayList) {
        mSlidingTablayout.clearItemList();
        if (arrayList != null && arrayList.size() > 0) {
            mSlidingTablayout.setItemList(arrayList);
            mSlidingTablayout.setVisibility(View.VISIBLE);
        } else
            mSlidingTablayout.setVisibility(View.GONE);
    }

    public void setTabSelected(int tabIndex) {
        mSlidingTablayout.setTabSelectedManually(tabIndex);
    }

    public void setTimeControl(String hourOfDay, String minute, String controlId) {
        RenreLioLogger.log(this, "hourOfDay ", hourOfDay);
        RenreLioLogger.log(this, "minute ", minute);

        // controlId must contain at least one ':', since only the part after the first ':' is
        // sent. "abc:12" gives "12". Without a ':', controlIdParts[1] throws here on the caller's
        // thread, before anything is posted.
        final String[] controlIdParts = controlId.split(":");
        RenreLioLogger.log(this, "Control id", controlIdParts[1]);

        mContentWebView.post(new Runnable() {
            @Override
            public void run() {
                // All four arguments are quoted by toJsString, and the device time is read when
                // the runnable runs.
                mContentWebView.loadUrl("javascript:SetSmsTime(" + toJsString(hourOfDay) + "," + toJsString(minute)
                        + "," + toJsString(controlIdParts[1]) + "," + toJsString(getDeviceCurrentDateTime()) + ")");
            }
        });
    }

    private static String toJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 128 && (Character.isLetterOrDigit(c) || c == ' ')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * The trip type is quoted with toJsString before openMobileMyTrips is called.
     */
    public void setTripTypeonUrl(final String mTripType) {
        mContentWebView.post(new Runnable() {
            @Override
            public void run() {
                mContentWebView.loadUrl("javascript:openMobileMyTrips(" + toJsString(mTripType) + ")");
            }
        });

    }


    public void showComingSoonAlert() {
        AppUtils.showAlertDialog(this, getString(R.string.coming_soon));
    }

    /**
     * Hides the web view, its layout and the progress bar, then shows the fragment container.
     */
    @Override
    public void showFragmentContainer() {
        mContentWebView.setVisibility(View.GONE);
        rlWebView.setVisibility(View.GONE);
        mProgressBar.hide();
        mFragmentContainer.setVisibility(View.VISIBLE);
    }



    /**
     * Both methods queue their screen change through the handler.
     */
    public void showQBeatsScreen() {
        Message msg = new Message();
        msg.what = SHOW_QBEATS;
        mHandler.sendMessage(msg);
    }

    public void showHeartlineScreen() {
        Message msg = new Message();
        msg.what = SHOW_HEARTLINES;
        mHandler.sendMessage(msg);

    }

    public void showQuickAction(String actionType) {
        // Both quick actions are currently no-ops
        if (actionType.equalsIgnoreCase("mMyQrydesMenu.html")) {
        } else if (actionType.equalsIgnoreCase("mMyQbeatsMenu.html")) {
        }
    }

    /**
     * The name is lowercased here, and again by SHOW_SCREEN.
     */
    public void showScreen(String screenName) {
        Message msg = new Message();
        msg.what = SHOW_SCREEN;
        msg.obj = screenName.toLowerCase();
        mHandler.sendMessage(msg);
    }

    public void showToast(String msg) {
        Message msgToast = new Message();
        msgToast.what = SHOWTOAST;

        Bundle bundle = new Bundle();
        bundle.putString("message", msg);
        msgToast.obj = bundle;
        mHandler.sendMessage(msgToast);
    }

    /**
     * The bar is kept in snackbar so hideSnackBar can dismiss it.
     */
    public void showSnackBar(String mMsg) {
        snackbar = Snackbar.make(mSnackbarAnchor, mMsg, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    public void showReadyForPickupBar(String mMsg) {
        snackbar = Snackbar.make(mSnackbarAnchor, mMsg, Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
            public void onClick(View v) {
                // the action only dismisses the bar
            }
        });
        snackbar.show();

    }

    /**
     * Queues the web reply under "message" for the recipients screen.
     */
    public void updateQuonRecipients(String response) {
        Message msg = new Message();
        msg.what = UPDATEINVITEES_QUON;
        Bundle bundle = new Bundle();
        bundle.putString("message", response);
        msg.obj = bundle;
        mHandler.sendMessage(msg);
    }


    /**
     * Posts the ETA runnable once when both the supplier and the driver ids differ from rc_null.
     */
    public void startServiceForEta() {
        if (!AppUtils.driverTrackingSupplirId.equalsIgnoreCase(AppUtils.rc_null)
                && !AppUtils.driverTrackingDriverId.equalsIgnoreCase(AppUtils.rc_null)) {
            driveretahandler.post(driveretarunnable);
        }
    }

    /**
     * Clears monitoring in DataSource, then updates the heartbeat list if its screen exists. Any
     * failure is dropped without notice.
     */
    public void stopAllMonitoring() {
        try {
            if (mDataSource == null) {
                return;
            }
            mDataSource.setAllmonitoringFalse_and_removeUNFAVORITE();
            HeartBeatScreen mHeartBeatScreen = HeartBeatScreen.sHeartBeatScreen;
            if (mHeartBeatScreen != null) {
                if (mHeartBeatScreen != null) {
                    if (mHeartBeatScreen.rydeObjList != null
                            && mHeartBeatScreen.rydeObjList.size() > 0) {
                        // The list is walked backwards, so removing an item does not shift the
                        // ones still to be checked. Unpaused monitored items are removed unless
                        // they are favourites; favourites lose their image and stop monitoring.
                        for (int i = mHeartBeatScreen.rydeObjList.size() - 1; i >= 0; i--) {
                            if (mHeartBeatScreen.rydeObjList.get(i).isMonitoring()
                                    && !mHeartBeatScreen.rydeObjList.get(i).isPaused()) {
                                if (!mHeartBeatScreen.rydeObjList.get(i).isFavorite())
                                    mHeartBeatScreen.rydeObjList.remove(i);
                                else {
                                    mHeartBeatScreen.rydeObjList.get(i).setImg_data(null);
                                    mHeartBeatScreen.rydeObjList.get(i).setMonitoring(false);
                                }
                            }
                        }

                    }
                }
                mHeartBeatScreen.updateArrival();
            }
        } catch (Exception e) {
        }
    }

    public void stopMonitoringService() {
        if (mLocationServiceIntent != null)
            stopService(mLocationServiceIntent);
    }

    /**
     * Fetches the client's mobility code and stores it. The request joins the tenant URL and id,
     * the NEMT client id and the client type, the last two with '^'.
     */
    private class GetRydeLogMobility extends
            AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... arg0) {
            String resp = "";
            try {
                String mClientType = mPreferencesManager.getStringValue(
                        AppUtils.ClientType, "");

                String rydeLog_Url = mPreferencesManager.getStringValue(
                        AppUtils.CP_Site_TenantUrl, "")
                        + "/NEMT?cmd=getmobilityofclient&userid=hbss-cc&tenantid="
                        + mPreferencesManager.getStringValue(
                        AppUtils.CP_Site_TenantId, "")
                        + "&nemtparam="
                        + mPreferencesManager.getStringValue(
                        AppUtils.NEMTCLIENTID, "")
                        + "^"
                        + mClientType;

                mLogHelper.Msg("rest request", rydeLog_Url);
                RenreLioLogger.log(mActivity, "rest request ",
                        rydeLog_Url);

                // The body is empty; everything goes in the query.
                FormBody.Builder builder_post = new FormBody.Builder();
                FormBody formBody_post = builder_post.build();
                Response response = null;
                response = AppUtils.rydeLogPost(rydeLog_Url, formBody_post);
                resp = response.body().string();

                mLogHelper.Msg("rest response", resp);
                RenreLioLogger.log(mActivity, "rest response ", resp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resp;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                System.out.println("rest response onPostExecute : " + result);
                // The reply must be "OK", char15, and a client record with at least six char14
                // fields. Anything else stores nothing.
                if (result.length() > 0) {
                    String[] resp = result.split(AppUtils.char15);
                    if (resp != null && resp.length >= 2) {
                        if (resp[0].length() > 0
                                && resp[0].trim()
                                .equalsIgnoreCase("OK")) {
                            String mClientString = resp[1];
                            String[] mClientArray = mClientString
                                    .split(AppUtils.char14);
                            if (mClientArray != null
                                    && mClientArray.length >= 6) {
                                String mMobilityCode = mClientArray[0];
                                // Field 6 wins over field 0 when present and not empty. A
                                // seven-field record whose seventh field is "WC" stores "WC".
                                if (mClientArray.length > 6
                                        && mClientArray[6].length() > 0)
                                    mMobilityCode = mClientArray[6];
                                if (mMobilityCode.length() > 0)
                                    mPreferencesManager.setValue(
                                            AppUtils.RydelogMobilityCodeWithName,
                                            mMobilityCode);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts "data" to the 5CMD endpoint and stores the NEMT client fields from the reply. The
     * progress dialog stays up until the reply arrives.
     */
    private class GetUserClientData extends AsyncTask<String, String, String> {

        com.renrelio.hybrid.customwidgets.ProgressDialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = com.renrelio.hybrid.customwidgets.ProgressDialog.show(mActivity, "", "");
        }

        protected String doInBackground(String... arg0) {

            String mResult = "";
            String argument = arg0[0];

            try {
                String mRestUrl = mPreferencesManager.getStringValue(
                        AppUtils.resturi_QTIP, "")
                        + "5CMD";

                FormBody.Builder builder_post = new FormBody.Builder();
                FormBody formBody_post = builder_post.add("data", argument)
                        .build();

                mLogHelper.Msg("rest request ", mRestUrl + " :: " + argument);

                RenreLioLogger.log(mActivity, "rest request ", mRestUrl
                        + " :: " + argument);

                Response response = AppUtils.post(mRestUrl, formBody_post);

                if (response != null) {
                    mResult = response.body().string();
                }

                mLogHelper.Msg("rest response", mResult);

                RenreLioLogger.log(mActivity, "rest request ", mResult);

            } catch (Exception e) {

                e.printStackTrace();
            }
            return mResult;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Part 1 of the "~" reply holds the client data; a reply without it counts as empty.
            String[] resp = result.split("~");
            String mClientData;
            if (resp.length > 1)
                mClientData = resp[1];
            else
                mClientData = "";

            try {
                String mClientType = mPreferencesManager.getStringValue(
                        AppUtils.ClientType, "");

                if (mClientData == null || mClientData.length() <= 0
                        || mClientData.equalsIgnoreCase(AppUtils.rc_null)) {
                    // An rc_null reply clears the stored client id and Medicaid id. Any other
                    // empty reply leaves them.
                    if (mClientData.equalsIgnoreCase(AppUtils.rc_null)) {
                        mPreferencesManager.setValue(AppUtils.NEMTCLIENTID, "");
                        mPreferencesManager.setValue(AppUtils.MEDICAID, "");
                        setTvClientId();
                    }
                    if (!mClientType.equalsIgnoreCase("PT1")) {
                        String mUserName = mPreferencesManager.getStringValue(
                                AppUtils.USERNAME, "");
                        if (mUserName.length() > 0 && mUserName.contains(" ")) {
                            String mFirstName = mUserName.split(" ")[0];
                            String mLastName = mUserName.split(" ")[1];
                        }
                    }
                    return;
                }

                // fields are separated by '^': client id, DOB, medicaid, region id, portal id
                String[] mClientArray = mClientData.split("\\^");
                // A reply with a single field is ignored. Otherwise at least ten '^' fields are
                // needed: a shorter one stops at the first missing index, and the exception is
                // printed.
                if (mClientArray.length <= 1)
                    return;

                mPreferencesManager.setValue(AppUtils.IsRydeLogVerifyed, "Y");
                mPreferencesManager.setValue(AppUtils.NEMTCLIENTID, mClientArray[0].trim());
                mPreferencesManager.setValue(AppUtils.DOB, mClientArray[3].trim());
                mPreferencesManager.setValue(AppUtils.MEDICAID, mClientArray[5].trim());
                mPreferencesManager.setValue(AppUtils.NEMTREGIONID, mClientArray[7].trim());
                mPreferencesManager.setValue(AppUtils.NEMTPORTALID, mClientArray[9].trim());
                setTvClientId();

                try {
                    // the tenant id is the part of the portal id after '-'
                    mPreferencesManager.setValue(AppUtils.TENANTID,
                            mClientArray[9].trim().split("-")[1].toUpperCase());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Mobility is fetched only when IsRydelogMobilityRequired is "Y".
                if (mPreferencesManager.getStringValue(
                        AppUtils.IsRydelogMobilityRequired, "").equalsIgnoreCase("Y")) {
                    getClientMobilityFromRydeLog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class GetHolidaysList extends AsyncTask<String, String, String> {

        private com.renrelio.hybrid.customwidgets.ProgressDialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = com.renrelio.hybrid.customwidgets.ProgressDialog.show(mActivity, "", "");
        }

        protected String doInBackground(String... arg0) {

            String mResult = "";
            try {

                String mClientType = mPreferencesManager.getStringValue(
                        AppUtils.ClientType, "");

                String rydeLog_Url = mPreferencesManager.getStringValue(
                        AppUtils.CONSUMERRYDELOGBASEURL, "");
                rydeLog_Url = rydeLog_Url
                        + "NEMT?cmd=getholidayslist&userid=hbss-cc&tenantid=READYRIDES&nemtparam=null^"
                        + mClientType;

                mLogHelper.Msg("rest request", rydeLog_Url);
                RenreLioLogger.log(mActivity, "rest request ",
                        rydeLog_Url);

                FormBody.Builder builder_post = new FormBody.Builder();
                FormBody formBody_post = builder_post.build();

                Response response = AppUtils.rydeLogPost(rydeLog_Url, formBody_post);
                if (response != null)
                    mResult = response.body().string();
                mLogHelper.Msg("rest response", mResult);
                RenreLioLogger.log(mActivity, "rest response ", mResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mResult;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                if (result != null && result.length() > 0) {

                    String mDelimeter = "\\|";
                    String[] mHolidayList = result.split(mDelimeter);
                    if (mHolidayList != null && mHolidayList.length >= 2) {
                        String mLastUpdatedDate = mHolidayList[0];
                        mPreferencesManager.setValue(
                                AppUtils.CONSUMERRYDELOGHOLIDAYSDATE,
                                mLastUpdatedDate);
                        if (mHolidayList.length > 2 && mHolidayList[2] != null
                                && mHolidayList[2].length() > 0
                                && !mHolidayList[2]
                                .equalsIgnoreCase(AppUtils.rc_null)) {

                        }
                    }

                }

            } catch (Exception e) {
            }

            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Fetches a route polyline from the tracker URL plus the given path. The reply goes to
     * onRequestSuccessful as 601RP, where it is cached and applied.
     */
    public class GetRoutePolyline extends AsyncTask<String, String, String> {
        String route;
        ProgressDialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(mActivity, "", "");
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            route = params[0];

            String rest_url = AppUtils.QMapRestUrl + route;
            RenreLioLogger.log(mActivity, "rest request ", rest_url);

            try {
                FormBody.Builder builder_post = new FormBody.Builder();
                FormBody formBody_post = builder_post.build();
                Response response = AppUtils.getRL(rest_url, formBody_post);
                if (response != null)
                    result = response.body().string();
                RenreLioLogger.log(mActivity, "rest response ", result);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed request returns "", which turns into the empty "601RP~" reply.
                return "";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                onRequestSuccessful("601RP", "601RP~" + result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches stops with ETAs for a route. The reply goes out as 601SE, and since
     * onRequestSuccessful has no case for that id, it is forwarded to the fragments.
     */
    public class GetAllStopsWithETAForRoute extends AsyncTask<String, String, String> {
        String route;
        ProgressDialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(mActivity, "", "");
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            route = params[0];
            String rest_url = AppUtils.QMapRestUrl + route;

            RenreLioLogger.log(mActivity, "rest request ", rest_url);

            try {
                FormBody.Builder builder_post = new FormBody.Builder();
                FormBody formBody_post = builder_post.build();
                Response response = AppUtils.getRL(rest_url, formBody_post);
                if (response != null)
                    result = response.body().string();
                RenreLioLogger.log(mActivity, "rest response ", result);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                onRequestSuccessful("601SE", "601SE~" + result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the joined-community records to the 20AC endpoint, and processStateCommunityList_20AC
     * handles part 1 of the reply. A reply without part 1 is only printed.
     */
    private class SaveCommunityData extends AsyncTask<String, String, String> {

        protected String doInBackground(String... arg0) {

            String mResult = "";
            String argument = arg0[0];

            try {
                String mRestUrl = mPreferencesManager.getStringValue(
                        AppUtils.resturi_QTIP, "")
                        + "20AC";

                FormBody.Builder builder_post = new FormBody.Builder();
                FormBody formBody_post = builder_post.add("data", argument)
                        .build();

                mLogHelper.Msg("rest request ", mRestUrl + " :: " + argument);

                RenreLioLogger.log(mActivity, "rest request ", mRestUrl
                        + " :: " + argument);

                Response response = AppUtils.post(mRestUrl, formBody_post);

                if (response != null) {
                    mResult = response.body().string();
                }

                mLogHelper.Msg("rest response", mResult);

                RenreLioLogger.log(mActivity, "rest request ", mResult);

            } catch (Exception e) {

                e.printStackTrace();
            }
            return mResult;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("20AC :: on HOME SCREEN :: " + result);
            try {
                result = result.split("~")[1];
                processStateCommunityList_20AC(result);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Posts the user id to 20AUC and hands part 1 of the reply to processLoginPayload20AUC,
     * together with the requested community id.
     */
    private class GetJoinedCommunityTask extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog = null;
        String tag;


        protected String doInBackground(String... params) {
            String result = "";
            String qs = params[0];
            // The tag is the community id that processCommunityData should select.
            tag = params[1];
            try {
                String urlADS = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "");
                String urlADS20AUC = (urlADS + "20AUC");
                FormBody formBody = new FormBody.Builder()
                        .add("data", qs)
                        .build();
                mLogHelper.Msg("rest request ", urlADS20AUC + " :: " + qs);
                RenreLioLogger.log(mActivity, "rest request ", urlADS20AUC + " :: " + qs);
                final Response response = AppUtils.post(urlADS20AUC, formBody);
                result = (response != null) ? response.body().string() : "";
                mLogHelper.Msg("rest response", result);
                RenreLioLogger.log(mActivity, "rest request ", result);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                String[] dataArr = result.split("~");
                // Any failure here, a reply without part 1 included, reports no_data_found for
                // 20AUC through WebApiLookup.
                processLoginPayload20AUC(dataArr[1], tag);
            } catch (Exception e) {
                e.printStackTrace();
                mWebApiLookup.sendResponsePayload("20AUC",
                        mActivity.getString(R.string.no_data_found));
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog.show(mActivity, "", "");
        }
    }

    private class AddPhoneNumbers extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... name)
        {
            for(int i=0; i< 2000; i++)
            {
                ContactBean  contactBean  = new ContactBean ();
                contactBean.setName("Test "+i);
                contactBean.setPhoneNo("" + (1999900000+i) );
                AppUtils.addContactToPhone(HomeScreen.this,contactBean);

            }

            return null;
        }


    }


    /**
     * Works out the driving minutes from the trip's pickup point to one vehicle position.
     */
    private class GetEta extends AsyncTask<Double, String, Double> {
        double lat, lng;

        double tripLat, tripLng;
        double etaMinutes ;

        @Override
        protected Double doInBackground(Double... d) {

            lat = d[0];
            lng = d[1];

            // The pickup is stored as "lat,lng". A value without a comma throws in the background
            // step.
            String tripdata[] =  AppUtils.tripPickUpLatLng.split(",");
            tripLat = Double.parseDouble(tripdata[0]);
            tripLng = Double.parseDouble(tripdata[1]);



            etaMinutes = getDrivingMinutes(tripLat,tripLng,lat,lng);

            return etaMinutes;

        }

        @Override
        protected void onPostExecute(final Double result) {
            super.onPostExecute(result);
            // Once close enough to the pickup point, enable tracking and stop polling the ETA
            if(round(result,2)<=5.0){
                // 280 seconds gives 4.67 minutes, which passes the check. The failure default of
                // about 8.33 minutes does not.
                mContentWebView.loadUrl("javascript:mEnableTrackButton('"+AppUtils.tripTrackBtnId+"')");
               showReadyForPickupBar(2);
                driveretahandler.removeCallbacks(driveretarunnable);
            }

    }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }


    /**
     * Takes lat, lng, speed and bearing, and replies to the web page with an address string or
     * "0".
     */
    private class GetCurrentAddress extends AsyncTask<Double, Double, PlaceAddress> {
        PlaceAddress address;
        double lat, lng,speed,bearing;

        @Override
        protected PlaceAddress doInBackground(Double... d) {
            lat = d[0];
            lng = d[1];
            speed = d[2];
            bearing = d[3];

            // The reverse-geocode API is tried first, and the device geocoder is used only when
            // the API returns null.
            address = AppUtils.ReverseGeocodeApi(String.valueOf(lat), String.valueOf(lng), null);
            if(address==null)
            address = AppUtils.ConvertPointToLocation(HomeScreen.this, lat, lng);

            return address;
        }

        @Override
        protected void onPostExecute(PlaceAddress results) {
            super.onPostExecute(results);
            if (HomeScreen.this.mIsCallFromWeb) {
                // The flag is cleared first, so a second finished lookup sends nothing.
                HomeScreen.this.mIsCallFromWeb = false;
                String result;
                // The reply is name, city, state, country and zip, each followed by char14, then
                // "lat,lng". An address with an empty location gives "0".
                if (results != null && results.getAddressLocation().length() > 0) {
                    result = new StringBuilder(String.valueOf(results.getAddressName()))
                            .append(char14)
                            .append(new StringBuilder(String.valueOf(results.getCity())).append(char14).toString())
                            .append(new StringBuilder(String.valueOf(results.getState())).append(char14).toString())
                            .append(new StringBuilder(String.valueOf(results.getCountry())).append(char14).toString())
                            .append(new StringBuilder(String.valueOf(results.getZipcode())).append(char14).toString())
                            .append(new StringBuilder(String.valueOf(this.lat)).append(",").append(this.lng).toString()).toString();
                } else {
                    result = "0";
                }


                sendRequestToWeb("currentlocation", result);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }


    /**
     * Posts the leave request to 20DM, closes the progress dialog and hands the reply to
     * processLeaveCommunity20DM.
     */
    private class LeaveCommunityTask extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog = null;




        protected String doInBackground(String... params) {
            String result = "";
            String qs = params[0];
            try {
                String urlADS = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "");
                String urlADS20DM = (urlADS + "20DM");
                FormBody formBody = new FormBody.Builder()
                        .add("data", qs)
                        .build();
                mLogHelper.Msg("rest request ", urlADS20DM + " :: " + qs);
                RenreLioLogger.log(mActivity, "rest request ", urlADS20DM + " :: " + qs);
                final Response response = AppUtils.post(urlADS20DM, formBody);
                result = (response != null) ? response.body().string() : "";
                mLogHelper.Msg("rest response", result);
                RenreLioLogger.log(mActivity, "rest request ", result);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
                if (this.progressDialog != null) {
                    progressDialog.dismiss();
                }
                processLeaveCommunity20DM(result);
        }

        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog.show(mActivity, "", "");
        }
    }



    /**
     * Starts monitoring a heartbeat. The background step resets the global trip state and builds
     * the destination with its recipients; onPostExecute saves the heartbeat and starts the
     * handlers and GPS.
     */
    public class StartHeartBeat extends AsyncTask<String, String, String> {

        HeartBeat heartBeat;


        /**
         * The heartbeat is marked as monitoring, not paused and without an ETA before the task
         * runs.
         */
        StartHeartBeat(HeartBeat hb) {

            heartBeat = hb;
            heartBeat.setMonitoring(true);
            heartBeat.setPaused(false);
            heartBeat.setETA(null);
        }


        protected String doInBackground(String... params) {


            mGlobalVar.SetLastWayPoint("");
            mGlobalVar.SetLastLocation(null);
            mGlobalVar.SetLastKalmanLocation(null);
            mGlobalVar.setRouteDetails(null);

            // GPS updates are stopped here and started again in onPostExecute, after the new
            // destination is set.
            if (mNewGPS != null) {
                mNewGPS.stopLocationUpdates();
            }

            RydeAddrObj rydeAddrObj = new RydeAddrObj();
            // Latitude and longitude must parse as numbers, or the background step throws.
            rydeAddrObj.setLat(Double.parseDouble(heartBeat.getLat()));
            rydeAddrObj.setLng(Double.parseDouble(heartBeat.getLng()));
            rydeAddrObj.setLatLngStr(heartBeat.getLat() + "," + heartBeat.getLng());

            rydeAddrObj.setAddress(heartBeat.getAddressLocation());

            rydeAddrObj.setIsFavorite(heartBeat.isFavorite());
            rydeAddrObj.setDistance(-1.0);
            rydeAddrObj.setDistTime("");
            rydeAddrObj.setId(-1);
            rydeAddrObj.setArrived(false);
            rydeAddrObj.setDeparted(false);
            rydeAddrObj.setTime(-1);
            ArrayList<ContactBean> contactBeanArrayList = new ArrayList<ContactBean>();
            // For a group, only recipients who accepted or were picked manually are notified
            if (heartBeat.getGroup_id() != null && (heartBeat.getGroup_id().length()) > 0) {
                ArrayList<ContactBean> allCBArrayList = heartBeat.getRecipientlist();
                for (int i = 0; i < allCBArrayList.size(); i++) {
                    if (allCBArrayList.get(i).isHasAcceptedRequest() || allCBArrayList.get(i).isSelectedManually()) {
                        contactBeanArrayList.add(allCBArrayList.get(i));
                    }
                }
            } else {
                contactBeanArrayList = heartBeat.getRecipientlist();
            }


            // Empty contacts are skipped. A number without an ISO prefix gets the user's country:
            // "IN." or "US." for those codes and "XX." for any other or none. With "US", "5551234"
            // becomes "US.5551234".
            if (contactBeanArrayList != null && contactBeanArrayList.size() > 0) {
                for (int num = 0; num < contactBeanArrayList.size(); num++) {
                    if (!contactBeanArrayList.get(num).isEmptyContact()) {
                        String phone = contactBeanArrayList.get(num).getIsoPhoneNo();
                        // Numbers without an ISO prefix get the user's country code
                        if (phone == null || (phone.length()) <= 0) {
                            String userCountryCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
                            String countryCode;
                            if (userCountryCode == null || (userCountryCode.length()) <= 0) {
                                countryCode = "XX.";
                            } else if (userCountryCode.equalsIgnoreCase("IN")) {
                                countryCode = "IN.";
                            } else if (userCountryCode.equalsIgnoreCase("US")) {
                                countryCode = "US.";
                            } else {
                                countryCode = "XX.";
                            }
                            phone = countryCode + contactBeanArrayList.get(num).getPhoneNo();
                        }
                        rydeAddrObj.addPhones(phone);
                    }
                }

            }

            // An empty label falls back to the address name.
            String stationName = heartBeat.getLabel();
            if (stationName == null || stationName.compareTo("") == 0) {
                stationName = heartBeat.getAddressName();
            }

            rydeAddrObj.setLabel(stationName);
            rydeAddrObj.setName(heartBeat.getAddressName());
            rydeAddrObj.setHeartbeatSMS(true);

            // A fresh start location, not yet departed, replaces the old one, and the destination
            // list is rebuilt with only this destination.
            RydeAddrObj startCurrentLoc = new RydeAddrObj();
            mGlobalVar.SetStartCurrentLocation(startCurrentLoc);
            mGlobalVar.GetStartCurrentLocation().setDeparted(false);
            mGlobalVar.ClearRydeAddrList();

            mGlobalVar.AddRydeAddrArrListItem(rydeAddrObj);


            String imagepath = heartBeat.getImg_data();
            // An empty or "..." image path is stored as a fixed placeholder.
            if (imagepath == null || imagepath.equalsIgnoreCase("") || imagepath.equalsIgnoreCase("...")) {
                imagepath = "....";
                mGlobalVar.setMsgToSend_Image(imagepath);
            } else {
                mGlobalVar.setMsgToSend_Image(heartBeat.getImg_data());
            }
            mGlobalVar.setData_Distance(null);
            mGlobalVar.setData_Fare(null);


            mGlobalVar.setLatest_AckId(null);
            mDataSource.removeAll_AcknowledgeRows();

            AppUtils.isAcknownledgeNow = false;
            mGlobalVar.SetLastWayPoint("");
            mGlobalVar.SetLastLocation(null);
            mGlobalVar.SetLastKalmanLocation(null);

            mDataSource.removeAllSendingMsgs();

            return null;

        }

        protected void onPostExecute(String result) {

            super.onPostExecute(result);


            // The updated heartbeat is saved first, then the handlers are created, GPS restarts,
            // and the stopped and paused flags are cleared.
            mDataSource.updateHeartBeat(heartBeat);

            instantiateServiceHandler();

            mNewGPS.startLocationUpdates();

            mGlobalVar.setMonitoringStopped(false);
            mGlobalVar.setMonitoringPaused(false);


        }
    }
}
