package com.renrelio.hybrid;
import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.autoride.AutoRideActivity;
import com.renrelio.hybrid.bustracking.workers.SystemWorker;
import com.renrelio.hybrid.community.modal.CommunityItem;
import com.renrelio.hybrid.community.modal.CommunityService;
import com.renrelio.hybrid.crashreport.MyExceptionHandler;
import com.renrelio.hybrid.customwidgets.RenreLioWebView;
import com.renrelio.hybrid.customwidgets.SlideItem;
import com.renrelio.hybrid.customwidgets.SlidingTabLayout;
import com.renrelio.hybrid.globalvariable.GlobalVar;
import com.renrelio.hybrid.gps.GPS;
import com.renrelio.hybrid.synccontacts.SyncContactsApiCallback;
import com.renrelio.hybrid.synccontacts.SyncContacts_Invitee;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.RenreLioLogger;
import java.util.ArrayList;
import java.util.List;

public class HomeScreen extends BaseActivity implements MyTabClickListener, WebApiCallback, SyncContactsApiCallback {

    public static HomeScreen sHomeScreen;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.tablayout)
    SlidingTabLayout mSlidingTablayout;

    @BindView(R.id.content_webview)
    RenreLioWebView mContentWebView;

    @BindView(R.id.progressBar)
    ContentLoadingProgressBar mProgressBar;

    public NetworkChangeReceiver networkChangeReceiver;
    public GPS mNewGPS;
    public AutocompleteSessionToken token;

    // Places client instance
    public PlacesClient placesClient;

    public boolean mIsCallFromSelectMobility;

    public Tracker mTracker;

    private RelativeLayout mContainerLinearLayout;
    private GlobalVar mGlobalVar;
    private BaseActivity mActivity;
    private View mView;
    private WebApiLookup mWebApiLookup;

    private CommunityItem mCommunityItem;
    private String mCommId;

    private boolean onLocationServiceFromHome;

    // receives the payment requests posted by loadPayment
    Handler handler;

    public void loadNEMTApp(int index, boolean isUpcomingTrip) {



        // The tab list is cleared first so repeated calls do not stack tabs.
        mSlidingTablayout.clearItemList();

        // All three tabs are built disabled.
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

        // Index 0 opens booking; any other index opens manage trips, as recurring when
        // isUpcomingTrip is true, otherwise as plain trips.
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
    public void loadPayment(String str) {

        Message msg = new Message();
        msg.what = 364;

        // The input must hold at least one AppUtils.char14 separator: part 0 is the trip id, part
        // 1 the amount. Without it, index 1 throws. Extra parts are ignored.
        String[] bundlestring = str.split(AppUtils.char14);
        Bundle b = new Bundle();
        b.putString("tripid", bundlestring[0]);
        b.putString("amount", bundlestring[1]);
        msg.obj = b;
        handler.sendMessage(msg);


    }

    // load webview with given url
    public void loadWebViewWithUrl(final String url) {

        // The cache is cleared before every load, so each page comes fresh from the server.
        mContentWebView.clearCache(true);


        // "about:blank" loads even offline; any other URL needs a connection. A null URL shows the
        // not-found page.
        if (url != null && (url.equalsIgnoreCase("about:blank") || AppUtils.isConnectedToInternet(this))) {

            // Posted to the view's queue so the load runs on the UI thread after any pending
            // layout.
            mContentWebView.post(new Runnable() {
                @Override
                public void run() {
                    mContentWebView.loadUrl(url);
                }
            });
        } else {

            // no url or no internet connection
            handlePageLoad(false, getString(R.string.webpage_not_found));
        }


    }

    //Callback is forwarded, when a web api call fails.
    @Override
    public void onRequestFailed(String requestId, String errorMsg) {

    }

    //Callback is forwarded, when a web api is called successfully.
    @Override
    public void onRequestSuccessful(String requestId, String jsonObjectPayload) {
        if (requestId.equalsIgnoreCase("106MC")) {
            processCommunityPayload(jsonObjectPayload);
        } else if (requestId.equalsIgnoreCase("48SF")) {


            // The payload is expected as "status~data"; index 1 must exist. "NO_DATA_FOUND" in
            // that slot means the agency has no routes.
            String array[] = jsonObjectPayload.split("~");

            if(!array[1].equalsIgnoreCase("NO_DATA_FOUND")){
                        sHomeScreen.stopsPayload = array[1];
                        Bundle b = new Bundle();
                        b.putString("url", ServerUrl.baseUrl + "mBookRideIndia.html");
                        sHomeScreen.loadFragment(b, "default");


            }else{
                AppUtils.showAlertDialog(mActivity,"No routes available for this Agency");

            }


        } else if (requestId.equalsIgnoreCase("11PL")) {
            processPayload_11PL(jsonObjectPayload);
        } else if (requestId.equalsIgnoreCase("8BTC")) {
            // Only the part after the first "~" is handed on; a payload without "~" throws here.
            String str[] = jsonObjectPayload.split("~");
            processPayload_8BTC(str[1]);
        } else if (requestId.equalsIgnoreCase("20AC")) {
            System.out.println("20AC :: on HOME SCREEN :: " + jsonObjectPayload);
            String[] stringArray = jsonObjectPayload.split("~");
            processStateCommunityList_20AC(stringArray[1]);
        } else {

            // Forwarding the global request callback to the fragments
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            if (fragmentList != null) {

                // Only BaseFragment instances receive the forwarded response, each guarded so one
                // failure does not stop the rest.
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

    public void loginFailed(boolean isTimeOut) {

        // A login callback arriving after the screen started finishing is dropped, so no dialog is
        // shown on a dying window.
        if (isFinishing()) {
            return;
        }
        dismissProgressDialog();
        RenreLioLogger.log(this, "LoginFailed", "TimeOout " + isTimeOut);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Silent login is retried only after a timeout and only for user type 4, at most
                // max_attempt times. For example, with max_attempt at 3, the fourth timeout resets
                // the counter instead of retrying.
                if (isTimeOut) {
                    if (attempt_count < getResources().
                            getInteger(R.integer.max_attempt) &&
                            mPreferencesManager.getIntValue(AppUtils.USERTYPE, 1) == 4) {
                        attempt_count++;
                        doSilentLogin();
                    } else {
                        attempt_count = 0;
                    }
                } else {
                    // A failure that is not a timeout is treated as bad credentials and is never
                    // retried.
                    AppUtils.showAlertDialog(HomeScreen.this, getString(R.string.incorrect_username_password));

                }

            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Every fragment sees the result first, each in its own try so one throwing fragment does
        // not stop the rest.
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

        // Request code 1 is the location-settings prompt, per the log text. Both outcomes clear
        // onLocationServiceFromHome and, eventually, AppUtils.isLocationSettingOpen, so the next
        // prompt starts from a clean state.
        if (requestCode == 1) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    RenreLioLogger.log(this, "RESULT_OK", "User agreed to make required location settings changes.");
                    if (mIsCallFromSelectMobility)
                        getCommunityListByState(true);
                    // GPS updates restart only when the prompt was opened from this screen; the
                    // flag is consumed right after.
                    if (onLocationServiceFromHome) {
                        mNewGPS.startLocationUpdates();
                    }
                    onLocationServiceFromHome = false;

                    // With interval equal to the total, onTick fires once at start and onFinish
                    // about 3000 ms later. The progress bar shows for roughly three seconds before
                    // the default-community check runs.
                    new CountDownTimer(3000, 3000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            sHomeScreen.mProgressBar.show();
                        }

                        @Override
                        public void onFinish() {
                            sHomeScreen.mProgressBar.hide();
                            AppUtils.isLocationSettingOpen = false;
                            HomeScreenFragment fragment1 = HomeScreenFragment.mHomeScreenFragment;
                            if (fragment1 != null)
                                fragment1.checkDefaultCommunity();

                        }
                    }.start();

                    break;
                case Activity.RESULT_CANCELED:
                    RenreLioLogger.log(this, "RESULT_CANCELED", "User chose not to make required location settings changes.");
                    if (mIsCallFromSelectMobility)
                        getCommunityListByState(false);
                    onLocationServiceFromHome = false;
                    AppUtils.isLocationSettingOpen = false;
                    HomeScreenFragment fragment2 = HomeScreenFragment.mHomeScreenFragment;
                    if (fragment2 != null)
                        fragment2.checkDefaultCommunity();

                    break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater mInflater = getLayoutInflater();
        // The layout is inflated and added into rlContainer, so ButterKnife binds against mView
        // rather than the activity's content view.
        mView = mInflater.inflate(R.layout.activity_homescreen, null);
        ButterKnife.bind(this, mView);
        Window mWindow = getWindow();
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        mContainerLinearLayout = (RelativeLayout) findViewById(R.id.rlContainer);
        mContainerLinearLayout.addView(mView);

        mActivity = HomeScreen.this;
        // Set before any request is made, because the web API callbacks reach this screen through
        // the static reference.
        sHomeScreen = this;

        AppUtils.isLogoutTriggered = false;
        onLocationServiceFromHome = false;
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this, HomeScreen.class));

        // The base URL is the stored site URL followed by the stored version; either may be empty.
        ServerUrl.baseUrl = mPreferencesManager.getStringValue(AppUtils.url_website, "")
                + mPreferencesManager.getStringValue(AppUtils.website_version, "");

        ServerUrl.nemtBaseUrl = ServerUrl.nemtBaseUrl + mPreferencesManager.getStringValue(AppUtils.nemt_version, "");



        AppUtils.MAPS_KEY = mPreferencesManager.getStringValue(AppUtils.MAPS_API_KEY, "");

        String mapsKey = "";
        // The stored maps key wins; the temporary key is used only when none is saved.
        if (AppUtils.MAPS_KEY != null && AppUtils.MAPS_KEY.length() > 0) {
            mapsKey = AppUtils.MAPS_KEY;
        } else {
            mapsKey = AppUtils.MAPS_KEY_TEMP;
        }

        // Initialize the SDK
        Places.initialize(getApplicationContext(), mapsKey);

        // Create a new Places client instance
        placesClient = Places.createClient(getApplicationContext());
        // A fresh autocomplete session token is created for each creation of this screen.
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
        if (mUserType == 1) {
            clearFragmentStack(0);
            SystemWorker worker;
            String orgName, trackerbaseurl, freq;
            String Qrydetrackerurl;
            // Stays null when the launch intent carries no "pt" extra, so the bus tracker fragment
            // then gets no arguments.
            Bundle bundle1=null;
            if (bundle != null && bundle.getString("pt") != null) {
                bundle1 = new Bundle();
                bundle1.putString("pt", bundle.getString("pt"));
                mPreferencesManager.getStringValue(AppUtils.TrackerId, "");
                orgName = mPreferencesManager.getStringValue(AppUtils.TrackerName, "");
                trackerbaseurl = mPreferencesManager.getStringValue(AppUtils.TrackerBaseUrl, "");
                freq = mPreferencesManager.getStringValue(AppUtils.TrackerAvlDataFrequency, "");

                Qrydetrackerurl = trackerbaseurl;
                AppUtils.QMapRestUrl = Qrydetrackerurl;
                mPreferencesManager.setValue(AppUtils.URL_TRACKING_AVLDATA, Qrydetrackerurl);
                if (freq.length() > 0) {
                    // The stored frequency is in seconds and is kept in milliseconds, so "15"
                    // becomes 15000. A non-numeric value makes parseInt throw.
                    AppUtils.AvlDataFrequency = Integer.parseInt(freq) * 1000;

                }
                worker = new SystemWorker();
                // The tracked system name is the stored org name lower-cased; an empty name is
                // passed through unchanged.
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


            loadFragment(bundle1, "bustrackerscreen");


        }

        final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        // Unregistered in onDestroy; the null check there covers a failure before this line.
        registerReceiver(networkChangeReceiver, intentFilter);

        getBrainTreeToken();
        requestJoinedCommunityList("");
    }

    public void openCommunityRoutes() {
        ArrayList<CommunityService> serviceList = mCommunityItem.getCommunityServiceArrayList();

        // One service goes straight to its routes with lower-cased ids. Several open the service
        // chooser. None falls back to the two named communities below. mCommunityItem must be set
        // before this is called.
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

    private int attempt_count;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 34 handles the contacts permission, then drops into default so the fragments
            // also receive the result.
            case 34: {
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
            // Codes 35 and 36 are handled only here and are not forwarded to fragments.
            case 35: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dealGPS();


                }
            }
            break;

            case 36: {

                // grantResults is indexed in step with permissions, so both arrays must have the
                // same length.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);

                        // Coarse location alone is enough to start GPS handling here.
                        if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            dealGPS();

                        } else if (permissions[i].equals((Manifest.permission.READ_CONTACTS))) {

                            // Contacts are synced at most once: the stored CONTACT_SYNCED flag and
                            // the in-memory isContactSynced flag both gate the async task.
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

        // The entry is put before the super call so the saved bundle always carries at least one
        // key, even when nothing else is stored.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        // Push data is handled only when the "hsv" extra equals "Y", ignoring case.
        if (null != bundle && null != bundle.getString("hsv") && bundle.getString("hsv").equalsIgnoreCase("Y"))
            handlePushData(bundle);
    }

    /**
     * Remove gcm notification message from notification bar onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        destroyPushNotifications();

        setIsAppVisible(true);

        // Re-pointed on every resume so API responses are delivered to this screen after another
        // one took over the callback.
        mWebApiLookup.setWebApiCallback(this);

        setIndexOfSelectedActivity();
        // Cache cleanup failures are swallowed so they never block the rest of resume.
        try {
            AppUtils.deleteCache(this);
            AppUtils.freeMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {

            if (mActivity.getResources().getBoolean(R.bool.isCarpoolAvailable)) {
                // Synced once per process; the flag is set right after starting the task.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
        mSwipeRefreshLayout.setRefreshing(false);
        setIsAppVisible(false);

        cancelTimer();

        // These data-source updates must run before mDataSource.close() below; the monitoring
        // flags and message statuses are reset so no row stays marked active once the screen is
        // gone.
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

        PackageManager pm = getPackageManager();

        List<ApplicationInfo> packages = pm.getInstalledApplications(0);

        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // only the app's own background processes are killed
        for (ApplicationInfo packageInfo : packages) {
            // FLAG_SYSTEM is bit value 1, so this skips system packages.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) continue;
            if (!packageInfo.packageName.equals("com.renrelio.hybrid")) continue;
            mActivityManager.killBackgroundProcesses(packageInfo.packageName);
        }
        mDataSource.close();
        finish();

        if (!AppUtils.isLogoutTriggered) {
            android.os.Process.killProcess(android.os.Process.myPid());
            // Reached only when no logout is in progress. After finish() the whole process is
            // killed, so statics such as sHomeScreen and the AppUtils flags start fresh on next
            // launch; after a logout the process is left alive.
            System.exit(0);
        }
    }
}
