package com.renrelio.hybrid;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import com.google.android.gms.analytics.Tracker;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.snackbar.Snackbar;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.bustracking.application.RealmManager;
import com.renrelio.hybrid.bustracking.application.SharedPreferencesManager;
import com.renrelio.hybrid.community.modal.CommunityItem;
import com.renrelio.hybrid.communitytracking.RouteToggleViewModel;
import com.renrelio.hybrid.communitytracking.task.GetRouteList_601R;
import com.renrelio.hybrid.customwidgets.RenreLioWebView;
import com.renrelio.hybrid.customwidgets.SlidingTabLayout;
import com.renrelio.hybrid.globalvariable.GlobalVar;
import com.renrelio.hybrid.gps.GPS;
import com.renrelio.hybrid.heartbeat.ContactBean;
import com.renrelio.hybrid.heartbeat.HeartBeat;
import com.renrelio.hybrid.synccontacts.SyncContactsApiCallback;
import com.renrelio.hybrid.synccontacts.SyncContactsApiLookup;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.ConsoleLogHelper;
import com.renrelio.hybrid.utils.LogHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class HomeScreen extends BaseActivity implements MyTabClickListener, WebApiCallback, SyncContactsApiCallback {

    public static String currentPageUrl = "", tempWebPageTitle = "";
    public final int MY_PERMISSIONS_REQUEST_READ_CONTACT = 34;
    public final int MY_PERMISSIONS_REQUEST_LOCATION = 35;
    public final int REQUEST_MULTIPLE_FEATURES_PERMISSIONS = 36;
    public PlacesClient placesClient;
    public LocationManager mLocationManager;
    public GPS mNewGPS;
    public String stopId;
    public String agencyId;
    public String stopsPayload;
    public NetworkChangeReceiver networkChangeReceiver;
    public Snackbar snackbar;
    public AutocompleteSessionToken token;
    public LogHelper mLogHelper;
    public ConsoleLogHelper mConsoleLogHelper;
    public RenreLioWebView.TabType mSelectedTabType;
    String mStatus;
    ArrayList<RouteToggleViewModel> mRouteToggleList;
    private boolean mIsCallFromWeb;
    private final int INVITEFRIENDS_QUON = 345;
    private final int NAVIGATE_BACK = 356;
    private final int SHOWALERT_DIALOG = 346;
    private final int UPDATEINVITEES_QUON = 347;
    private final int SHOW_HEARTLINES = 348;
    private final int SHOW_QBEATS = 349;
    private final int SHOW_SCREEN = 350;
    private final int SHOW_HYBRIDPAGE = 353;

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
    @BindView(R.id.rlWebView)
    RelativeLayout rlWebView;
    @BindView(R.id.progressBar)
    ContentLoadingProgressBar mProgressBar;
    @BindView(R.id.test123)
    RelativeLayout test123;
    @BindView(R.id.tablayout)
    SlidingTabLayout mSlidingTablayout;
    @BindView(R.id.content_layout)
    FrameLayout mFragmentContainer;
    @BindView(R.id.content_webview)
    RenreLioWebView mContentWebView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    public boolean mIsCallFromSelectMobility;
    public boolean mTimerRunning = false;
    public boolean pushClick = false;
    public boolean redirectPage = false;
    public Tracker mTracker;
    public static HomeScreen sHomeScreen;
    public static boolean sIsAppVisible = false;
    public String QuonChatId;
    private BaseActivity mActivity;
    private String mCommId;
    private String char14 = AppUtils.char14;
    private String char15 = AppUtils.char15;
    private RelativeLayout mContainerLinearLayout;
    private View mView;
    private WebApiLookup mWebApiLookup;
    private int attempt_count = 0;
    private GlobalVar mGlobalVar;
    private Intent mLocationServiceIntent;
    private boolean onLocationServiceFromHome = false;
    private CountDownTimer mCountDownTimer;
    private CommunityItem mCommunityItem;
    // Handles UI requests posted to the main thread by message code
    Handler mMessageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null) {
                // Each case casts msg.obj to the type its sender must supply: a Bundle for most
                // codes, a String for SHOW_SCREEN, and nothing for the fragment-only codes. A code
                // with no case is ignored.
                switch (msg.what) {
                    case INVITEFRIENDS_QUON:
                        loadFragment(null, "invitefriends");
                        break;

                    case SHOWALERT_DIALOG:
                        // The Bundle must carry "identifier" and "status"; a null obj throws here,
                        // before the dialog is shown.
                        Bundle b = (Bundle) msg.obj;
                        String identifier = b.getString("identifier");
                        String status = b.getString("status");
                        showAlertDialog(identifier, status);
                        break;

                    case UPDATEINVITEES_QUON:
                        loadFragment((Bundle) msg.obj, "updatequonrequest");
                        break;

                    case SHOW_HEARTLINES:
                        loadFragment(null, "heartlines");
                        break;

                    case SHOW_QBEATS:
                        loadFragment(null, "qbeats");
                        break;

                    case SHOW_SCREEN:
                        String screen = (String) msg.obj;
                        // obj must be a non-null String. It is lower-cased so loadScreen sees one
                        // casing whatever the sender used.
                        loadScreen(screen.toLowerCase());
                        break;

                    case SHOW_HYBRIDPAGE:
                        Bundle b1 = (Bundle) msg.obj;
                        String feature = b1.getString("message");

                        // Matching is case-insensitive. Only "myqrydes" loads a page.
                        // "transactions" only sets redirectPage, and any other value is ignored.
                        if (feature.equalsIgnoreCase("myqrydes")) {
                            mContentWebView.clearRecentHistory();
                            // A fresh Bundle is built, so nothing from the incoming message
                            // reaches the fragment.
                            b1 = new Bundle();
                            String url = ServerUrl.baseUrl + "mManageRydes.html?ryde=manage";
                            b1.putString("url", url);
                            b1.putString("title", "Manage Rides");
                            // The stack is trimmed before the new fragment is added, so Manage
                            // Rides is pushed onto the trimmed stack.
                            clearFragmentStack(1);
                            loadFragment(b1, "default");
                        } else {
                            if (feature.equalsIgnoreCase("transactions")) {
                                redirectPage = true;
                            }
                        }
                        break;

                    case RELOADPAGE:
                        // With no recorded page there is nothing to reload. A null or empty URL
                        // skips the reload.
                        if (currentPageUrl != null && currentPageUrl.length() > 0) {
                            // Posting to the WebView runs the load from its own queue.
                            // currentPageUrl is static and read when the Runnable runs, so a later
                            // change before then wins.
                            mContentWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mContentWebView.loadUrl(currentPageUrl);
                                }
                            });
                        }
                        break;

                    case NAVIGATE_BACK:
                        Bundle b2 = (Bundle) msg.obj;
                        handleBackCallFromWebJS(b2.getString("message"));  // navigate back from Web JS
                        break;
                    case CLEARHISTORY_WEB:
                        if (mContentWebView != null) {
                            mContentWebView.clearRecentHistoryUptoFirstUrl();
                        }
                        break;

                    case SHOWTOAST:
                        Bundle b3 = (Bundle) msg.obj;
                        AppUtils.showToast(b3.getString("message"), HomeScreen.this);
                        break;
                    case SETPAGETITLE:
                        Bundle b4 = (Bundle) msg.obj;
                        Fragment fragment = AppUtils.getActiveFragment(HomeScreen.this);
                        // The title is only applied over a non-home fragment; with no active
                        // fragment or HomeScreenFragment on top, the message is dropped.
                        if (fragment != null && !(fragment instanceof HomeScreenFragment))
                            setPageTitle(b4.getString("message"));
                        break;
                    case CLEARSEARCHVIEW:
                        // In this and the cases below, an exception is printed and the message is
                        // dropped, so the handler keeps running.
                        try {
                            clearSearchViewData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case DRIVER_TRACKING:
                        try {
                            Bundle b5 = (Bundle) msg.obj;
                            String thePuLatLng = b5.getString("thePuLatLng");
                            String theDuLatLng = b5.getString("theDuLatLng");
                            // Only the pickup and drop-off strings are copied; any other extras in
                            // the incoming Bundle do not reach the tracking fragment.
                            Bundle d_b = new Bundle();
                            d_b.putString("thePuLatLng", thePuLatLng);
                            d_b.putString("theDuLatLng", theDuLatLng);
                            loadFragment(d_b, "drivertracking");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case LOADSTOPSDATA:
                        try {
                            setStopsData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case LOADPAYMENTFRAGMENT:
                        try {
                            Bundle mBundle = (Bundle) msg.obj;
                            loadFragment(mBundle, "paytm");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case TRIP_FEEDBACK:
                        try {
                            Bundle b6 = (Bundle) msg.obj;
                            String theFeedBackData = b6.getString("theFeedBackData");
                            // The feedback dialog opens only for non-empty data; null or "" does
                            // nothing.
                            if (theFeedBackData != null && theFeedBackData.length() > 0) {
                                new SendFeedbackDialog(mActivity).getDialog(theFeedBackData);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
            return false;
        }
    });

    private RealmManager realmManager = RealmManager.getInstance();
    private SharedPreferencesManager preferencesManager = SharedPreferencesManager.getInstance();
    private SyncContactsApiLookup mSyncContactsApiLookup;
    private GetCurrentAddress mGetCurrentAddress;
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
    public Handler driveretahandler = new Handler();
    public Runnable driveretarunnable = new Runnable() {
        @Override
        public void run() {
            String theId = AppUtils.driverTrackingDriverId;
            String userVer = (AppUtils.driverTrackingSupplirId.toLowerCase() + AppUtils.char14 + theId.toLowerCase() + AppUtils.char14 + "0" + AppUtils.char14 + AppUtils.today()).trim();

            // The delayed enable of the track button happens only when R.bool.isSimulation is
            // true.
            if (getResources().getBoolean(R.bool.isSimulation)) {
                // The interval (10 s) is longer than the total (5 s), so this timer only fires
                // onFinish about 5 s after start; onTick is empty.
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


    private void addFragment(Fragment fragment, String theTag) {
        mFragmentContainer.setVisibility(View.VISIBLE);
        // With an empty back stack the first fragment is added without animation; after that each
        // one replaces the current one with slide animations. Both paths push the tag onto the
        // back stack.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            // commitAllowingStateLoss lets the commit run after onSaveInstanceState; such a
            // transaction can be lost if the activity is restored.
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

    private void checkLoactionForCommunityList() {
        // Stays true when mLocationManager is null, so the list is requested as if location were
        // available.
        boolean result = true;
        if(mLocationManager != null){
            // Either GPS or network location counts as enabled.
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
        // The contact and the heartbeat are stored in mDataSource before the start task runs, so
        // the task starts from records that already exist.
        mDataSource.createContact(bean);
        heartbeatObj.setRecipientlist(tmpRecipientlist);
        mDataSource.createqHeartBeat(heartbeatObj);
        StartHeartBeat startHeartBeat = new StartHeartBeat(heartbeatObj);
        AppUtils.executeAsyncTask(startHeartBeat);
    }

    private void dealGPS() {
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        mNewGPS = GPS.getInstance(HomeScreen.this);
        // With neither GPS nor network location on, updates are not started and the settings check
        // runs instead.
        if (!(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {

            try {
                // Set before checkLocationSettings so the flag is already true if that call
                // throws.
                onLocationServiceFromHome = true;
                checkLocationSettings();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mNewGPS.startLocationUpdates();
            if(mIsCallFromWeb){
                if (mNewGPS != null) {
                    double currLat = mNewGPS.getCurrLat();
                    double currLng = mNewGPS.getCurrLng();
                    double currSpeed = mNewGPS.getCurrSpeed();
                    double bearingF = mNewGPS.getBearing();

                    mGetCurrentAddress = new GetCurrentAddress();
                    // Order is fixed: lat, lng, speed, bearing.
                    Double[] addressParam = new Double[]{currLat, currLng, currSpeed, bearingF};
                    AppUtils.executeAsyncTask(mGetCurrentAddress, addressParam);
                }

            } else {
                double currLat = mNewGPS.getCurrLat();
                double currLng = mNewGPS.getCurrLng();
                double currSpeed = mNewGPS.getCurrSpeed();
                double bearingF = mNewGPS.getBearing();

                mGetCurrentAddress = new GetCurrentAddress();
                Double[] addressParam = new Double[]{currLat, currLng, currSpeed, bearingF};
                AppUtils.executeAsyncTask(mGetCurrentAddress, addressParam);
            }
        }

    }

    private void destroyPushNotifications() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Defaults to 1 when no count has been stored.
        int count = mPreferencesManager.getIntValue(AppUtils.GCM_COUNT, 1);
        // Cancels id 1 and the three newest ids. For example, count 5 cancels 1, 5, 4 and 3.
        // Notifications with older ids stay up.
        manager.cancel(1);
        manager.cancel(count);
        manager.cancel(count-1);
        manager.cancel(count-2);
        // The counter restarts at 1 after the clear.
        mPreferencesManager.setValue(AppUtils.GCM_COUNT, 1);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void getAccessStoragePermission() {
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> permissions = new ArrayList<>();
        // Only read access is checked, but when it is missing read and write are requested
        // together under code 36.
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), REQUEST_MULTIPLE_FEATURES_PERMISSIONS);
        }
    }

    private void getAllRoutes(String supplierId, String serviceId) {
        // Stored in AppUtils before the request so the supplier and service stay available after
        // this call returns.
        AppUtils.mCommunitySupplierId = supplierId;
        AppUtils.mCommunityServiceId = serviceId;
        // Fields in order: supplier, service, two rc_null values and today's date, separated by
        // char14.
        String requestData = supplierId + AppUtils.char14 + serviceId + AppUtils.char14 + AppUtils.rc_null + AppUtils.char14 + AppUtils.rc_null + AppUtils.char14 + AppUtils.today();
        // trim only strips leading and trailing whitespace; separators inside are kept.
        requestData = requestData.trim();
        new GetRouteList_601R(mActivity).requestData(requestData, true);
    }


    private void getBrainTreeToken() {
        // Falls back to "" when no user id is stored.
        String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        String renrelio = "RenreLio";
        String requestData = userId + char14 + renrelio + char14 + AppUtils.rc_null;
        // Without a network the token request is skipped, with no retry here.
        if (networkChangeReceiver.isNetworkAvailable(mActivity)) {
            new GetClientTokenForBrainTree_8BTC(mActivity).requestData(requestData, true);
        }
    }


    private void getCameraPermission() {
        // Does nothing when camera access is already granted.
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
            // Locales with no country code fall back to the display name, so the printed code is
            // never blank when the name is not.
            if (isoCode.length() <= 0) {
                isoCode = tmpCountryName;
            }
            System.out.println("COUNTY ISO CODE :: "+isoCode);


            // Blank names are skipped and duplicates are removed by display name, since many
            // locales share a country.
            if (tmpCountryName.trim().length()>0 && !countries.contains(tmpCountryName))
            {
                countries.add(tmpCountryName);
            }
        }

        // The sorted list is only printed; it is neither stored nor returned.
        Collections.sort(countries);

        for (String tmpCountryName  : countries )
        {
            System.out.println("COUNTY NAME:: "+tmpCountryName);
        }
    }

}
