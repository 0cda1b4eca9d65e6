package com.renrelio.hybrid;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.bustracking.AppUtilsBusTracker;
import com.renrelio.hybrid.bustracking.application.RealmManager;
import com.renrelio.hybrid.bustracking.application.SharedPreferencesManager;
import com.renrelio.hybrid.bustracking.model.RoutePoly;
import com.renrelio.hybrid.bustracking.model.TransitSystem;
import com.renrelio.hybrid.community.modal.CommunityItem;
import com.renrelio.hybrid.customwidgets.RenreLioWebView;
import com.renrelio.hybrid.drivertracking.response.GpsDataResponse;
import com.renrelio.hybrid.drivertracking.response.VehicleGpsDataResponse;
import com.renrelio.hybrid.synccontacts.SyncContactsApiCallback;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.RenreLioLogger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is HomeScreen of the App.
 */
public class HomeScreen extends BaseActivity implements MyTabClickListener, WebApiCallback, SyncContactsApiCallback {

    private String char15;
    private String char14;
    public Tracker mTracker;
    public NetworkChangeReceiver networkChangeReceiver;

    private SharedPreferencesManager preferencesManager;
    private RealmManager realmManager;
    private BaseActivity mActivity;
    @BindView(R.id.content_webview)
    RenreLioWebView mContentWebView;
    public String stopsPayload;
    public String agencyId;
    public String stopId;
    public boolean mIsCallFromSelectMobility;
    Handler mHandler;
    public Handler driveretahandler;
    public Runnable driveretarunnable;

    public void openCommunitySettingScreen() {
        checkLoactionForCommunityList();
    }

    public void openDriverTracking(String thePuLatLng, String theDuLatLng) {

        if ((!AppUtils.driverTrackingSupplirId.equalsIgnoreCase(AppUtils.rc_null)) && (!AppUtils.driverTrackingSupplirId.equalsIgnoreCase(AppUtils.rc_null))) {
            // Pending driveretarunnable callbacks are removed before the tracking message is
            // queued.
            driveretahandler.removeCallbacks(driveretarunnable);
            Message msg = new Message();
            msg.what = 362;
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
            // 353 message below is sent for every value.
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
        msg.what = 353;
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        msg.obj = bundle;
        mHandler.sendMessage(msg);
    }


    public void openQuonChatPage(String message) {
        sendRequestToWeb("QuonChat", mPreferencesManager.getStringValue(AppUtils.USERID, "") + char15 + message);
    }

    public void pageTitleRequest(String message) {
        Message msg = new Message();
        msg.what = 359;
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        msg.obj = bundle;
        mHandler.sendMessage(msg);
    }

    /**
     * Process 601SD data
     */
    public void processData_601SD(String response) {
        Gson gson = new Gson();
        GpsDataResponse gpsDataResponse = gson.fromJson(response, GpsDataResponse.class);
        List<VehicleGpsDataResponse> gpsDataResponses = gpsDataResponse.getGpsDataResponses();

        for (VehicleGpsDataResponse gpsResponse : gpsDataResponses) {
            // A null vehicle ends the whole loop, so the entries after it get no ETA request.
            // Entries before it already started one.
            if (gpsResponse.getVehicle() == null)
                return;
            double latitude = gpsResponse.getLatitude();
            double longitude = gpsResponse.getLongitude();
            Double[] params = {latitude, longitude};
            // One GetEta task is started for each vehicle position, with latitude first and
            // longitude second.
            AppUtils.executeAsyncTask(new GetEta(), params);
        }
    }


    /**
     * Process 20AUC
     */
    public void processLoginPayload20AUC(String payload, String pfList) {
        // Whatever the payload holds, including null, "NOK" and "NO_DATA_FOUND", it is still
        // passed to processCommunityData below.
        if (payload == null || payload.length() <= 0 || payload.equalsIgnoreCase("null") || payload.equalsIgnoreCase("NOK") || payload.equalsIgnoreCase("NO_DATA_FOUND")) {
            new ArrayList<CommunityItem>();
        }
        processCommunityData(payload, pfList);

    }

    /**
     * Adds the routes built from AppUtils.aRoutePolyLines to the selected transit system and saves it
     */
    public void processWithoutStopsRoutesAndPolylines(String payload) {
        try {
            String systemTag = preferencesManager.getSelectedSystem(mActivity);
            TransitSystem transitSystem = realmManager.getTransitSystem(systemTag);
            ArrayList<String> stopsList;
            ArrayList<RoutePoly> polylineList;
            com.renrelio.hybrid.bustracking.model.Route route;
            HashMap<String, String> routeMap = new HashMap<>();
            for (com.renrelio.hybrid.bustracking.model.Route route_ : transitSystem.getRoutes()) {
                // Each value holds route name, extra info and r2r agency joined by
                // AppUtils.char14. The split below depends on this field order.
                routeMap.put(route_.getRouteId(), route_.getRouteName() + AppUtils.char14 + route_.getExtraInfo() + AppUtils
                        .char14 + route_.getR2r_agency());
                Log.e("route.getR2r_agency()", "is : " + route_.getRouteName() + AppUtils.char14 + route_.getExtraInfo() + AppUtils
                        .char14 + route_.getR2r_agency());

            }


            ArrayList<com.renrelio.hybrid.bustracking.model.RouteStop> tempStopsList;
            List<com.renrelio.hybrid.bustracking.model.Route> routesList = new ArrayList<com.renrelio.hybrid.bustracking.model.Route>();
            routesList.addAll(transitSystem.getRoutes());
            // This goes on only when the R.string.ok resource reads "ok" in any letter case.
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


                        // Only segments whose segment_id matches an existing route id get a Route
                        // built. Colors and weights above are stored for every segment, matched or
                        // not.
                        if (routeMap.size()
                                > 0 && routeMap.get(routeId) != null) {
                            polylineList = new ArrayList<RoutePoly>();

                            for (int j = 0; j < polyLineArray.length(); j++) {
                                JSONArray Jarray = polyLineArray.getJSONArray(j);
                                // Each point is a two-element array. Elements 0 and 1 go to
                                // RoutePoly in that order.
                                polylineList.add(new RoutePoly(Double.valueOf(Jarray.getDouble(0)), Double.valueOf(
                                        Jarray.getDouble(1))));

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

                                // String.split drops trailing empty fields. If the agency part is
                                // empty, the split yields only two parts, which is why index 2 is
                                // read only after checking the length.
                                routeName = routeNameExtraInfo.split(AppUtils.char14)[0];
                                extraInfo = routeNameExtraInfo.split(AppUtils.char14)[1];
                                if (routeNameExtraInfo.split(AppUtils.char14).length > 2 && routeNameExtraInfo.split(AppUtils.char14)[2] != null && routeNameExtraInfo
                                        .split(AppUtils.char14)[2].length() > 0) {
                                    r2r_agency = routeNameExtraInfo.split(AppUtils.char14)[2];
                                }

                            } else {
                                routeName = title;
                            }


                            route = new com.renrelio.hybrid.bustracking.model.Route(routeId, routeName, tempStopsList, polylineList, stopsList, extraInfo, r2r_agency);

                            // New Route objects are appended after the existing routes copied into
                            // routesList. Existing entries are not replaced here.
                            routesList.add(route);
                        }
                    }
                    // The routes are saved once, after the whole loop. A JSONException in any
                    // segment skips the save and leaves isRoutesRefreshed unchanged.
                    realmManager.saveTransitSystem(transitSystem, routesList);
                    AppUtilsBusTracker.isRoutesRefreshed = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void provideAccessLocationExplanationForCommunity() {
        AlertDialog.Builder alertMessageBox = new AlertDialog.Builder(mActivity);
        alertMessageBox.setTitle(R.string.app_name);
        alertMessageBox.setMessage(getString(R.string.read_location_permission_explanation_for_community));
        alertMessageBox.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {

                    // Only this variant sets mIsCallFromSelectMobility before the location
                    // settings check.
                    mIsCallFromSelectMobility = true;
                    checkLocationSettings();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        alertMessageBox.show();
    }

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
        Message msg = new Message();
        msg.what = 360;
        mHandler.sendMessage(msg);
    }

    @Override
    public void removeCurrentFragment() {
        try {
            // popBackStackImmediate can throw, for example IllegalStateException after the
            // activity state is saved. The exception is only logged.
            getSupportFragmentManager().popBackStackImmediate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestData(String keyType, String data) {

    }

    public void requestStops(String message) {

        // The message must hold at least agencyId^stopId. The caret is escaped because split takes
        // a regular expression. With no caret, reading arr[1] throws
        // ArrayIndexOutOfBoundsException.
        String arr[] = message.split("\\^");
        agencyId = arr[0];
        stopId = arr[1];

        Connection_Universal connection_universal = new Connection_Universal(HomeScreen.this, this, true, AppUtils.WebURI.wsURI_QTIP);
        String params[] = {"48SF", agencyId + AppUtils.char14 + stopId};

        // With no network, nothing is requested, but agencyId and stopId have already been
        // overwritten.
        if (networkChangeReceiver.isNetworkAvailable(mActivity)) {
            AppUtils.executeAsyncTask(connection_universal, params);
        }
    }

    /**
     * Collects the joined communities, stores the selected community's image and saves them through SaveCommunityData
     */
    public void saveCommunity(ArrayList<CommunityItem> communityItemArrayList, boolean isSetPreferredCommunity) {
        if (AppUtils.aTempCommunityArrayList != null) {
            // The old list object is emptied before it is replaced, so any other holder of that
            // reference also sees it empty.
            AppUtils.aTempCommunityArrayList.clear();

        }
        AppUtils.aTempCommunityArrayList = new ArrayList<CommunityItem>();
        String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        if (communityItemArrayList != null && communityItemArrayList.size() > 0) {
            String imageUrl = "";
            StringBuilder stringBuilderCommunity = new StringBuilder();
            for (CommunityItem filterItems : communityItemArrayList) {
                if (filterItems.isJoinedCommunity()) {
                    // One record per joined community: user id, community id, Y or N for selected,
                    // then comm access. The fields are joined by char14 and each record ends with
                    // AppUtils.char15.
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
                // The last character is cut off to drop the trailing record separator. This strips
                // the whole separator only while AppUtils.char15 is one character long. For
                // example, with the separators written as | and ;, "u|5|Y|A;u|7|N|B;" is sent as
                // "u|5|Y|A;u|7|N|B".
                sendHomeCommunityData(stringBuilderCommunity.toString().substring(0, stringBuilderCommunity.length() - 1));
                // The current fragment is popped only when this is not a preferred-community
                // update and at least one joined community was written.
                if (!isSetPreferredCommunity) {
                    removeCurrentFragment();
                }
            }

        }
    }


    public void sendAnalytics(String action) {
        if (getResources().getBoolean(R.bool.isSendAnalytics)) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction(action)
                    .build());
        }
    }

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

    @Override
    public void sendRequestToWeb(final String callMethod, final String message) {
        // Both arguments are quoted by jsString. The call is posted so it runs on the WebView's
        // thread.
        mContentWebView.post(new Runnable() {
            @Override
            public void run() {
                String payload = jsString(callMethod) + "," + jsString(message);
                mContentWebView.loadUrl("javascript:getRequestFromApp(" + payload+")");
            }
        });
    }


    public void sendTripFeedBack(String theFeedBackData) {
        Message msg = new Message();
        msg.what = 365;
        Bundle bundle = new Bundle();
        bundle.putString("theFeedBackData", theFeedBackData);
        msg.obj = bundle;
        mHandler.sendMessage(msg);
    }

    /**
     * Saving community items in local db
     */
    public void setCommunityData(ArrayList<CommunityItem> mListCommunityItems) {

        // All stored items are removed first, so a null or empty list leaves the local store
        // empty.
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
        final String isoCode;
        // The preference read depends on uselocationDialog. Both preferences fall back to "US".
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

    public void setDateControl(final String controlName, String controlData) {
        // controlData needs at least one colon, or parts[1] throws. Only the second segment is
        // used: for a:b:c that is b.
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
        if (AppUtils.aCommunityItemsArrayList != null && AppUtils.aCommunityItemsArrayList.size() >= 1) {
            ArrayList<CommunityItem> communitySettingTempArray = new ArrayList<>();
            boolean isSelected = false;
            for (int i = 0; i < AppUtils.aCommunityItemsArrayList.size(); i++) {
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

                // The id match ignores letter case. Only this branch stores the phone number and
                // sets isSelected.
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
                    // With an empty communityId, items that were already selected stay selected
                    // and their values are saved to preferences.
                    if (communityId.length() == 0 && filterItem.isSelected()) {
                        filterItem.setSelected(true);
                        AppUtils.COMMUNITYIMAGE = imageUrl;
                        mPreferencesManager.setValue(AppUtils.PREFERREDCOMMUNITY, id);
                        mPreferencesManager.setValue(AppUtils.RESULTCOMBO, resultCombo);

                        mPreferencesManager.setValue(AppUtils.COMMUNITYIMAGEKEY, AppUtils.COMMUNITYIMAGE);

                        AppUtils.COMMUNITYNAME = communityname;
                        mPreferencesManager.setValue(AppUtils.COMMUNITYNAMEKEY, AppUtils.COMMUNITYNAME);


                    } else {
                        filterItem.setSelected(false);
                    }
                }
                communitySettingTempArray.add(filterItem);
            }

            // With no id match, the first item is marked selected but no preference is written for
            // it. Because isSelected is set only on an id match, an empty communityId also marks
            // the first item.
            if (!isSelected) {
                communitySettingTempArray.get(0).setSelected(true);
            }
            // Passing true keeps the current fragment open. Only joined communities from this copy
            // are saved.
            saveCommunity(communitySettingTempArray, true);
        }
    }


    /**
     * Sends NEMT base URL, user id, MMIS id, tenant id, client id, region id and date of birth to the webview
     */
    public void setMMISandTenantId() {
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

        // Seven fields in fixed order: NEMT URL, user id, MMIS id, tenant id, client id, region
        // id, date of birth. Missing preferences become empty strings, so every field keeps its
        // position.
        final String payload  = NEMT+separator+UserId+separator+mmisId+separator+tenantId+separator+ClientId+separator+RegionId+separator+dob;
        mContentWebView.post(new Runnable() {
            @Override
            public void run() {
                mContentWebView.loadUrl("javascript:setBaseUrlUserIdMmisTenant(" + jsString(payload) + ")");
            }
        });
    }

    public void setStops() {
        Message msg = new Message();
        msg.what = 363;
        mHandler.sendMessage(msg);
    }

    public void setStopsData() {
        // Unlike the other calls, this one does not go through post, so it must run on the thread
        // that owns the WebView.
        mContentWebView.loadUrl("javascript:mBindSourceDestination(" + jsString(stopId) + "," + jsString(stopsPayload) + "," + jsString(agencyId) + ")");
    }

    /**
     * Returns the value as a quoted JavaScript string literal for use in a javascript: URL
     */
    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value)).replace("%", "\\u0025");
    }

}
