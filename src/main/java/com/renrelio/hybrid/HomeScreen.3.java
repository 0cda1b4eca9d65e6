package com.renrelio.hybrid;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.community.modal.CommunityItem;
import com.renrelio.hybrid.community.modal.CommunityService;
import com.renrelio.hybrid.communitytracking.Route;
import com.renrelio.hybrid.communitytracking.RouteStop;
import com.renrelio.hybrid.communitytracking.RouteToggleViewModel;
import com.renrelio.hybrid.communitytracking.RoutesInfoResponse;
import com.renrelio.hybrid.communitytracking.RoutesPolyLineResponse;
import com.renrelio.hybrid.communitytracking.RoutesResponse;
import com.renrelio.hybrid.communitytracking.RoutesStopListResponse;
import com.renrelio.hybrid.customwidgets.RenreLioWebView;
import com.renrelio.hybrid.qrcodescanner.QRCodeScannerActivity;
import com.renrelio.hybrid.synccontacts.SyncContactsApiCallback;
import com.renrelio.hybrid.utils.AppUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomeScreen extends BaseActivity implements
        MyTabClickListener, WebApiCallback,
        SyncContactsApiCallback {

    public static boolean sIsAppVisible;
    public NetworkChangeReceiver networkChangeReceiver;
    public static HomeScreen sHomeScreen;
    ArrayList<RouteToggleViewModel> routeToggleList;
    int processedRouteCount;
    private CommunityItem mCommunityItem;
    private String char14;
    private String mCommId;
    @BindView(R.id.content_webview)
    RenreLioWebView mContentWebView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private BaseActivity mActivity;

    /**
     * Handles one route's stops and polyline. The response is split on "~": index 1 holds the
     * message and index 2 the route id, so a reply with fewer than three parts throws here.
     */
    private void processPayloadPolyAndStops_601R(String response) {
        String arr[];
        arr = response.split("~");
        String strResponseMsg = arr[1];
        String routeId = arr[2];

        // "NOK:" is tested before "NOK" so that the colon is stripped together with the prefix and
        // the alert shows only the text after it.
        if (strResponseMsg.contains("NOK:")) {
            AppUtils.showAlertDialog(mActivity, strResponseMsg.replace("NOK:", ""));
        } else if (strResponseMsg.contains("NOK")) {
            AppUtils.showAlertDialog(mActivity, strResponseMsg.replace("NOK", ""));
        } else {
            // Counts only successful replies. The map screen opens once this count equals the
            // number of requested routes.
            processedRouteCount++;
            try {
                String startEndTime;
                // Drops the cached end time for this route, so the earliest end time is worked out
                // again from this payload alone.
                if (AppUtils.mRouteEndTime.get(routeId) != null) {
                    AppUtils.mRouteEndTime.remove(routeId);
                }

                Gson gson = new Gson();
                RoutesInfoResponse routesDetails = gson.fromJson(strResponseMsg, RoutesInfoResponse.class);
                String routeName = "";

                List<Route> routeList = new ArrayList<>();
                // Routes, stop lists and polylines are parallel arrays. Entry i of
                // getRoutesStopList() and getRoutesPolyline() belongs to route i.
                for (int RoutesResposneIndex = 0; RoutesResposneIndex < routesDetails.getRoutes().size(); RoutesResposneIndex++) {
                    RoutesResponse routesResponse = routesDetails.getRoutes().get(RoutesResposneIndex);
                    routeName = routesResponse.getRouteName();
                    ArrayList<RouteStop> routeStops = new ArrayList<>();
                    for (RoutesStopListResponse routesStopListResponse : routesDetails.getRoutesStopList().get(RoutesResposneIndex)) {
                        // A stop is kept only with an address, a latitude and scheduled ETAs.
                        // Longitude is not checked.
                        if (routesStopListResponse.getAddress() != null && routesStopListResponse.getLatitude() != null && routesStopListResponse.getScheduledEtas() != null) {
                            RouteStop routeStop = new RouteStop(routesStopListResponse.getAddress(), routesStopListResponse.getLatitude(), routesStopListResponse.getLongitude());
                            for (String realtimeEta : routesStopListResponse.getScheduledEtas()) {
                                routeStop.addEta(realtimeEta);
                            }
                            routeStops.add(routeStop);
                        }
                    }

                    ArrayList<LatLng> routePoly = new ArrayList<>();
                    for (RoutesPolyLineResponse routesPolyline : routesDetails.getRoutesPolyline().get(RoutesResposneIndex)) {
                        if (routesPolyline.getPolyLine() != null) {
                            for (List<Double> point : routesPolyline.getPolyLine()) {
                                routePoly.add(new LatLng(point.get(0), point.get(1)));
                            }
                            // marker point separating polyline segments
                            routePoly.add(new LatLng(0.111111, 0.111111));

                            // Keeps the smallest end time among this route's polylines. For
                            // example, end times "1730" then "1645" leave "1645". Both must parse
                            // as numbers. A parse failure ends up in the catch below.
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
                    // A route is stored only if it has at least one stop and one polyline point.
                    // The separator point alone is enough to count as a point.
                    if (routeStops.size() > 0 && routePoly.size() > 0) {
                        routeList.add(new Route(routeId, routeName, routeStops, routePoly,routesResponse.getVehicleIds()));
                    }
                }

                // Both branches replace the cached row, so older data never outlives a new reply.
                // An empty list is stored as "[]".
                if (routeList.size() > 0) {
                    String result = new Gson().toJson(routeList);
                    mDataSource.deleteBustrackerPolyStopList(routeId);
                    mDataSource.addBustrackerPolyStopList(routeId, result);
                } else {
                    String result = new Gson().toJson(routeList);
                    mDataSource.deleteBustrackerPolyStopList(routeId);
                    mDataSource.addBustrackerPolyStopList(routeId, result);
                    // routeName is the name of the last route parsed, or "" when the reply held
                    // none.
                    AppUtils.showToast(routeName + " can\u2019t be tracked right now.", mActivity);
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("community", mCommunityItem);
                if (processedRouteCount == routeToggleList.size()) {
                    mActivity.loadFragment(bundle, "communitymaptraker");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Handles the service list for the current community. A NOK or no-data reply shows an alert,
     * except for the two community ids listed.
     */
    private void processPayload_11PL(String response) {
        if (response != null) {
            if (response.equalsIgnoreCase(getString(R.string.nok)) || response.equalsIgnoreCase(getString(R.string.no_data_found))) {
                if (!mCommId.equalsIgnoreCase("GuCo") && !mCommId.toLowerCase().equalsIgnoreCase("dtucomm")) {
                    AppUtils.showAlertDialog(mActivity, "No services available for this community");
                }
            } else {
                ArrayList<CommunityService> tempServiceList = new ArrayList<>();
                String services = response;
                // Services are separated by char15 and fields by char14. Fields 0, 1, 2 and 5 are
                // read, so each record needs at least six fields.
                String communityServices[] = services.split(AppUtils.char15);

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
                    ArrayList<CommunityService> serviceList1 = mDataSource.getCommunityServices(mCommunityItem.getId());
                    // Adds only services whose id and supplier name (both case-insensitive) are
                    // not stored yet. Stored services are never updated or removed here.
                    for (CommunityService serviceNew : tempServiceList) {
                        isexist = false;
                        for (CommunityService serviceOld : serviceList1) {
                            if (serviceNew.getId().equalsIgnoreCase(serviceOld.getId())
                                    && serviceNew.getSupplierName().equalsIgnoreCase(serviceOld.getSupplierName())) {
                                isexist = true;
                            }
                        }
                        if (!isexist) {
                            mDataSource.addCommunityService(serviceNew);
                        }
                    }
                    if (serviceList1 != null && serviceList1.size() > 0) {
                        serviceList1.clear();
                    }

                    // Reads the list back from storage so the item carries every stored service,
                    // old and new.
                    ArrayList<CommunityService> serviceList = mDataSource.getCommunityServices(mCommunityItem.getId());
                    mCommunityItem.setCommunityServiceArrayList(serviceList);

                    openCommunityRoutes();
                }
            }
        }
    }

    /**
     * A reply with three or more "~" parts carries a route id and is a polyline/stops reply.
     * Otherwise it is the route list for the current supplier and service.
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
                String services = strResponseMsg;
                String routesServices[] = services.split(AppUtils.char15);

                if (routesServices.length > 0) {

                    if (mDataSource.isBusRouteListExist(AppUtils.mCommunitySupplierId, AppUtils.mCommunityServiceId)) {

                        // The enabled routes are read before the delete below. This lets each
                        // route keep its on/off state across a refresh.
                        routeToggleList = mDataSource.getAllEnabledBustrackerRouteList(AppUtils.mCommunitySupplierId, AppUtils.mCommunityServiceId);

                        mDataSource.deleteAllBustrackerRouteList(AppUtils.mCommunitySupplierId, AppUtils.mCommunityServiceId);
                        for (int index = 0; index < routesServices.length; index++) {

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
                        // With no stored list, every route starts disabled.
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
                        // Resets the counter before any request goes out, so the completion check
                        // in the polyline handler counts this batch only.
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
     * Stores the first char14 field, trimmed, as the token. An empty first field or rc_null stores
     * rc_null.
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
     * Runs only on an OK reply. If several items are selected, the last one wins.
     */
    private void processStateCommunityList_20AC(String res) {
        if (res.equalsIgnoreCase(getString(R.string.ok))) {
            int pos = -1;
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
                // Name and phone come from the previous list at the same index, before that list
                // is replaced below. The two lists must line up by position.
                AppUtils.COMMUNITYNAME = AppUtils.aCommunityItemsArrayList.get(pos).getName();
                mPreferencesManager.setValue(AppUtils.COMMUNITYNAMEKEY, AppUtils.COMMUNITYNAME);
                mPreferencesManager.setValue(AppUtils.COMMUNITYPHONEKEY, AppUtils.aCommunityItemsArrayList.get(pos).getPhoneNumber());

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

            // Clearing keeps the same list instance, so anything holding a reference to it sees
            // the new contents.
            if (AppUtils.aCommunityItemsArrayList != null) {
                AppUtils.aCommunityItemsArrayList.clear();
            } else {
                AppUtils.aCommunityItemsArrayList = new ArrayList<>();
            }
            AppUtils.aCommunityItemsArrayList.addAll(AppUtils.aTempCommunityArrayList);
            setCommunityView();
            if (HomeScreenFragment.mHomeScreenFragment != null) {
                HomeScreenFragment.mHomeScreenFragment.checkDefaultCommunity();
            }

            // The request body is the user id and the preferred community, joined by char14.
            String strJoinedCommunityService = mPreferencesManager.getStringValue(AppUtils.USERID, "") + AppUtils.char14 + mPreferencesManager.getStringValue(AppUtils.PREFERREDCOMMUNITY, "");
            GetUserClientDataUsingComm(strJoinedCommunityService);
        }
    }


    private void provideAccessLocationExplanation() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.app_name);
        String permissionDescription = getString(R.string.read_location_permission_explanation);
        builder.setMessage(permissionDescription);
        builder.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Request code 35 comes back to onRequestPermissionsResult and must match what is
                // checked there.
                ActivityCompat.requestPermissions(mActivity, new String[]
                        {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 35);
            }
        });
        builder.show();
    }

    private void provideCameraAccessExplanation() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        String message = "The " + getString(R.string.app_name) + " " + getString(R.string.access_camera_permission_explanation);
        alertDialogBuilder.setTitle(R.string.require_permission).setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Request code 49 is the camera request code passed back to
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(HomeScreen.this, new String[]{Manifest.permission.CAMERA}, 49);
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
                // Request code 34 covers both contact permissions in one request.
                ActivityCompat.requestPermissions(HomeScreen.this, new String[]
                        {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 34);
            }
        });
        builder.show();
    }

    private static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }


    /**
     * Does nothing when sHomeScreen is null or there is no network. The user id defaults to "".
     */
    private void requestJoinedCommunityList(String commId) {
        String mUserId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        if (sHomeScreen != null && sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
            AppUtils.executeAsyncTask(new GetJoinedCommunityTask(), new String[]{mUserId, commId});
        }
    }

    /**
     * Rounds half up to the given number of places. For example, round(1.2367, 2) gives 123.67,
     * then 124, then 1.24. Keep places at 18 or below, or the factor no longer fits in a long.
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


    private void scanQRCode() {
        Intent intent = new Intent(mActivity, QRCodeScannerActivity.class);
        startActivity(intent);
    }

    /**
     * Runs the day-change cleanup at most once per calendar day, keyed by the stored yyyy-MM-dd
     * date. On first launch the stored "" differs, so the cleanup runs.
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
            // The date is saved only after the heartbeat cleanup has finished.
            mPreferencesManager.setValue(AppUtils.CURRENTDATE, formattedDate);
            try {
                // NEMT rides are stored as MM/dd/yyyy. A failure here is caught, so permissions
                // and the location service still start.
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

    private void setupWebView() {
        mContentWebView.setWebChromeClient(new JavaScriptChromeClient(mActivity));
        mContentWebView.setWebViewClient(new WebClient(mActivity));
        // Pages loaded in the web view reach this object through the JavaScript name "Android".
        mContentWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
        // User type 1 gets no pull-to-refresh.
        if (mUserType == 1) {
            mSwipeRefreshLayout.setEnabled(false);
        }
    }



}
