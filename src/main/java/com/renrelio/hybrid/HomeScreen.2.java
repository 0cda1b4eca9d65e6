package com.renrelio.hybrid;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.community.modal.CommunityItem;
import com.renrelio.hybrid.community.routes.SupplierTrackingObj;
import com.renrelio.hybrid.communitytracking.task.GetRouteList_601R;
import com.renrelio.hybrid.globalvariable.GlobalVar;
import com.renrelio.hybrid.gps.GPS;
import com.renrelio.hybrid.gps.MonitorLocation;
import com.renrelio.hybrid.synccontacts.SyncContactsApiCallback;
import com.renrelio.hybrid.synccontacts.SyncContactsApiLookup;
import com.renrelio.hybrid.synccontacts.SyncContacts_Invitee;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.ConsoleLogHelper;
import com.renrelio.hybrid.utils.LogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeScreen extends BaseActivity implements MyTabClickListener, WebApiCallback, SyncContactsApiCallback {

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Holds a static reference to the home activity, which other code checks for null before use.
     */
    public static HomeScreen sHomeScreen;
    public ConsoleLogHelper mConsoleLogHelper;
    public static boolean sIsAppVisible;
    public boolean pushClick;
    public String QuonChatId;
    private String char14;
    public LogHelper mLogHelper;
    private GlobalVar mGlobalVar;
    public GPS mNewGPS;
    private BaseActivity mActivity;
    private WebApiLookup mWebApiLookup;
    private SyncContactsApiLookup mSyncContactsApiLookup;
    public NetworkChangeReceiver networkChangeReceiver;
    public static double getDistanceInfo2(String fromAddress, String toAddress) {
        StringBuilder stringBuilder = new StringBuilder();
        Double distance = 0.0;

        try {
            // Only spaces are escaped to %20. Every other character goes into the query string as
            // it is.
            toAddress = toAddress.replaceAll(" ", "%20");
            fromAddress = fromAddress.replaceAll(" ", "%20");

            HttpPost httppost = new HttpPost("http://maps.googleapis.com/maps/api/directions/json?origin=" + fromAddress + "&destination=" + toAddress + "&mode=driving&sensor=false");
            HttpClient client = new DefaultHttpClient();
            HttpResponse response;
            stringBuilder = new StringBuilder();

            response = client.execute(httppost);
            HttpEntity entity = response.getEntity();
            InputStream stream = entity.getContent();
            int b;
            // Each byte becomes one char, so only single-byte characters come through unchanged.
            while ((b = stream.read()) != -1) {
                stringBuilder.append((char) b);
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }

        // A failed request leaves the builder empty. The JSON parse then throws and 0.0 is
        // returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(stringBuilder.toString());

            JSONArray array = jsonObject.getJSONArray("routes");

            JSONObject routes = array.getJSONObject(0);

            JSONArray legs = routes.getJSONArray("legs");

            JSONObject steps = legs.getJSONObject(0);

            JSONObject distance1 = steps.getJSONObject("distance");
            Log.i("Distance 2 :: ", distance1.toString());
            // Everything except digits and dots is stripped from the display text, so "12.4 km"
            // gives 12.4. The unit is dropped, and the number is in whatever unit the text used.
            distance = Double.parseDouble(distance1.getString("text").replaceAll("[^\\.0123456789]", ""));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return distance;
    }

    public static double getDistanceInfo3(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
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

            JSONObject routes = array.getJSONObject(0);

            JSONArray legs = routes.getJSONArray("legs");

            JSONObject steps = legs.getJSONObject(0);

            // The result is unused, but a missing "distance" object still throws and leads to the
            // fallback value below.
            steps.getJSONObject("distance");

            JSONObject drueaction = steps.getJSONObject("duration");
            // The "value" field holds seconds. For example, 900 becomes 15.0 minutes after the
            // division below.
            duration = Double.parseDouble(drueaction.getString("value"));

        } catch (JSONException e) {
            e.printStackTrace();
            // Any parse failure, including an empty reply, gives 500 seconds. After the division
            // that is about 8.33 minutes.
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
        // The network check only runs when a HomeScreen instance is registered. The request itself
        // is sent with no arguments.
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
            String countryId = mPreferencesManager.getStringValue(AppUtils.USERID, "...") + AppUtils.char14 + AppUtils.rc_null;
            AppUtils.executeAsyncTask(new GetHolidaysList(), new String[0]);
        }
    }

    public static boolean isIsAppVisible() {
        return sIsAppVisible;
    }

    private void initIds() {

        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(AppUtils.getColor(this, R.color.colorPrimary));
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.white);

        mLogHelper = LogHelper.getInstance(this);
        mConsoleLogHelper = ConsoleLogHelper.getInstance(this);
        mNewGPS = GPS.getInstance(this);

        // The monitoring and heartbeat flags are reset every time the screen initialises.
        mDataSource.setAllmonitoringFalse();
        mDataSource.setAllHeartbeatNotMonitoring();
        mWebApiLookup = WebApiLookup.getInstance();
        // These lookups are singletons, so their callbacks now point at this activity. The last
        // activity to register receives the results.
        mWebApiLookup.setWebApiCallback(this);
        mSyncContactsApiLookup = SyncContactsApiLookup.getInstance();
        mSyncContactsApiLookup.setSyncContactsApiCallback(this);

        mGlobalVar = GlobalVar.getInstance(this);
        setDataAsperUserType();
    }

    @TargetApi(16)
    private void getNecessaryPermission() {
        int accesscoarse_location = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int read_contact = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int read_external = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int record_audio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        List<String> listPermissionsNeeded = new ArrayList<>();

        // Only coarse location is checked, but fine location is requested with it. When coarse is
        // already granted, dealGPS runs immediately, before any other permission is asked for.
        if (accesscoarse_location != PackageManager.PERMISSION_GRANTED) {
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
            // Location, contacts and storage each add two entries, so a single entry can only be
            // RECORD_AUDIO. Neither inner branch matches it, and no request is made.
            if (listPermissionsNeeded.size() == 1) {
                if (accesscoarse_location != PackageManager.PERMISSION_GRANTED) {
                    getReadLocationPermission(false);
                } else if (read_contact != PackageManager.PERMISSION_GRANTED) {
                    getReadContactPermission();
                }
            } else {
                // Request code 36 must match the code handled in the permission result callback.
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 36);
            }
        }

    }

    private void getPolyAndStops(String filter) {
        String supplierId = AppUtils.mCommunitySupplierId;
        String serviceId = AppUtils.mCommunityServiceId;
        // The fields are joined with char14 in this order: supplier, service, filter, "ALL",
        // today. trim() only removes outer whitespace.
        String groupVal = (supplierId + AppUtils.char14 + serviceId + AppUtils.char14 + filter
                + AppUtils.char14 + "ALL" + AppUtils.char14 + AppUtils.today()).trim();
        new GetRouteList_601R(mActivity).requestData(groupVal, true);
    }

    private void instantiateServiceHandler() {
        MonitorLocation.instantiateMonitorDestinationHandler();
        MonitorLocation.instantiateUnsentMessageHandler();
        MonitorLocation.instantiateWayPointHandler();
    }


    private void loadScreen(String screenType) {
        // Screen types not listed here are ignored. "createqbeat" opens the "destination"
        // fragment.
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

    private void handlePushData(Bundle intent) {
        // pushClick is set for any payload with "pt", including "HB", which opens nothing. A "pt"
        // key holding null would throw on the first comparison.
        if (intent != null && intent.containsKey("pt")) {
            String type = intent.getString("pt");

            pushClick = true;

            if (type.equalsIgnoreCase("AN")) {
                loadFragment(null, "announcements");
            } else if (!type.equalsIgnoreCase("HB")) {

                // "CP" and the default branch both need a QuOnId. Only the default branch opens
                // the trips page and keeps the id in QuonChatId.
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



    private void processCommunityData(String response, String item) {
        String communityId, communityName, prefcomm, resultCombo, address, homeUrl, commAccess, requestType, phoneNumer, email, logo, description;

        // A null, empty or rc_null response still replaces the global list with an empty one and
        // saves it.
        if (response != null && response.length() > 0 && !response.equalsIgnoreCase(AppUtils.rc_null)) {
            // The global list is replaced before parsing. If a JSONException occurs partway
            // through, the items read so far stay in it and are saved at the end.
            AppUtils.aCommunityItemsArrayList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);

                JSONArray jsonArray = jsonObject.getJSONArray("CommunityInfo");

                for (int i = 0; i < jsonArray.length(); i++) {
                    CommunityItem cItem = new CommunityItem();
                    JSONObject jsonObjectSub = jsonArray.getJSONObject(i);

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
                    // The CovidHelp address is stored whether or not that community gets selected.
                    if(communityId.equalsIgnoreCase("CovidHelp")){
                        AppUtils.COMMUNITYADDRESS=address;
                    }
                    // When item is non-empty, only the community whose id matches it, ignoring
                    // case, is selected. When item is empty, every entry with pref_comm "Y" is
                    // selected, and each one overwrites the saved preferences, so the last one
                    // wins. item must not be null.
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

                // A lone community is always made preferred and selected, overriding the item and
                // pref_comm rules above.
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

    private void processCommunityPayload(String response) {
        String[] mappingCommunity;

        // "NOK" and "NO_DATA_FOUND" both produce an empty community list. Any other reply is taken
        // as records split by char15, and each record's fields are split by char14.
        if (response.equalsIgnoreCase("NOK") || response.equalsIgnoreCase("NO_DATA_FOUND")) {
            setCommunityData(new ArrayList<>());
        } else {
            mappingCommunity = response.split(AppUtils.char15);
            try {
                // The support number comes from field 8 of the first record. If that record has
                // fewer than nine fields, the exception is swallowed and the earlier value of
                // mContactSupportNumber stays.
                AppUtils.mContactSupportNumber = mappingCommunity[0].split(AppUtils.char14)[8];
            } catch (Exception e) {

            }
            ArrayList<CommunityItem> arrayList = new ArrayList<>();
            for (int j = 0; j < mappingCommunity.length; j++) {

                CommunityItem cItem = null;

                String[] fields = (mappingCommunity[j]).split(AppUtils.char14);

                // a community already listed only gets one more supplier
                for (CommunityItem item : arrayList) {
                    if (item.getId().equalsIgnoreCase(fields[0])) {
                        cItem = item;
                        SupplierTrackingObj supplier = new SupplierTrackingObj();
                        supplier.setSupplierId(fields[2]);
                        supplier.setSupplierName(fields[3]);
                        // The supplier URL has every "getallroutes" removed, while the item's
                        // tracking URL further down keeps fields[4] unchanged.
                        supplier.setSupplierTrackingUrl(fields[4].replace("getallroutes", ""));
                        cItem.addSupplierToList(supplier);
                        break;
                    }
                }
                // The first record for an id must carry at least 11 fields, and at least 12 unless
                // the id is GuCo. Nothing in this loop catches an out-of-range index.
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

                    // For this community a 10-character number without "+1" gets the prefix, so
                    // "5551234567" becomes "+15551234567". Numbers of any other length are used as
                    // they are. This overrides the support number taken from the first record.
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

    private void processLeaveCommunity20DM(String response) {
        // The checks use contains() and run in this order. "NOK" is tested first because it also
        // contains "OK". A reply matching none of the three strings does nothing.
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
                            requestJoinedCommunityList("renrelio");
                        }
                    })
                    .show();

            // The client id is cleared right away, before the dialog is dismissed. Resetting the
            // verify flag and reloading the community list only happen when "bye" is pressed.
            mPreferencesManager.setValue(AppUtils.NEMTCLIENTID, "");

            setTvClientId();
        }
    }


    @TargetApi(23)
    private void getReadContactPermission() {
        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
            // Explain to the user why we need to read the contacts
            provideReadContactExplanation();
        } else {
            // Request code 34 is separate from the bulk request code 36.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 34);
        }
    }




}
