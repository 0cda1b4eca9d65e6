package com.renrelio.hybrid;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.customwidgets.RenreLioWebView;
import com.renrelio.hybrid.gps.GPS;
import com.renrelio.hybrid.quon.InviteFriendsScreen;
import com.renrelio.hybrid.quon.UpdateRecipientsQuonWeb;
import com.renrelio.hybrid.synccontacts.SyncContactsApiCallback;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.RenreLioLogger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class HomeScreen extends BaseActivity implements MyTabClickListener,WebApiCallback, SyncContactsApiCallback {


    public RenreLioWebView.TabType mSelectedTabType;


    private int attempt_count;

    private BaseActivity mActivity;

    private boolean mIsCallFromWeb;

    public static HomeScreen sHomeScreen;

    @BindView(R.id.content_webview)
    RenreLioWebView mContentWebView;

    Handler mHandler;

    private CountDownTimer mCountDownTimer;
    /**
     * Holds the serialized NEMT trips. It is read when the runnable posted by getNEMTTrips runs on
     * the UI thread.
     */
    String mNemtTripsData;
    // Separates the fields of one record in data exchanged with the web page
    private String mFieldSeparator;
    // Separates the records in data exchanged with the web page
    private String mRecordSeparator;

    public NetworkChangeReceiver networkChangeReceiver;

    public Tracker mTracker;

    public     LocationManager mLocationManager;
    public GPS mNewGPS;

    public boolean mTimerRunning;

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
        // The dialog cannot be cancelled, so OK is the only way out. On success the current
        // fragment is replaced with the trips page.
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



    private void showUpdateQuonAlert(final boolean isSuccess, String quonName) {

        String message;
        // Progress dialogs from the invite and update-recipients screens are closed before the
        // result is shown.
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
                        // On success the web page is asked to refresh its Quon data.
                        if (isSuccess) {
                            removeCurrentFragment();
                            sendRequestToWeb("Quon", "Refresh");
                        }
                    }
                });
        builder.show();
    }


   private void startTimeoutProcess(){

       // The interval equals the duration, so onTick has no work and only onFinish matters. If
       // cancelTimer is not called within 30 seconds of a login attempt, the login is reported
       // failed.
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

    private void webViewBack(){


        ExitAppDialog exitAppDialog = new ExitAppDialog(HomeScreen.this);
        exitAppDialog.getDialog();

    }


   public void GetUserClientDataUsingComm(String communityId){

       String[] params={communityId};
       AppUtils.executeAsyncTask(new GetUserClientData(), params);

    }

    /**
     *
     * Send Trip Feedback To Server
     *
     * @param tripData
     */
    public void SendTripFeedBackToServer(String tripData){
        // Goes through the static sHomeScreen rather than this instance, so sHomeScreen must be
        // set.
        sHomeScreen.mContentWebView.loadUrl("javascript:RequestCommand_7RF('"+escapeForJsString(tripData)+"','"+"mobile"+"')");
    }

    /**
     * Escapes text for a single-quoted JavaScript literal inside a javascript: URL. A null value
     * becomes the text "null". Example: it's becomes it\'s. The percent sign goes out as \x25 so
     * no percent sequence appears in the URL, and the angle brackets go out as hex escapes. U+2028
     * and U+2029 are escaped because they end a line in older JavaScript string literals.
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


    public void cancelTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public void checkGpsStatus() {
        mLocationManager = (LocationManager) HomeScreen.this.getSystemService(LOCATION_SERVICE);
        mNewGPS = GPS.getInstance(this);
        // Either the GPS or the network provider is enough to start updates. Only when both are
        // off is the location settings check run.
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

    public boolean checkLocationSettingOpen() {
        // Also returns true while mLocationManager is null, which is before checkGpsStatus has
        // run.
        if ((mLocationManager == null) || (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            return true;
        } else {
            return false;
        }
    }


    public void checkLocationSettings() {
        // The flag is set before the request. The settings result is delivered to this activity as
        // the ResultCallback.
        AppUtils.isLocationSettingOpen=true;
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(BaseActivity.mGoogleApiClient, mLocationSettingsRequest);
        result.setResultCallback(this);
    }

    @Override
    public void OnContactSyncSuccessfull() {
        // The synced flag is set only when the data source returns a contact list.
        if(mDataSource.getAllContacts() != null){
            mPreferencesManager.setValue(AppUtils.CONTACT_SYNCED, true);
        }
    }

    @Override
    public void OnContactSyncFailed() {

    }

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
        // immediately so the count is current on each check.
        while (getSupportFragmentManager().getBackStackEntryCount() > count) {
            try {
                getSupportFragmentManager().popBackStackImmediate();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void clearSearch() {
        // Work is passed to mHandler as a message code, so mHandler must be set before this is
        // called.
        Message msg = new Message();
        msg.what = 361;
        mHandler.sendMessage(msg);
    }

    public void clearWebViewHistory() {
        Message msg = new Message();
        msg.what = 357;
        mHandler.sendMessage(msg);
    }


    public void createNEMTTrip(String mNEMTrideData) {
        NEMTRide nemtRide = new NEMTRide();
        int tripId = 1000;

        ArrayList<NEMTRide> nemtRides = mDataSource.getAllNEMTRides();
        if ((nemtRides != null) && (nemtRides.size() > 0)) {
            NEMTRide lastNEMTRide = (NEMTRide) nemtRides.get(nemtRides.size() - 1);
            if (lastNEMTRide != null) {
                // Ids are "T" plus a number taken from the last stored ride. A last id of T1004
                // gives T1005 here and T1006 for a return trip. With no rides the first id is
                // T1000. An id whose remainder is not an integer throws NumberFormatException.
                tripId = Integer.parseInt(lastNEMTRide.getTripId().replace("T", ""));
                tripId++;
            }
        }
        nemtRide.setTripId("T" + tripId);

        // String.split treats the separator as a regular expression and drops trailing empty
        // fields. Fields map by position 0 to 8. A missing field leaves its setter uncalled, and
        // fields past index 8 are ignored.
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

        // Pickup stays null only when split yields no fields, as for input made only of
        // separators. In that case nothing is stored.
        if (nemtRide.getPickupLocation() != null) {
            mDataSource.createNEMTTrip(nemtRide);

            // A non-empty return time adds a second ride. Its pickup and destination are swapped,
            // and the return time becomes its appointment time on the same date.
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


    public void dismissProgressDialog()
    {
        attempt_count=0;
    }
    /**
     * Do a silent login
     */
    public void doSilentLogin() {

        final String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        final String password = mPreferencesManager.getStringValue(AppUtils.USERPASSWORD, "");
        final String loginPayload = mPreferencesManager.getStringValue(AppUtils.LOGINPAYLOAD, "");

        RenreLioLogger.log(HomeScreen.this, "User Id ", userId);
        // The timeout runs only for a credential login. The cached-payload path never starts it.
        if(loginPayload==null || loginPayload.length()<=0){
            startTimeoutProcess();
        }

        mContentWebView.post(new Runnable() {
            @Override
            public void run() {
                // A cached login payload takes precedence over stored credentials. The country
                // code is sent after it and defaults to "US".
                if ((loginPayload != null) && (loginPayload.length() > 0)) {
                    RenreLioLogger.log(HomeScreen.this, "Login", "Data sent from cache");
                    mContentWebView.loadUrl("javascript:mobileLoginProcess('" + escapeForJsString(loginPayload) + "')");

                    String countryCode;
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


    public void getClientMobilityFromRydeLog() {
        // Skipped when no HomeScreen instance is held or the network is unavailable.
        if ((sHomeScreen != null) && (sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity))) {
            AppUtils.executeAsyncTask(new GetRydeLogMobility(), new String[0]);
        }
    }

    public void getCommunityListByState(boolean isLocationEnable) {
        if (isLocationEnable) {
           // The GPS helper is created on first use. The community fragment loads whether or not
           // location is enabled.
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


    public String getDeviceCurrentDateTime() {
        Calendar calendar = Calendar.getInstance();

        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int year = calendar.get(Calendar.YEAR);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        String currentDate = null;
        try {

            // Calendar.MONTH is zero-based, hence the +1. Nothing is zero-padded: March 5 at 09:07
            // gives "3/5/" plus the year, the field separator, then "9:7".
            currentDate = Integer.toString(month + 1) + "/" + Integer.toString(day) + "/" + Integer.toString(year) + mFieldSeparator + Integer.toString(hour) + ":" + Integer.toString(minute);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return  currentDate;
    }


    public String getDeviceIdandType() {
        // Three fields joined by the field separator: device id, OS type, phone. Missing
        // preferences give empty fields.
        String deviceIdandName = mPreferencesManager.getStringValue(AppUtils.user_device_id,"") +
                mFieldSeparator + getString(R.string.ostype) + mFieldSeparator + mPreferencesManager.getStringValue(AppUtils.USERPHONE,"");
        return deviceIdandName;
    }


    public void getNEMTTrips() {
        ArrayList<NEMTRide> nemtRides = mDataSource.getAllNEMTRides();
        if ((nemtRides != null) && (nemtRides.size() > 0)) {
            // A null time or date throws during sorting. The exception is dropped and the rides
            // are still sent, unsorted or partly sorted.
            try {
                // Collections.sort is stable, so sorting by time and then by date orders rides by
                // date and keeps time order within one date. Both keys compare as text, ignoring
                // case, not as parsed dates or times.
                Collections.sort(nemtRides, new Comparator<NEMTRide>() {
                    @Override
                    public int compare(NEMTRide o1, NEMTRide o2) {
                        return o1.getAppointmentTime().compareToIgnoreCase(o2.getAppointmentTime());
                    }
                });

                Collections.sort(nemtRides, new Comparator<NEMTRide>() {
                    @Override
                    public int compare(NEMTRide o1, NEMTRide o2) {
                        return o1.getAppointmentDate().compareToIgnoreCase(o2.getAppointmentDate());
                    }
                });
            } catch (Exception e) {
            }
        }
        mNemtTripsData = "";

        if ((nemtRides != null) && (nemtRides.size() > 0)) {
            for (NEMTRide nemtRide : nemtRides) {
                // Each record is the trip id followed by eight fields. The return time is not
                // included, unlike the input to createNEMTTrip.
                mNemtTripsData += nemtRide.getTripId() + mFieldSeparator + nemtRide.getPickupLocation() + mFieldSeparator + nemtRide.getAppointmentLocation() + mFieldSeparator + nemtRide.getAppointmentTime() + mFieldSeparator + nemtRide.getAppointmentDate() + mFieldSeparator + nemtRide.getMobility() + mFieldSeparator + nemtRide.getEscortCount() + mFieldSeparator + nemtRide.getAlternatePhone() + mFieldSeparator + nemtRide.getSotripData() + mRecordSeparator;
            }
            // Removes the trailing record separator. This drops exactly one character, so it
            // relies on mRecordSeparator being one character long. With no rides the empty string
            // is sent.
            mNemtTripsData = mNemtTripsData.substring(0, mNemtTripsData.length() - 1);
        }

        mContentWebView.post(new Runnable() {
            @Override
            public void run() {
                mContentWebView.loadUrl("javascript:mSetNemtTripsData('" + escapeForJsString(mNemtTripsData) + "')");
            }
        });
    }

    public void getPolyLinesAndStopsWithETA(String routeId) {
        // Polylines already cached in AppUtils.aRoutePolyLines skip the polyline request. Stops
        // with ETA are then fetched only when IsShowStop is "Y" in any case.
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

    @TargetApi(23)
    public void getReadLocationPermission(boolean isCallFromWeb) {
        mIsCallFromWeb = isCallFromWeb;
        // 0 is PackageManager.PERMISSION_GRANTED. The call origin is kept in mIsCallFromWeb for
        // use after the permission flow.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
            dealGPS();
        } else if (shouldShowRequestPermissionRationale("android.permission.ACCESS_COARSE_LOCATION")) {
            provideAccessLocationExplanation();
        } else {
            // Coarse and fine location are requested together. The result comes back with request
            // code 35.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 35);
        }
    }


    public int getWebViewHistoryItem() {
        int selectedTabHistoryCount = 0;
        WebViewHistoryItem lastLinkItem = mContentWebView.getRecentHistoryItem();

        // Returns 1 only for user type 1 with a recent history item, otherwise 0.
        if ((mUserType == 1)&&( lastLinkItem!=null)) {

            selectedTabHistoryCount = 1;
        }
        return selectedTabHistoryCount;
    }


    @Override
    public void handleBackButton() {
        super.handleBackButton();

        if (mSelectedTabType == RenreLioWebView.TabType.QRydes) {
            mContentWebView.getRecentHistoryItem();
        }
    }

    public void handleBackCallFromWebJS(String pageType) {
        // Only values other than "1" reach the "0" branch, which carries a title as its second
        // field.
        if (pageType.equalsIgnoreCase("1")) {
            // With more than one recent entry the current URL is dropped. If the previous page is
            // a Nemt page, the stack is reset to the NEMT app instead of going back in the web
            // view.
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

                // At the last entry, a Nemt page offers to exit the app. Any other page clears
                // recent history and falls back to the activity's back handling.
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
                // A value with no second field throws here, and the title is left unchanged.
                setPageTitle(pageExtras[1]);
            } catch (Exception e) {
            }
        }


    }


}
