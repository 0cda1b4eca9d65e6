/*
 * Runs the app's startup sequence and then routes the user to login, SMS verification, a country
 * dialog or the home screen. onCreate sets defaults and calls checkGpsStatus; once a location
 * provider is on, getGcmId and GetServerIpPort either store demo endpoints or start GetServerPORT.
 * Server work goes out through requestData under short command strings, and onRequestSuccessful
 * and onRequestFailed dispatch each reply by command. The version check (5AV) leads to the site
 * configuration (17CV), which always ends in navigateToNextView; that either auto-logs in (5G) or
 * times over to LoginActivity. Steps share state through PreferencesManager values and static
 * AppUtils fields, and several branches wait three seconds on a CountDownTimer before starting the
 * next activity.
 */
package com.renrelio.hybrid.splash;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.ClearCacheData;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.ForceUpdateDialog;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.application.SharedPreferencesManager;
import com.renrelio.hybrid.bustracking.ui.transit_system.TransitSystemViewModel;
import com.renrelio.hybrid.community.modal.CommunityItem;
import com.renrelio.hybrid.community.routes.SupplierTrackingObj;
import com.renrelio.hybrid.customwidgets.ProgressDialog;
import com.renrelio.hybrid.heartbeat.ContactBean;
import com.renrelio.hybrid.intermediate.CountryForMenuDialog;
import com.renrelio.hybrid.registration.LoginActivity;
import com.renrelio.hybrid.registration.SmsVerification;
import com.renrelio.hybrid.splash.tasks.GetServerPORT;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.renrelio.hybrid.utils.RenreLioLogger;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WebApiCallback so server replies are handed back here, and registers itself with the
 * WebApiLookup singleton in onCreate before any request is sent.
 */
@SuppressLint("NewApi")
public class SplashActivity extends AppCompatActivity implements WebApiCallback {
    @BindView(R.id.ll_qrydelogo)
    RelativeLayout renrelioLogoLayout;
    @BindView(R.id.rl_background)
    RelativeLayout rlBackground;
    @BindView(R.id.ntc_logo)
    ImageView myRideNCTImageView;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout mCoordinatorLayout;
    @BindView(R.id.bt_start)
    Button mStartButton;
    @BindView(R.id.disclaimerTextLayout)
    LinearLayout disclaimerTextLayout;
    /**
     * Set to this in onCreate; dialogs and timers use it as their context, and the casts back to
     * SplashActivity elsewhere rely on it being this activity.
     */
    Activity mActivity;
    /**
     * Both stay empty until checkAppVersion reads them; appVersion is what processPayloadData5AV
     * compares against the server's latest version.
     */
    String appVersion = "", deviceId = "";
    public LocationManager mLocationManager;
    private PreferencesManager mPreferencesManager;
    /**
     * Push data from the launch intent's "pt" and "QuOnId" extras; null when the activity was not
     * started with those extras, and forwarded to HomeScreen or the country dialog.
     */
    public String mPushId;
    public String mQuonId;
    private WebApiLookup mWebApiLookup;
    private DataSource mDataSource;
    private ProgressDialog mProgressDialog;
    /**
     * Request code that ties requestPermissions in provideReadPhoneStateExplanation to the
     * matching case in onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_REQUEST_READPHONESTATE = 49;
    private String userNumber, loggedinUserId;
    /**
     * Command strings compared case-insensitively in both onRequestSuccessful and onRequestFailed,
     * so changing one here changes which handler runs.
     */
    private String loginCommand = "5G";
    private String oeregistryCommand = "17CV";
    /**
     * isUserActive holds field 16 of the last login payload; userId is reset to empty in
     * setCommunityData.
     */
    private String isUserActive, userId, pushType, quonId;
    /**
     * Copies of startIntent's arguments, kept as fields so the timer's onFinish can read them
     * three seconds later.
     */
    private String sIuserId, sIloggedinUserId, sIphoneNumber, sIisUserActive;
    private SharedPreferencesManager preferencesManagerTracking = SharedPreferencesManager.getInstance();
    /**
     * Reset to 0 in getGcmId before each endpoint setup run; it is public so other code can read
     * or change it.
     */
    public int getServerIpPortCount = 0;
    private String mAppLanguage = "";
    /**
     * Third dot-separated part of a fixed identifier, set in onCreate; site configuration keys are
     * matched against it in lower or upper case.
     */
    private String aAffiliation;

    @BindView(R.id.tvVersion)
    TextView tvVersion;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // no Title Bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // requestWindowFeature has to run before any content is added, which is why it precedes
        // super.onCreate and setContentView.
        super.onCreate(savedInstanceState);
        // A launcher start on top of an already running task is finished at once so the existing
        // task comes to the front; any other intent continues through the startup sequence.
        if (!isTaskRoot()) {
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
                finish();//Return if not root
                return;
            }
        }
        // link to current activity
        mActivity = this;

        // listen for web api call backs
        mWebApiLookup = WebApiLookup.getInstance();
        // Registered before any request is sent so the earliest replies already reach this
        // activity.
        mWebApiLookup.setWebApiCallback(this);

        // make the status bar translucent
        AppUtils.makeStatusBarTranslucent(mActivity, AppUtils.getColor(this, R.color.transparent));

        // set the content view
        setContentView(R.layout.layout_splash);

        // Only API levels 16 through 21 enter this block (the cases fall through to one body); on
        // newer levels neither the provider install nor the connection client creation below
        // happens here.
        switch (android.os.Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.JELLY_BEAN:
            case Build.VERSION_CODES.JELLY_BEAN_MR1:
            case Build.VERSION_CODES.JELLY_BEAN_MR2:
            case Build.VERSION_CODES.KITKAT:
            case Build.VERSION_CODES.KITKAT_WATCH:
            case Build.VERSION_CODES.LOLLIPOP:
                try {
                    // Updates the security provider through Play services; its failures, like the
                    // TLS setup errors, are only printed, so startup continues either way.
                    ProviderInstaller.installIfNeeded(getApplicationContext());
                    SSLContext sslContext;
                    // A TLSv1.2 context initialised with null arguments uses the default key
                    // managers, trust managers and random source.
                    sslContext = SSLContext.getInstance("TLSv1.2");
                    sslContext.init(null, null, null);
                    SSLEngine sslEngine = sslContext.createSSLEngine();
                } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException
                        | NoSuchAlgorithmException | KeyManagementException e) {
                    e.printStackTrace();
                }
                // create a new connection client
                AppUtils.createConnectionClient();
                // Both connection clients are created after the provider install attempt, so they
                // are built with whatever provider is in place at that point.
                AppUtils.createRLConnectionClient();
                break;
        }

        // create a new preference manager
        mPreferencesManager = PreferencesManager.getInstance(this);

        // link the data source
        mDataSource = DataSource.getInstance(this);

        // bind all views
        ButterKnife.bind(this);

        mPreferencesManager.getStringValue(AppUtils.PREFERREDCOMMUNITY, "").equalsIgnoreCase("DCTBCOMM");

        // Booking time limit defaults to 120 on every start; process17CV replaces it when the site
        // configuration carries a TimeLimit entry.
        mPreferencesManager.setValue(AppUtils.TimeDifferenceForBookingKey, 120);
        AppUtils.mTimeDifferenceForBooking = 120;

        // Splits on an escaped dot because split takes a regex; for "a.b.c" the parts are "a",
        // "b", "c" and index 2 gives "c". Fewer than three parts would throw.
        String [] aAffArray  =  "com.RenreLio.OxfordTC".split("\\.");
        aAffiliation =  aAffArray[2];

        // init views
        initViews();
        // initViews and setIndexData touch bound views, so they must follow ButterKnife.bind;
        // setIndexData also needs mPreferencesManager. The checkGpsStatus call that follows starts
        // the asynchronous chain that ends in navigation.
        setIndexData();
        // check if location is enabled
        checkGpsStatus();
        mPreferencesManager.setValue(AppUtils.CommId, "...");

        // keep the push notification data if there is any
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("pt")) {
            // Both push values are kept only when a "pt" extra exists; QuOnId may still be absent
            // and then stays null.
            mPushId = getIntent().getExtras().getString("pt");
            mQuonId = getIntent().getExtras().getString("QuOnId");
        }

        // Stores "ES" only when language selection is enabled and the device language is Spanish;
        // every other case stores "EN". onResume repeats this choice.
        if (getResources().getBoolean(R.bool.isShowLanguageSelection) && Locale.getDefault().getLanguage() != null && Locale.getDefault().getLanguage().equalsIgnoreCase("es")) {
            mPreferencesManager.setValue(AppUtils.APPDEFAULTLANGUAGE, "ES");
        } else {
            mPreferencesManager.setValue(AppUtils.APPDEFAULTLANGUAGE, "EN");
        }

        if (getResources().getBoolean(R.bool.isDeveloperMode)) {

            // The version label is filled only in developer mode; other builds leave it as the
            // layout sets it.
            tvVersion.setText("1.0.4");
        }

        // update the base context
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            updateBaseContextLocale(this);

    }

    /**
     * method to check the play store for a newer version
     */
    private void checkForUpdate() {
        AppUpdateManagerFactory.create(mActivity).getAppUpdateInfo()
                .addOnSuccessListener((AppUpdateInfo appUpdateInfo) -> {
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        AppUtils.showAlertDialog(mActivity, "PLEASE UPDATE APP");
                        System.out.println("PLEASE UPDATE APP");
                    } else {
                        AppUtils.showAlertDialog(mActivity, "NO UPDATE APP");
                        System.out.println("NO UPDATE FOUND APP");
                    }
                });
    }

    /**
     * method to init the view
     */
    private void initViews() {
        // hide the start button
        mStartButton.setVisibility(View.INVISIBLE);

        // The disclaimer is hidden on API 23 and above; older devices keep the layout's
        // visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            disclaimerTextLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * method to show the logos and store the app index for the running package
     */
    private void setIndexData() {
        String packageName = getPackageName();
        // Any package other than the one compared here hides the image and stores app index 4; the
        // matching package stores index 0, a community id, and hides the logo layout instead.
        if (!packageName.equals("com.renrelio.myridenct")) {
            myRideNCTImageView.setVisibility(View.GONE);
            mPreferencesManager.setValue(AppUtils.AppIndex, 4);
        } else {
            mPreferencesManager.setValue(AppUtils.AppIndex, 0);
            mPreferencesManager.setValue(AppUtils.CommId, "bxn");
            renrelioLogoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one enableLocationSettings passes to startResolutionForResult.
        switch (requestCode) {
            // Check for the integer request code originally supplied to startResolutionForResult().
            case 1:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        RenreLioLogger.log(this, "RESULT_OK", "User agreed to make required location settings changes.");
                        // The user accepted the location settings change, so the flow continues to
                        // the network and endpoint setup.
                        getGcmId();
                        break;
                    case Activity.RESULT_CANCELED:
                        RenreLioLogger.log(this, "RESULT_CANCELED", "User chose not to make required location settings changes.");
                        // On refusal the check runs again, which reopens the explanation dialog
                        // while both providers remain off, so startup cannot move on until a
                        // provider is enabled.
                        checkGpsStatus();
                        break;
                }
                break;
        }
    }

    /**
     * handle clicking start button
     */
    @OnClick(R.id.bt_start)
    public void onStartButtonClick() {
        // take the user to the login activity
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * method to callback after requesting permission
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only a grant leads on to the site configuration request; an empty or denied result
            // returns without any request, leaving the splash screen where it is.
            case MY_PERMISSIONS_REQUEST_READPHONESTATE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // navigate to the next view
                    getOERegistryValues();
                }
                return;
            // Any other request code also goes straight to the site configuration request.
            default:
                getOERegistryValues();
        }
    }

    /**
     * method to handle a call back from an async task on successful
     *
     * @param command  the command being executed
     * @param payload  the payload from the server
     */
    @Override
    public void onRequestSuccessful(String command, String payload) {
        // Replies are split on "~"; the first part echoes a command and the second carries the
        // data. The 5G, 106MC and 20AUC branches read index 1 and need at least one "~"; 5AV and
        // 17CV get the whole reply and split it themselves.
        String[] payloadData = payload.split("~");
        if (command.equalsIgnoreCase(loginCommand)) {
            // The login data is processed only when the reply's first part matches the login
            // command; otherwise nothing happens.
            if (command.equalsIgnoreCase(payloadData[0])) {
                processPayloadData5G(payloadData[1]);
            }
        } else if (command.equalsIgnoreCase("106MC")) {
            processPayloadData106(payloadData[1]);
        } else if (command.equalsIgnoreCase("5AV")) {
            processPayloadData5AV(payload);
        } else if (command.equalsIgnoreCase(oeregistryCommand)) {
            process17CV(payload);
        } else if (command.equalsIgnoreCase("20AUC")) {
            process20AUC(payloadData[1]);
        }
    }

    /**
     * Applies the remote site configuration: resets a set of preference flags, parses each
     * key/value record, stores settings in preferences and static AppUtils fields, and always
     * calls navigateToNextView in the finally block.
     */
    private void process17CV(String payloadData) {
        String aRyderlogConfigKey = "";
        try {
            // default values, overwritten by the site config
            mPreferencesManager.setValue(AppUtils.IsTripPurposeRequired, "");
            mPreferencesManager.setValue(AppUtils.ConsumerAppCode, "");
            mPreferencesManager.setValue(AppUtils.IsTypeAheadRequired, "Y");
            mPreferencesManager.setValue(AppUtils.CpOperator, "WAIT");
            mPreferencesManager.setValue(AppUtils.IsQRTRIPTYPE, "N");
            mPreferencesManager.setValue(AppUtils.ClientType, "NONPT1");
            mPreferencesManager.setValue(AppUtils.IsMobilityReadOnly, "");
            mPreferencesManager.setValue(AppUtils.IsFundingSourceRequired, "N");
            mPreferencesManager.setValue(AppUtils.IsShowPublicTransit, "Y");
            mPreferencesManager.setValue(AppUtils.IsRydelogRegistrationEnabled, "N");
            mPreferencesManager.setValue(AppUtils.IsRydelogRegistrationRequireWC, "N");

            String[] payloadParts;
            // The reply must have a non-empty second "~" part that is not the localized no-data
            // string; otherwise only the defaults above apply.
            if (payloadData != null && payloadData.length() > 0 && (payloadParts = payloadData.split("~")).length > 1
                    && payloadParts[1] != null && payloadParts[1].length() > 0 && !payloadParts[1].equalsIgnoreCase(getString(R.string.no_data_found))) {
                // Records are separated by char15 and each record splits on char14 into key (index
                // 0) and value (index 1); a branch that reads index 1 throws when its record has
                // no char14.
                String[] utilitiesList = payloadParts[1].split(AppUtils.char15);
                for (int i = 0; i < utilitiesList.length; i++) {
                    String[] utilityData = utilitiesList[i].split(AppUtils.char14);
                    //For time limit and not_apply domain
                    if (utilityData[0].equalsIgnoreCase("TimeLimit_NotAllowDomains")) {
                        if (utilityData[1] != null && utilityData[1].length() > 0) {
                            JSONObject aJsonObject = new JSONObject(utilityData[1]);
                            String aTimeLimit = aJsonObject.getString("TimeLimit");
                            JSONArray aNotApplyOn = aJsonObject.getJSONArray("not_apply_on");
                            JSONArray aPostToMarketPlace = aJsonObject.getJSONArray("PostToMarketPlace");
                            AppUtils.mTimeDifferenceForBooking = Integer.parseInt(aTimeLimit);
                            mPreferencesManager.setValue(AppUtils.TimeDifferenceForBookingKey, Integer.parseInt(aTimeLimit));
                            AppUtils.mTimeLimitNotAllowDomains = aNotApplyOn.toString().toLowerCase();
                            mPreferencesManager.setValue(AppUtils.TimeLimitNotAllowDomainsKey, aNotApplyOn.toString().toLowerCase());
                            mPreferencesManager.setValue(AppUtils.PostToMarketPlaceKey, aPostToMarketPlace.toString().toLowerCase());
                            // The check is a substring test on the lowercased JSON text: with
                            // affiliation "abc" and not_apply_on ["ABC"], the text ["abc"]
                            // contains "abc", so the limit becomes 0.
                            if (aNotApplyOn.toString().toLowerCase().contains(aAffiliation.toLowerCase())) {
                                AppUtils.mTimeDifferenceForBooking = 0;
                                mPreferencesManager.setValue(AppUtils.TimeDifferenceForBookingKey, 0);
                            }
                        }
                    } else if (utilityData[0].equalsIgnoreCase("COVID19_NOTIFICATION")) {
                        //For COVID19_NOTIFICATION
                        if (utilityData[1] != null && utilityData[1].length() > 0 && utilityData[1].toLowerCase().contains(aAffiliation.toLowerCase())) {
                            JSONObject aSpecificAffiliation = new JSONObject(utilityData[1]).getJSONObject(aAffiliation.toLowerCase());
                            AppUtils.mCovidMessage = aSpecificAffiliation.getString("Message");
                            AppUtils.mIsMsgCovidShow = aSpecificAffiliation.getString("IsMsgShow");
                            String aRyderMessage = aSpecificAffiliation.getString("RyderMessage");
                            String aRyderMessage_ES = aSpecificAffiliation.getString("RyderMessage_ES");
                            String aIsMsgShowAtRyder = aSpecificAffiliation.getString("IsMsgShowAtRyder");
                            mPreferencesManager.setValue(AppUtils.RyderMessage, aRyderMessage);
                            mPreferencesManager.setValue(AppUtils.RyderMessage_ES, aRyderMessage_ES);
                            mPreferencesManager.setValue(AppUtils.IsMsgShowAtRyder, aIsMsgShowAtRyder);
                        } else {
                            mPreferencesManager.setValue(AppUtils.RyderMessage, "");
                            mPreferencesManager.setValue(AppUtils.RyderMessage_ES, "");
                            mPreferencesManager.setValue(AppUtils.IsMsgShowAtRyder, "");
                        }
                    } else if (utilityData[0].equalsIgnoreCase("UberAllowScheduleTrips")) {
                        // Only a "Y" value sets the static flag; any other value leaves it as it
                        // was, not false.
                        if (utilityData[1].equalsIgnoreCase("Y")) {
                            AppUtils.isShowUberForScheduleTrips = true;
                        }
                    } else if (utilityData[0].equalsIgnoreCase("com.RenreLio.Marketplace")
                            || utilityData[0].equalsIgnoreCase("com.RenreLio.FeonixRide")
                            || utilityData[0].equalsIgnoreCase("com.RenreLio.Phhealthcare")) {
                        // nothing to store for these apps
                    } else if (utilityData[0].equalsIgnoreCase("com.RenreLio.OxfordTC")) {
                        // The record keyed by the same fixed identifier used for aAffiliation
                        // supplies the result combo, stored both in preferences and as the static
                        // default.
                        mPreferencesManager.setValue(AppUtils.RESULTCOMBO, utilityData[1]);
                        AppUtils.RESULTCOMBODEFAULT = utilityData[1];
                    } else if (utilityData[0].equalsIgnoreCase("com.RenrelioConsumer.Gdot")
                            || utilityData[0].equalsIgnoreCase("com.RenrelioConsumer.PHT")
                            || utilityData[0].equalsIgnoreCase("com.RenrelioConsumer.DCTB")) {
                        // nothing to store for these apps
                    } else if (utilityData[0].equalsIgnoreCase("UberRenreLioClientID")) {
                        // Client id and secret are kept only in static fields, so they hold only
                        // for the current process.
                        AppUtils.Uber_Client_Id_Renrelio = utilityData[1];
                    } else if (utilityData[0].equalsIgnoreCase("UberRenreLioClientSecret")) {
                        AppUtils.Uber_Secret_Id_Renrelio = utilityData[1];
                    } else if (aRyderlogConfigKey.length() > 0 && utilityData[0].equalsIgnoreCase(aRyderlogConfigKey)) {
                        mPreferencesManager.setValue(AppUtils.CONSUMERRYDELOGBASEURL, utilityData[1]);
                    } else if (utilityData[0].equalsIgnoreCase("call_for_detail_comms")) {
                        if (utilityData[1] != null && utilityData[1].length() > 0) {
                            // Stored only when non-empty, so an empty value keeps whatever was
                            // saved before.
                            mPreferencesManager.setValue(AppUtils.CALL_FOR_DETAIL_COMMUNITY, utilityData[1]);
                        }
                    } else if (utilityData[0].equalsIgnoreCase("CP_SiteConfig")) {
                        if (utilityData[1] != null && utilityData[1].length() > 0) {
                            // The raw JSON is saved before parsing, so a parse failure below still
                            // leaves this copy stored.
                            mPreferencesManager.setValue(AppUtils.CP_SiteConfig, utilityData[1]);
                            JSONObject aCpSiteConfig = new JSONObject(utilityData[1]);
                            JSONObject aCpObject = aCpSiteConfig.getJSONObject("CP_SiteConfig");
                            JSONObject aTypeObject = null;
                            String  [] aAffArray  =  "com.RenreLio.OxfordTC".split("\\.");
                            String pApplicationName =  aAffArray[2];

                            // The inner object is keyed by the upper-cased affiliation, e.g. "c"
                            // becomes "C"; when present, its TripType object is required, and its
                            // absence throws to the outer catch.
                            if (aCpObject.has(pApplicationName.toUpperCase())) {
                                aTypeObject = aCpObject.getJSONObject(pApplicationName.toUpperCase());
                                AppUtils.CpTripTypeObject = aTypeObject.getJSONObject("TripType");
                            }
                            if (aTypeObject != null) {
                                // All twelve strings are read before any is stored, so a missing
                                // key throws before the first write and the defaults from the top
                                // of the method remain.
                                String aIsTripPurposeRequired = aTypeObject.getString("IsTripPurposeRequired");
                                String aConsumerAppCode = aTypeObject.getString("ConsumerAppCode");
                                String aOperator = aTypeObject.getString("Operator");
                                String aTypeAheadAddress = aTypeObject.getString("TypeAheadAddress");
                                String aIsQrTripType = aTypeObject.getString("IsQRTRIPTYPE");
                                String aClientType = aTypeObject.getString("ClientType");
                                String aIsMobilityReadOnly = aTypeObject.getString("IsMobilityReadOnly");
                                String IsFundingSourceRequired = aTypeObject.getString("IsFundingSourceRequired");
                                String IsPublicTransportRequired = aTypeObject.getString("IsPublicTransPortRequired");
                                String IsRydelogRegistrationEnabled = aTypeObject.getString("IsRydelogRegistrationEnabled");
                                String IsRydelogRegistrationRequireWC = aTypeObject.getString("IsRydelogRegistrationRequireWC");
                                String IsSameDayTripBookingAllowed = aTypeObject.getString("IsSameDayTripBookingAllowed");


                                mPreferencesManager.setValue(AppUtils.IsTripPurposeRequired, aIsTripPurposeRequired);
                                mPreferencesManager.setValue(AppUtils.ConsumerAppCode, aConsumerAppCode);
                                mPreferencesManager.setValue(AppUtils.CpOperator, aOperator);
                                mPreferencesManager.setValue(AppUtils.IsTypeAheadRequired, aTypeAheadAddress);
                                mPreferencesManager.setValue(AppUtils.IsQRTRIPTYPE, aIsQrTripType);
                                mPreferencesManager.setValue(AppUtils.ClientType, aClientType);
                                mPreferencesManager.setValue(AppUtils.IsMobilityReadOnly, aIsMobilityReadOnly);
                                mPreferencesManager.setValue(AppUtils.IsFundingSourceRequired, IsFundingSourceRequired);
                                mPreferencesManager.setValue(AppUtils.IsShowPublicTransit, IsPublicTransportRequired);
                                mPreferencesManager.setValue(AppUtils.IsRydelogRegistrationEnabled, IsRydelogRegistrationEnabled);
                                mPreferencesManager.setValue(AppUtils.IsRydelogRegistrationRequireWC, IsRydelogRegistrationRequireWC);
                                mPreferencesManager.setValue(AppUtils.IsSameDayTripBookingAllowed, IsSameDayTripBookingAllowed);

                                //Adding Code For Eligibility

                                try {
                                       // get throws when ClientElig is absent, which the local
                                       // catch absorbs; the five eligibility values are stored
                                       // only when the entry is a JSON object, so an array or
                                       // other type leaves the earlier values.
                                       Object clientEligArray =   aTypeObject.get("ClientElig");
                                       if(clientEligArray  instanceof  JSONObject) {
                                           JSONObject aclientEligObject = aTypeObject.getJSONObject("ClientElig");
                                           String EligCode = aclientEligObject.getString("EligCode");
                                           String EligName = aclientEligObject.getString("EligName");
                                           String EligStartDate = aclientEligObject.getString("EligStartDate");
                                           String EligEndDate = aclientEligObject.getString("EligEndDate");
                                           String Status = aclientEligObject.getString("Status");

                                           mPreferencesManager.setValue(AppUtils.EligCode, EligCode);
                                           mPreferencesManager.setValue(AppUtils.EligName, EligName);
                                           mPreferencesManager.setValue(AppUtils.EligStartDate, EligStartDate);
                                           mPreferencesManager.setValue(AppUtils.EligEndDate, EligEndDate);
                                           mPreferencesManager.setValue(AppUtils.EligStatus, Status);

                                       }
                                }  catch (JSONException e) {
                                    e.printStackTrace();

                                }

                                 //Adding ride rydelog time logic
                                try {
                                    // The TIME block is optional; the whole object is stored as
                                    // text along with the three day strings, and a malformed block
                                    // clears all four preferences instead.
                                    if (aTypeObject.has("TIME")) {
                                        JSONObject aTIMEObject = aTypeObject.getJSONObject("TIME");
                                        String aMonday_Friday = aTIMEObject.getString("MONDAY_FRIDAY");
                                        String aSaturday = aTIMEObject.getString("SATURDAY");
                                        String aSunday = aTIMEObject.getString("SUNDAY");
                                        mPreferencesManager.setValue(AppUtils.CONSUMERRYDELOGBOOKINGDAYTIME, aTIMEObject.toString());
                                        mPreferencesManager.setValue(AppUtils.CONSUMERRYDELOGBOOKINGDAY_MON_FRI, aMonday_Friday);
                                        mPreferencesManager.setValue(AppUtils.CONSUMERRYDELOGBOOKINGDAY_SAT, aSaturday);
                                        mPreferencesManager.setValue(AppUtils.CONSUMERRYDELOGBOOKINGDAY_SUN, aSunday);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    mPreferencesManager.setValue(AppUtils.CONSUMERRYDELOGBOOKINGDAYTIME, "");
                                    mPreferencesManager.setValue(AppUtils.CONSUMERRYDELOGBOOKINGDAY_MON_FRI, "");
                                    mPreferencesManager.setValue(AppUtils.CONSUMERRYDELOGBOOKINGDAY_SAT, "");
                                    mPreferencesManager.setValue(AppUtils.CONSUMERRYDELOGBOOKINGDAY_SUN, "");

                                 }
                            }

                        }
                    } else if (utilityData[0].equalsIgnoreCase("GoogleAPIKey")) {


                        // The maps key goes both to preferences and to a static field used for the
                        // current process.
                        mPreferencesManager.setValue(AppUtils.MAPS_API_KEY, utilityData[1]);
                        AppUtils.MAPS_KEY_TEMP = utilityData[1];



                    }
                    else if (utilityData[0].equalsIgnoreCase("Tracker_Config")) {

                        // The tenant list is replaced before parsing, so an empty or malformed
                        // value leaves an empty list.
                        AppUtils.aTanantsList = new ArrayList<>();

                        try {

                            if (utilityData[1] != null && utilityData[1].length() > 0) {
                                JSONObject myTrackerTenantsJSONObject = new JSONObject(utilityData[1]);
                                if (myTrackerTenantsJSONObject.has("com.RenreLio.OxfordTC")) {
                                    JSONArray aTenantsJsonArray = myTrackerTenantsJSONObject.getJSONArray("com.RenreLio.OxfordTC");
                                    for (int k = 0; k < aTenantsJsonArray.length(); k++) {
                                        JSONObject jsonObject = aTenantsJsonArray.getJSONObject(k);
                                        String aTrackerId = jsonObject.getString("Id");
                                        String aTrackerName = jsonObject.getString("Name");
                                        String aTrackerBaseUrl = jsonObject.getString("BaseUrl");
                                        String aTrackerAvlDataFrequency = jsonObject.getString("AvlDataFrequency");
                                        String aIsShowStop = jsonObject.getString("IsShowStop");


                                        // to add Tenants STARTS //
                                        TransitSystemViewModel myTrackerTenant =  new TransitSystemViewModel(aTrackerName, "frf", aTrackerId, aTrackerBaseUrl, aTrackerAvlDataFrequency);

                                        // Tenants with an empty name or the rc_null marker are
                                        // neither listed nor saved.
                                        if (aTrackerName.length() > 0 && !aTrackerName.equalsIgnoreCase(AppUtils.rc_null)) {
                                            AppUtils.aTanantsList.add(myTrackerTenant);
                                        }

                                        // to add Tenants SHARED PREF STARTS //
                                        if (aTrackerName.length() > 0 && !aTrackerName.equalsIgnoreCase(AppUtils.rc_null)) {
                                            // Each qualifying tenant writes the same five keys, so
                                            // the last one in the array is what remains stored.
                                            mPreferencesManager.setValue(AppUtils.TrackerId, aTrackerId);
                                            mPreferencesManager.setValue(AppUtils.TrackerName, aTrackerName);
                                            mPreferencesManager.setValue(AppUtils.TrackerBaseUrl, aTrackerBaseUrl);
                                            mPreferencesManager.setValue(AppUtils.TrackerAvlDataFrequency, aTrackerAvlDataFrequency);
                                            mPreferencesManager.setValue(AppUtils.IsShowStop, aIsShowStop);
                                        }
                                        // to add SHARED PREF ENDS //

                                        // to add AVL Data Frequency for selected System //
                                        String aSelectedSystemName = preferencesManagerTracking.getSelectedSystem(this);
                                        // The user's selected system is matched
                                        // case-insensitively. The frequency is in seconds and
                                        // stored in milliseconds: "15" gives 15000. A non-numeric
                                        // value throws and stops the remaining tenants.
                                        if (aSelectedSystemName != null && aTrackerName.length() > 0 && aSelectedSystemName.equalsIgnoreCase(aTrackerName)) {
                                            if (aTrackerAvlDataFrequency.length() > 0) {
                                                int aFreqInMilliSeconds = Integer.parseInt(aTrackerAvlDataFrequency);
                                                AppUtils.AvlDataFrequency = aFreqInMilliSeconds * 1000;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    } else if (utilityData[0].equalsIgnoreCase("QRYDECOMMUNITIESCONFIG")) {
                        if (utilityData[1] != null && utilityData[1].length() > 0) {
                            String aRenrelioCommunities = utilityData[1];
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any other failure, such as a missing JSON key or a short record, stops the loop and
            // skips the remaining records.
            ex.printStackTrace();
        } finally {
            // Navigation runs whether parsing succeeded, failed partway or found no data.
            navigateToNextView();
        }
    }

    private void process20AUC(String payloadData) {

        // Null, the text "null", the rc_null marker, "NOK" and "NO_DATA_FOUND" all count as no
        // communities and lead to an empty list.
        if (payloadData != null && payloadData.length() > 0 && !payloadData.equalsIgnoreCase("null") && !payloadData.equalsIgnoreCase(AppUtils.rc_null) && !payloadData.equalsIgnoreCase("NOK") && !payloadData.equalsIgnoreCase("NO_DATA_FOUND")) {
            processCommunityData(payloadData);
        } else {
            ArrayList<CommunityItem> aCommunityItemsArrayList = new ArrayList<>();
            setCommunityData(aCommunityItemsArrayList);
        }

    }

    private void processCommunityData(String payloadData) {
        if (payloadData != null && payloadData.length() > 0 && !payloadData.equalsIgnoreCase(AppUtils.rc_null)) {
            // The shared static list is replaced before parsing, so the previous contents are
            // dropped even if parsing then fails.
            AppUtils.aCommunityItemsArrayList = new ArrayList<>();

            try {
                JSONObject aJsonObject = new JSONObject(payloadData);
                JSONArray aJsonArray = aJsonObject.getJSONArray("CommunityInfo");

                for (int i = 0; i < aJsonArray.length(); i++) {
                    CommunityItem aCommunityItem = new CommunityItem();
                    aJsonObject = aJsonArray.getJSONObject(i);
                    String aId = aJsonObject.getString("CommunityId");
                    String aName = aJsonObject.getString("CommunityName");
                    String apref_comm = aJsonObject.getString("pref_comm");
                    String res_combo = aJsonObject.getString("result_combo");
                    String aAddress = aJsonObject.getString("address");
                    String homeurl = aJsonObject.getString("homeurl");
                    String aComm_access = aJsonObject.getString("comm_access");
                    String aStatus = aJsonObject.getString("request_type");
                    String aPhone = aJsonObject.getString("Phone");
                    String aEmail = aJsonObject.getString("email");
                    String alogo = aJsonObject.getString("logo");

                    aCommunityItem.setId(aId);
                    aCommunityItem.setName(aName);

                    // Each entry flagged "Y" is marked selected and written to the
                    // preferred-community preferences, so when several are flagged, the last one's
                    // values remain stored.
                    if (apref_comm.equalsIgnoreCase("Y")) {
                        aCommunityItem.setSelected(true);
                        mPreferencesManager.setValue(AppUtils.PREFERREDCOMMUNITY,aId);
                        mPreferencesManager.setValue(AppUtils.RESULTCOMBO,res_combo);
                        AppUtils.COMMUNITYIMAGE = alogo;
                        mPreferencesManager.setValue(AppUtils.COMMUNITYIMAGEKEY, AppUtils.COMMUNITYIMAGE);

                        //to set community name & phoneNumber
                        AppUtils.COMMUNITYNAME = aName;
                        mPreferencesManager.setValue(AppUtils.COMMUNITYNAMEKEY, AppUtils.COMMUNITYNAME);
                        mPreferencesManager.setValue(AppUtils.COMMUNITYPHONEKEY, aPhone);

                    } else {
                        aCommunityItem.setSelected(false);
                    }
                    aCommunityItem.setJoinedCommunity(true);

                    aCommunityItem.setResultCombo(res_combo);
                    aCommunityItem.setAddress(aAddress);
                    aCommunityItem.setWeburl(homeurl);
                    aCommunityItem.setCommAccess(aComm_access);
                    aCommunityItem.setStatus(aStatus);
                    aCommunityItem.setPhoneNumber(aPhone);
                    aCommunityItem.setEmail(aEmail);
                    aCommunityItem.setImageUrl(alogo);
                    AppUtils.aCommunityItemsArrayList.add(aCommunityItem);
                }

                // With exactly one community, it becomes the preferred one whether or not its
                // pref_comm flag was set.
                if (AppUtils.aCommunityItemsArrayList != null && AppUtils.aCommunityItemsArrayList.size() == 1) {
                    mPreferencesManager.setValue(AppUtils.PREFERREDCOMMUNITY,AppUtils.aCommunityItemsArrayList.get(0).getId());
                    mPreferencesManager.setValue(AppUtils.RESULTCOMBO, AppUtils.aCommunityItemsArrayList.get(0).getResultCombo());
                    AppUtils.aCommunityItemsArrayList.get(0).setSelected(true);
                    AppUtils.COMMUNITYIMAGE = AppUtils.aCommunityItemsArrayList.get(0).getImageUrl();
                    mPreferencesManager.setValue(AppUtils.COMMUNITYIMAGEKEY,AppUtils.COMMUNITYIMAGE);

                    //to set community name & phoneNumber
                    AppUtils.COMMUNITYNAME = AppUtils.aCommunityItemsArrayList.get(0).getName();
                    mPreferencesManager.setValue(AppUtils.COMMUNITYNAMEKEY,AppUtils.COMMUNITYNAME);
                    mPreferencesManager.setValue(AppUtils.COMMUNITYPHONEKEY, AppUtils.aCommunityItemsArrayList.get(0).getPhoneNumber());

                }


            } catch (JSONException e) {
                // On a JSON error the list keeps the items parsed so far, and setCommunityData
                // still runs below.
                e.printStackTrace();
            }
        } else {
            AppUtils.aCommunityItemsArrayList = new ArrayList<>();
        }

        // setCommunityData decides the next screen from stored preferences and fields, so a fresh
        // empty list is passed here.
        ArrayList<CommunityItem> aCommunityItemsArrayList = new ArrayList<>();
        setCommunityData(aCommunityItemsArrayList);
    }

    private void processPayloadData106(String payload) {
        if (payload != null && !payload.equalsIgnoreCase("null") && !payload.equalsIgnoreCase("NOK") && !payload.equalsIgnoreCase("NO_DATA_FOUND")) {
            // Each char15 record is one community and supplier row; rows sharing a community id in
            // field 0 are grouped into one item.
            String[] payloadData = payload.split(AppUtils.char15);
            ArrayList<CommunityItem> aCommunityItemsArrayList = new ArrayList<>();
            for (int i = 0; i < payloadData.length; i++) {
                String[] data = payloadData[i].split(AppUtils.char14);
                CommunityItem aCommunityItem = null;
                // A row whose id is already listed contributes only its supplier (fields 2 to 4)
                // to the existing item.
                for (CommunityItem aData : aCommunityItemsArrayList) {
                    if (aData.getId().equalsIgnoreCase(data[0])) {
                        aCommunityItem = aData;
                        SupplierTrackingObj supplierTrackingObj = new SupplierTrackingObj();
                        supplierTrackingObj.setSupplierId(data[2]);
                        supplierTrackingObj.setSupplierName(data[3]);
                        // Removes "getallroutes" anywhere in the supplier URL, e.g.
                        // "x/getallroutes" becomes "x/".
                        supplierTrackingObj.setSupplierTrackingUrl(data[4].replace("getallroutes", ""));
                        aData.addSupplierToList(supplierTrackingObj);
                        break;
                    }
                }
                // A new community reads fields up to index 10, and up to 11 for any id other than
                // the one tested below; shorter rows throw.
                if (aCommunityItem == null) {
                    aCommunityItem = new CommunityItem();
                    aCommunityItem.setId(data[0]);
                    aCommunityItem.setCommunityShortId(data[0]);
                    aCommunityItem.setName(data[1]);
                    aCommunityItem.setAddress(data[6]);
                    aCommunityItem.setEmail(data[7]);
                    aCommunityItem.setPhoneNumber(data[8]);
                    aCommunityItem.setStatus("JJ");
                    aCommunityItem.setImageUrl(data[9]);

                    SupplierTrackingObj supplierTrackingObj = new SupplierTrackingObj();
                    supplierTrackingObj.setSupplierId(data[2]);
                    supplierTrackingObj.setSupplierName(data[3]);
                    supplierTrackingObj.setSupplierTrackingUrl(data[4].replace("getallroutes", ""));
                    aCommunityItem.addSupplierToList(supplierTrackingObj);
                    aCommunityItem.setIsQCards(data[10]);

                    String aTrackingUrl = "";
                    // This single fixed id always gets tracking "Y" and a fixed tracking value;
                    // every other community takes its flag from field 11 and its tracking URL from
                    // field 4 unchanged.
                    if (data[0].equalsIgnoreCase("GuCo")) {
                        aCommunityItem.setIsTracking("Y");
                        aTrackingUrl = "WillGivenByJaneDoe";
                    } else {
                        aCommunityItem.setIsTracking(data[11]);
                        aTrackingUrl = data[4];
                    }

                    aCommunityItem.setTrackingUrl(aTrackingUrl);
                    aCommunityItemsArrayList.add(aCommunityItem);
                }
            }
            setCommunityData(aCommunityItemsArrayList);
        } else {
            ArrayList<CommunityItem> aCommunityItemsArrayList = new ArrayList<>();
            setCommunityData(aCommunityItemsArrayList);
        }

    }

    private void processPayloadData5AV(String payloadData) {
        // The second "~" part holds the version data as "latest^flag"; for "2.1^N" the latest
        // version is "2.1" and the flag "N".
        String[] payloadParts = payloadData.split("~");
        String versionData = payloadParts[1];

        if (versionData != null && versionData.length() > 0 && !versionData.equalsIgnoreCase("NO_DATA_FOUND")) {

            String[] versionDetail = versionData.split("\\^");
            // Any difference from the installed version name counts as an update, not only a
            // higher number; an equal version goes on to the site configuration.
            if (!versionDetail[0].equalsIgnoreCase(appVersion)) {
                // Flag "Y" shows the update dialog at once, regardless of any earlier reminder.
                if (versionDetail[1].equalsIgnoreCase("Y")) {
                    String forceUpdate = versionDetail[1];
                    String latestVersion = versionDetail[0];
                    ForceUpdateDialog(forceUpdate, latestVersion);
                } else {
                    Long remindLaterTime = 0l;
                    String remindLaterVersion = "";
                    // The default of 1 means that with no stored reminder, now minus 1 is far
                    // beyond three days, so the dialog is shown.
                    remindLaterTime = mPreferencesManager.getLongValue(AppUtils.RemindmeLaterCDate, 1);
                    remindLaterVersion = mPreferencesManager.getStringValue(AppUtils.RemindmeLaterCVersion, "");
                    Calendar today = Calendar.getInstance();
                    long now = today.getTimeInMillis();
                    // Three days in milliseconds: 3 × 24 × 3600 × 1000 = 259,200,000, which fits
                    // in an int.
                    if (now - remindLaterTime > 3 * 24 * 3600 * 1000) {
                        String forceUpdate = versionDetail[1];
                        String latestVersion = versionDetail[0];
                        ForceUpdateDialog(forceUpdate, latestVersion);
                    } else if (!remindLaterVersion.equalsIgnoreCase(versionDetail[0])) {
                        String forceUpdate = versionDetail[1];
                        String latestVersion = versionDetail[0];
                        ForceUpdateDialog(forceUpdate, latestVersion);
                    } else {
                        // Same version reminded within the last three days: the dialog is skipped
                        // and startup continues with the site configuration.
                        getOERegistryValues();
                    }
                }
            } else {
                getOERegistryValues();
            }
        } else {
            // An empty or "NO_DATA_FOUND" version part shows that text in an alert and starts no
            // further step from here.
            AppUtils.showAlertDialog(mActivity, versionData);
        }
    }

    public void ForceUpdateDialog(String forceUpdate, String latestVersion) {
        // The progress dialog is dismissed first so the update dialog is not shown beneath it.
        cancelProgressDialog();
        ForceUpdateDialog forceUpdateDialog = new ForceUpdateDialog(mActivity, forceUpdate, latestVersion);
        forceUpdateDialog.getDialog();
    }

    /**
     * method to process call back payload from loading for login data
     *
     * @param payload data from server
     */
    private void processPayloadData5G(String payload) {
        // The limit of 2 splits only at the first char14, giving the status word and the rest of
        // the record.
        String[] payloadData = payload.split(AppUtils.char14, 2);
        if (payloadData[0].equalsIgnoreCase("OK")) {
            // The whole payload, including the leading "OK" part, is saved for later use.
            mPreferencesManager.setValue(AppUtils.LOGINPAYLOAD, payload);
            String[] userdata = payloadData[1].split(AppUtils.char14);
            isUserActive = "";
            // Field 4 must parse as an integer or a NumberFormatException is thrown; only status 1
            // proceeds to store the user fields.
            int status = Integer.parseInt(userdata[4].trim());
            if (status == 1) {
                // Fields are stored in index order, which matters: index 17 reads the user type
                // stored at index 4, and index 60 can overwrite the date of birth stored at index
                // 22.
                for (int i = 0; i < userdata.length; i++) {

                    if (i == 13) {
                        AppUtils.MAPS_KEY = userdata[i];
                        mPreferencesManager.setValue(AppUtils.MAPS_API_KEY, userdata[i]);
                    } else if (i == 16) {
                        isUserActive = userdata[16];
                    } else if (i == 17) {
                        // The user type read here was stored from field 4 of this same payload
                        // earlier in the loop; type 4 takes a URL, every other type a supplier
                        // address.
                        if (mPreferencesManager.getIntValue(AppUtils.USERTYPE, 1) == 4) {
                            if (userdata[i] != null && userdata[i].length() > 0 && !userdata[i].equalsIgnoreCase(AppUtils.rc_null) && !userdata[i].contains(AppUtils.rc_null)) {
                                // The suffix is appended to the trimmed value, so "base" becomes
                                // "base/AVL_Data?".
                                mPreferencesManager.setValue(AppUtils.DriverRydelogUrl, userdata[i].trim() + "/AVL_Data?");
                            } else {
                                mPreferencesManager.setValue(AppUtils.DriverRydelogUrl, AppUtils.rc_null);
                            }
                        } else {
                            if (userdata[i] != null && userdata[i].length() > 0) {
                                mPreferencesManager.setValue(AppUtils.SUPPLIERADDRESS, userdata[i].trim());
                            }
                        }
                    } else if (i == 0) {
                        if (userdata[i] != null && userdata[i].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.USERID, userdata[i].trim());
                        }
                    } else if (i == 1) {
                        if (userdata[i] != null && userdata[i].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.USERPHONE, userdata[i].trim());
                        }
                    } else if (i == 2) {
                        if (userdata[i] != null && userdata[i].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.SUPPLIERID, userdata[i].trim());
                        }
                    } else if (i == 3) {
                        if (userdata[i] != null && userdata[i].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.RenrelioTripType, userdata[i].trim());
                        }
                    } else if (i == 4) {
                        if (userdata[i] != null && userdata[i].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.USERTYPE, Integer.parseInt(userdata[i].trim()));
                        } else {
                            mPreferencesManager.setValue(AppUtils.USERTYPE, 0);
                        }
                    } else if (i == 5) {
                        if (userdata[i] != null && userdata[i].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.USERNAME, userdata[i].trim());
                        } else {
                            mPreferencesManager.setValue(AppUtils.USERNAME, "");
                        }
                    } else if (i == 19) {
                        if (userdata[i] != null && userdata[i].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.USERISOCODE, userdata[i].trim());
                        } else {
                            mPreferencesManager.setValue(AppUtils.USERISOCODE, "");
                        }
                    } else if (i == 22) {
                        if (userdata[i] != null && userdata[i].length() > 0 && !userdata[i].equalsIgnoreCase("N")) {
                            mPreferencesManager.setValue(AppUtils.DOB, userdata[i].trim());
                        } else {
                            mPreferencesManager.setValue(AppUtils.DOB, AppUtils.rc_null);
                        }
                    } else if (i == 31) {
                        if (userdata[i] != null && userdata[i].length() > 0) {
                            // A trailing slash is added, so "v2" is stored as "v2/"; the website
                            // version at index 32 is treated the same way.
                            mPreferencesManager.setValue(AppUtils.nemt_version, userdata[i].trim() + "/");
                        }
                    } else if (i == 32) {
                        if (userdata[i] != null && userdata[i].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.website_version, userdata[i].trim() + "/");
                        }
                    } else if (i == 34) {
                        if (userdata[i] != null && userdata[i].length() > 0) {
                            AppUtils.mUserFsid = userdata[i];
                            mPreferencesManager.setValue(AppUtils.USERFSID, userdata[i]);

                        }
                    } else if ( i == 54) {
                        if (userdata[i]!=null && userdata[i].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.ISAUTHORISEDTOUBER, userdata[i].trim());
                        }


                    } else if (i == 6) {
                        if (userdata[i] != null && userdata[i].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.EMAILID, userdata[i].trim());
                        } else {
                            mPreferencesManager.setValue(AppUtils.EMAILID, AppUtils.rc_null);
                        }
                    } else if (i == 57) {
                        if (userdata[i] != null && userdata[i].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.LYFT_OVERHEAD_PER, userdata[i].trim());
                        }
                    } else if (i == 58) {
                        if (userdata[i] != null && userdata[i].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.IsCOVIDWaiverAccepted, userdata[i]);
                        }
                    } else if (i == 59) {
                        if (userdata[i] != null && userdata[i].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.IsRydeLogVerifyed, userdata[i]);
                        }
                    } else if (i == 60) {
                        if (userdata[i] != null && userdata[i].length() > 0) {
                            String[] aArray = userdata[i].split("\\^", -1);
                            // parts 0 to 9 are read (empty last parts kept), so a shorter field
                            // stores none of them
                            if (aArray != null && aArray.length > 9) {
                                mPreferencesManager.setValue(AppUtils.NEMTCLIENTID, aArray[0].trim());
                                // Written later in the loop than index 22, so this date of birth
                                // replaces the one stored there.
                                mPreferencesManager.setValue(AppUtils.DOB, aArray[3].trim());
                                mPreferencesManager.setValue(AppUtils.MEDICAID, aArray[5].trim());
                                mPreferencesManager.setValue(AppUtils.NEMTREGIONID, aArray[7].trim());
                                mPreferencesManager.setValue(AppUtils.NEMTPORTALID, aArray[9].trim());
                                try {
                                    // The tenant is the part after the first "-" of the portal id,
                                    // upper-cased: "ab-cd" gives "CD". Without a "-" the index is
                                    // out of range, the exception is printed and TENANTID keeps
                                    // its earlier value.
                                    mPreferencesManager.setValue(AppUtils.TENANTID, aArray[9].trim().split("-")[1].toUpperCase());
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // Only user type 1 continues to setCommunityData; any other type sees the
                // not-authorised alert and startup stops there.
                if (mPreferencesManager.getIntValue(AppUtils.USERTYPE, 1) != 1) {
                    AppUtils.showAlertDialog(this, getString(R.string.not_authorised_login));
                } else {
                    mPreferencesManager.getStringValue(AppUtils.USERID, "");
                    ArrayList<CommunityItem> aCommunityItemsArrayList = new ArrayList<>();
                    setCommunityData(aCommunityItemsArrayList);
                }
            } else {
                // A status other than 1 shows the not-authorised alert and starts no navigation.
                AppUtils.showAlertDialog(mActivity, getString(R.string.not_authorised_login));
            }

        } else {
            // A non-OK status means the stored credentials were rejected; the dialog cannot be
            // dismissed without OK, which runs the ClearCacheData task.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_name)
                    .setMessage(getString(R.string.userid_password_mismatch))
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            AppUtils.executeAsyncTask(new ClearCacheData(SplashActivity.this));
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * method to request data from the server
     *
     * @param command the comman to execute
     * @param payload the data to send to the server
     */
    @Override
    public void requestData(String command, String payload) {
        // This activity is passed as both context and listener, and every request goes to the
        // wsURI_QTIP endpoint.
        AppUtils.executeAsyncTask(new Connection_Universal(this, this, true, AppUtils.WebURI.wsURI_QTIP), new String[]{command, payload});
    }

    /**
     * method to handle fail call backs from the server request
     *
     * @param command the command being executed
     * @param payload the payload from the server
     */
    @Override
    public void onRequestFailed(String command, String payload) {
        if (command.equalsIgnoreCase(loginCommand)) {
            // A failed login is resent at once with the same stored credentials; this code sets no
            // retry limit.
            processLoginRequest();
        } else if (command.equalsIgnoreCase("5AV") || command.equalsIgnoreCase(oeregistryCommand)) {
            // A failed version check or site configuration request does not block startup; it goes
            // straight to navigation.
            navigateToNextView();
        } else if (command.equalsIgnoreCase("20AUC")) {
            // A failed community request is handled exactly like a reply with no data.
            process20AUC("NO_DATA_FOUND");
        }
    }

    /**
     * method to process request to log in to RenreLio
     */
    public void processLoginRequest() {
        String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        String userPassword = mPreferencesManager.getStringValue(AppUtils.USERPASSWORD, "");

        // For stored id "u1" and password "pw" the payload is "u1" char14 "pw" char14 rc_null;
        // with nothing stored both parts are empty strings.
        String loginRequestData = userId + AppUtils.char14 + userPassword + AppUtils.char14 + AppUtils.rc_null;

        requestData(loginCommand, loginRequestData);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void getNecessaryPermission() {
        // Without READ_PHONE_STATE the explanation dialog appears first; with it, the site
        // configuration is requested directly.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            provideReadPhoneStateExplanation();
        } else {
            getOERegistryValues();
        }
    }

    private void getOERegistryValues() {
        // The payload is a fixed name; the reply is handled by process17CV through
        // onRequestSuccessful.
        requestData(oeregistryCommand, "RenreLio");
    }

    /**
     * method to provide read phone state permission explanations
     */
    private void provideReadPhoneStateExplanation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.require_permission);
        // Not cancelable, so the only way out is OK, which triggers the system permission request.
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.the) + " " + getString(R.string.app_name) + " " + getString(R.string.read_phone_state_permission_explanation));
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(SplashActivity.this, new String[]{
                                Manifest.permission.READ_PHONE_STATE},
                        MY_PERMISSIONS_REQUEST_READPHONESTATE);
            }
        });
        builder.show();
    }

    /**
     * method to navigate the user to the next view
     */
    public void navigateToNextView() {

        // check if the device is already registered
        String deviceSaved = mPreferencesManager.getStringValue(AppUtils.DEVICE_REGISTERED, "N");

        // The default "N" sends new or logged-out users to the login path; "Y" starts an automatic
        // login with the stored credentials.
        if (deviceSaved != null && deviceSaved.compareTo("Y") == 0) {
            // user is logged in automatically handle it
            processLoginRequest();
        } else {
            // user is either a new user or not logged in, take them to the login activity
            ((SplashActivity) mActivity).cancelProgressDialog();
            // One 3000 ms period, so onFinish runs once after three seconds and onTick does
            // nothing.
            new CountDownTimer(3000, 3000) {
                public void onFinish() {
                    // With language selection enabled, an empty stored language keeps the splash
                    // screen open; onCreate and onResume both store "EN" or "ES" before this runs.
                    if (getResources().getBoolean(R.bool.isShowLanguageSelection)) {
                        String mAppLanguage = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
                        if (mAppLanguage.length() > 0) {
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mActivity.startActivity(intent);
                            mActivity.finish();
                        }
                    } else {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mActivity.startActivity(intent);
                        mActivity.finish();
                    }

                }

                public void onTick(long millisUntilFinished) {

                }
            }.start();
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showProgressDialog() {
        // create a new progress dialog
        if (!mActivity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || !mActivity.isDestroyed())) {
            mProgressDialog = ProgressDialog.show(mActivity, false);
        }
    }

    public void cancelProgressDialog() {
        // mProgressDialog is null until the first show, so calling this earlier does nothing.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public void checkAppVersion() {

        // Without READ_PHONE_STATE the version check and the site configuration request are both
        // skipped and navigation runs directly.
        if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            navigateToNextView();
        } else {
            try {
                // If reading the version or device id throws, the fields keep their earlier
                // values, which are empty strings on first use.
                appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                deviceId = AppUtils.getDeviceId(SplashActivity.this);
                mPreferencesManager.setValue(AppUtils.user_device_id, deviceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Payload is the device id, char14, then the version name, trimmed at both ends; the
            // reply comes back under the "5AV" command.
            String payload = deviceId + AppUtils.char14 + appVersion;
            payload = payload.trim();
            AppUtils.executeAsyncTask(new Connection_Universal(mActivity, mActivity, true, AppUtils.WebURI.wsURI_QTIP), new String[]{"5AV", payload});
        }
    }

    public void GetServerIpPort(){

        // With no connection the spinner is closed and the retry bar is shown instead of
        // configuring endpoints.
        if (!AppUtils.isConnectedToInternet(SplashActivity.this)) {
            cancelProgressDialog();
            showNoInternetBar();
            return;
        }




        // check if we should use the beta web service
        if (getResources().getBoolean(R.bool.useBetaWsuri))
            AppUtils.OPENSTREETMAPURL = AppUtils.OPENSTREETMAPURL_DEV;
        else if (getResources().getBoolean(R.bool.useTestWsuri))
            AppUtils.OPENSTREETMAPURL = AppUtils.OPENSTREETMAPURL_STG;


        AppUtils.OPENSTREETMAPURL  = "http://tilemap.example/styles/osm-bright/";

        // check if we offer to test with a demo app
        if (getResources().getBoolean(R.bool.useDemoWsuri)) {
            // Demo builds take all four endpoints from resources and go straight to navigation,
            // skipping the server lookup task.
            mPreferencesManager.setValue(AppUtils.wsuri_QTAP, getResources().getString(R.string.demo_qtap_ip));
            mPreferencesManager.setValue(AppUtils.wsuri_QTIP, getResources().getString(R.string.demo_qtip_ip));
            mPreferencesManager.setValue(AppUtils.url_website, getResources().getString(R.string.demo_renrelio_url));
            mPreferencesManager.setValue(AppUtils.wsuri_SMS, getResources().getString(R.string.demo_sms_ip));
            navigateToNextView();
        } else {
            // The four endpoints are cleared before the lookup task runs, so no previously stored
            // endpoint remains while it works.
            mPreferencesManager.setValue(AppUtils.wsuri_QTAP, "");
            mPreferencesManager.setValue(AppUtils.wsuri_QTIP, "");
            mPreferencesManager.setValue(AppUtils.url_website, "");
            mPreferencesManager.setValue(AppUtils.wsuri_SMS, "");
            // The task receives this activity so it can work with it once the lookup finishes.
            GetServerPORT getServerPortTask = new GetServerPORT(this);
            AppUtils.executeAsyncTask(getServerPortTask);
        }

    }

    public void checkGpsStatus() {
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either the GPS or the network provider being enabled is enough to continue; only when
        // both are off is the explanation dialog shown.
        if (!(isGPSEnabled || isNetworkEnabled)) {
            try {
                provideAccessLocationExplanationForJoinCommunity();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getGcmId();
        }
    }

    private void getGcmId() {
        if (!AppUtils.isConnectedToInternet(SplashActivity.this)) {
            showNoInternetBar();
        } else {
            // Order matters: the spinner is shown and the counter reset before the endpoint setup
            // starts.
            showProgressDialog();
            getServerIpPortCount = 0;
            GetServerIpPort();
        }
    }

    /**
     * Check if we have internet.
     *
     * @return true when connected
     */
    private boolean checkInternetConnection() {
        if (!AppUtils.isConnectedToInternet(mActivity)) {
            cancelProgressDialog();
            showNoInternetBar();
            return false;
        }
        return true;
    }

    private void showNoInternetBar() {
        // The bar stays until acted on; its RETRY action checks the connection again.
        Snackbar.make(mCoordinatorLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                .setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When online again, the activity finishes and restarts with its original
                        // intent, so startup runs again from onCreate, push extras included.
                        if (AppUtils.isConnectedToInternet(mActivity)) {
                            finish();
                            startActivity(getIntent());
                        } else {
                            // Still offline, the bar is shown again.
                            showNoInternetBar();
                        }
                    }
                }).show();
    }

    public void setCommunityData(ArrayList<CommunityItem> aCommunityItemsArrayList) {

        // Every path into this method first closes the spinner.
        cancelProgressDialog();

        // A missing user type defaults to 1.
        int userType = mPreferencesManager.getIntValue(AppUtils.USERTYPE, 1);

        userId = "";
        String userName = mPreferencesManager.getStringValue(AppUtils.USERNAME, "");
        String userPhoneIso = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
        userNumber = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
        // Joins the ISO code and number with a dot: "44" and "123" give "44.123".
        String userIsoPhoneNo = userPhoneIso + "." + userNumber;
        loggedinUserId = mPreferencesManager.getStringValue(AppUtils.USERID, "");

        pushType = ((SplashActivity) mActivity).mPushId;
        quonId = ((SplashActivity) mActivity).mQuonId;


        // Both a stored phone number and a stored user id are needed to treat the user as logged
        // in; otherwise startIntent decides the next screen.
        if (userNumber != null && userNumber.length() > 0 && loggedinUserId != null && loggedinUserId.length() > 0) {

            // Only user type 1 is routed from here; any other type gets no further navigation in
            // this method.
            if (userType == 1) {
                // Marks the device as registered so later starts take the automatic login path in
                // navigateToNextView.
                mPreferencesManager.setValue("device_registered", "Y");

                // store the logged in user in the local db
                if (mDataSource.isContactExist(userNumber))
                    mDataSource.updateContact(userName, userNumber, userIsoPhoneNo, true);
                else {
                    createContact(userName, userNumber, true, userIsoPhoneNo, AppUtils.rc_null, 0);
                }
                CountDownTimer countDownTimer = null;
                // "T" sends the user back to LoginActivity with the account details after three
                // seconds.
                if (isUserActive.equalsIgnoreCase("T")) {

                    countDownTimer = new CountDownTimer(3000, 3000) {
                        public void onFinish() {
                            Intent aIntent = new Intent(mActivity, LoginActivity.class);
                            // userId was reset to empty above, so the extra falls back to
                            // loggedinUserId.
                            aIntent.putExtra("userid", userId.length() > 0 ? userId : loggedinUserId);
                            aIntent.putExtra("loggedinuserid", loggedinUserId);
                            aIntent.putExtra("phone", userNumber);
                            aIntent.putExtra("isuseractive", isUserActive);
                            aIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mActivity.startActivity(aIntent);
                            mActivity.finish();
                        }

                        public void onTick(long millisUntilFinished) {

                        }
                    };
                } else {
                    // The country dialog path returns before the timer is started, so the dialog
                    // takes over from here.
                    if (getResources().getBoolean(R.bool.uselocationDialog)) {
                        CountryForMenuDialog countryForMenuDialog = new CountryForMenuDialog(SplashActivity.this, pushType, quonId);
                        countryForMenuDialog.show();
                        return;
                    } else {
                        countDownTimer = new CountDownTimer(3000, 3000) {
                            public void onFinish() {
                                Intent aIntent = new Intent(mActivity, HomeScreen.class);
                                aIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                // Push extras are forwarded to HomeScreen only when the activity
                                // was opened with a "pt" extra.
                                if (pushType != null) {
                                    aIntent.putExtra("pt", pushType);
                                    aIntent.putExtra("QuOnId", quonId);
                                }
                                startActivity(aIntent);
                                finish();
                            }

                            public void onTick(long millisUntilFinished) {

                            }
                        };
                    }

                }
                countDownTimer.start();
            }
        } else {
            startIntent(isUserActive, userId, loggedinUserId, userNumber);
        }
    }

    /**
     * Builds a ContactBean from the given details and stores it through the shared DataSource.
     */
    private void createContact(String userName, String userNumber, boolean isRegistered, String userPhoneIso, String imageArray, int dataVersion) {
        ContactBean contact = new ContactBean();
        contact.setName(userName);
        contact.setPhoneNo(userNumber);
        contact.setRegistered(isRegistered);
        contact.setIsoPhoneNo(userPhoneIso);
        contact.setbArray_image(AppUtils.rc_null);
        contact.setDataVersion(dataVersion);

        mDataSource.createContact(contact);
    }

    private void startIntent(final String isUserActive, final String userId, final String loggedinUserId, final String userNumber) {
        cancelProgressDialog();
        // Arguments are copied to fields because the timer's onFinish reads them three seconds
        // later.
        sIuserId = userId;
        sIloggedinUserId = loggedinUserId;
        sIphoneNumber = userNumber;
        sIisUserActive = isUserActive;

        new CountDownTimer(3000, 3000) {
            public void onFinish() {
                // "T" opens LoginActivity with the account details and finishes this activity.
                if (sIisUserActive.equalsIgnoreCase("T")) {
                    Intent aIntent = new Intent(mActivity, LoginActivity.class);
                    aIntent.putExtra("userid", sIuserId);
                    aIntent.putExtra("loggedinuserid", sIloggedinUserId);
                    aIntent.putExtra("phone", sIphoneNumber);
                    aIntent.putExtra("isuseractive", sIisUserActive);
                    aIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mActivity.startActivity(aIntent);
                    mActivity.finish();
                } else {
                    // Any other value opens SMS verification with the phone number and stored ISO
                    // code; this branch does not call finish, so the splash stays beneath it.
                    Intent aIntent = new Intent(mActivity, SmsVerification.class);
                    AppUtils.setTemporaryUserId(sIuserId);
                    aIntent.putExtra("userPhone", sIphoneNumber);
                    String savedUserPhoneIso = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
                    aIntent.putExtra("isocode", savedUserPhoneIso);
                    aIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(aIntent);
                }
            }

            public void onTick(long millisUntilFinished) {
            }
        }.start();
    }

    public void provideAccessLocationExplanationForJoinCommunity() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.app_name);
        // Shown when both location providers are off; OK goes on to the system location settings
        // check.
        builder.setMessage(getString(R.string.read_location_permission_explanation_for_community));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Any exception from the settings check setup is only printed, which leaves
                    // the dialog closed and startup waiting.
                    enableLocationSettings();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.show();
    }

    protected void enableLocationSettings() {
        // Interval 180000 ms is three minutes and the fastest interval 90000 ms is ninety seconds,
        // at high accuracy; the request is used only to check the device settings.
        final LocationRequest locationRequest = LocationRequest.create().setInterval(180000).setFastestInterval(90000).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        SettingsClient client = LocationServices.getSettingsClient(this);
        // The check runs asynchronously, and its listeners are tied to this activity.
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // Settings already meet the request, so startup continues with network and
                // endpoint setup.
                getGcmId();
            }
        });
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only a resolvable failure opens the system dialog; any other failure adds no
                // further step, so startup waits.
                if (e instanceof ResolvableApiException) {
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        // The user's answer arrives in onActivityResult under request code 1.
                        resolvable.startResolutionForResult(SplashActivity.this, 1);
                    } catch (IntentSender.SendIntentException sendEx) {
                        sendEx.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale is applied before onCreate runs, so the first inflated layout already uses
        // the chosen language.
        super.attachBaseContext(updateBaseContextLocale(newBase));
    }

    /**
     * method to update a views locale
     *
     * @param context context to update
     * @return returns the updated context
     */
    private Context updateBaseContextLocale(Context context) {
        boolean isShowLanguageSelection = context.getResources().getBoolean(R.bool.isShowLanguageSelection);
        // English unless language selection is on; then the device language is kept only if it is
        // Spanish, e.g. "fr" becomes "en" and "es" stays "es".
        String language = "en";

        if (isShowLanguageSelection) {
            language = Locale.getDefault().getLanguage();

            // only spanish is supported besides english
            if (language != null && !language.equalsIgnoreCase("es")) {
                language = "en";
            }

        }

        Locale locale = new Locale(language);
        // Sets the process-wide default locale, which onCreate and onResume read to choose the
        // stored app language.
        Locale.setDefault(locale);

        // API 24 and above get a new configuration context; older levels update the existing
        // resources in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResourcesLocale(context, locale);
        } else {
            return updateResourcesLocaleLegacy(context, locale);
        }
    }


    /**
     * method to set the locale for API 21 to 25
     *
     * @param newConfig the override configuration
     */
    @Override
    public void applyOverrideConfiguration(android.content.res.Configuration newConfig) {
        // On API 21 through 25 the default locale set in attachBaseContext is applied to the
        // resources before the override configuration is passed on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            String language = Locale.getDefault().getLanguage();
            setLocale(new Locale(language));
        }
        super.applyOverrideConfiguration(newConfig);
    }

    private void setLocale(Locale locale) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // API 17 and above use setLocale; older levels assign the public locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        // Above API 24 a configuration context is created; otherwise the existing resources are
        // updated in place.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            getApplicationContext().createConfigurationContext(configuration);
        } else {
            resources.updateConfiguration(configuration, displayMetrics);
        }
    }

    /**
     * method to update the base context
     *
     * @param context    the context to update
     * @param localeToSwitchTo the locale
     * @return the updated context
     */
    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale localeToSwitchTo) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(localeToSwitchTo);
        // Returns a context built from the configuration that now carries the chosen locale.
        return context.createConfigurationContext(configuration);
    }

    /**
     * method to update the base context for older versions
     *
     * @param context context to update
     * @param locale  the locale
     * @return the updated context
     */
    @SuppressWarnings("deprecation")
    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        // Updates the given context's resources in place and returns that same context.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // reset global state
        AppUtils.isContactSynced = false;
        // Clears shared static state each time the splash screen resumes.
        AppUtils.mHomeAddressDetails = "";
        AppUtils.mCpRegistrationDateOfBirth = "";

        // Since the default locale was set to "es" or "en" by updateBaseContextLocale, this stores
        // the matching "ES" or "EN" value again on every resume.
        if (getResources().getBoolean(R.bool.isShowLanguageSelection) && Locale.getDefault().getLanguage() != null && Locale.getDefault().getLanguage().equalsIgnoreCase("es")) {
            mPreferencesManager.setValue(AppUtils.APPDEFAULTLANGUAGE, "ES");
        } else {
            mPreferencesManager.setValue(AppUtils.APPDEFAULTLANGUAGE, "EN");
        }

    }
}
