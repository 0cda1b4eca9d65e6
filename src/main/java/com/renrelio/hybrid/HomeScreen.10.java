package com.renrelio.hybrid;
import android.os.AsyncTask;
import android.os.Handler;

import butterknife.BindView;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.customwidgets.ProgressDialog;
import com.renrelio.hybrid.customwidgets.RenreLioWebView;
import com.renrelio.hybrid.globalvariable.GlobalVar;
import com.renrelio.hybrid.gps.GPS;
import com.renrelio.hybrid.heartbeat.ContactBean;
import com.renrelio.hybrid.heartbeat.HeartBeat;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.heartbeat.RydeAddrObj;
import com.renrelio.hybrid.synccontacts.SyncContactsApiCallback;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.RenreLioLogger;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.Response;

public class HomeScreen extends BaseActivity
        implements MyTabClickListener, WebApiCallback,
        SyncContactsApiCallback {


    private BaseActivity mActivity;
    public LogHelper mLogHelper;
    public GPS mNewGPS;



    public Handler driveretahandler;
    public Runnable driveretarunnable;

    private boolean mIsCallFromWeb;
    private WebApiLookup mWebApiLookup;
    private GlobalVar mGlobalVar;




    private String char14;


    @BindView(R.id.content_webview)
    RenreLioWebView mContentWebView;


    /**
     * Posts the query string to the stored REST base URI with "20AUC" appended, and hands the
     * reply's second "~"-separated field to processLoginPayload20AUC.
     */
    private class GetJoinedCommunityTask extends AsyncTask<String, String, String> {
        private ProgressDialog progressGJC = null;
        String tag;


        protected String doInBackground(String... params) {
            String result = "";
            String qs = params[0];
            tag = params[1];
            try {
                String urlADS = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "");
                // The endpoint name is appended directly to the stored base URI, so that URI must
                // already end where an endpoint name can follow.
                String urlADS20AUC = (urlADS + "20AUC");
                FormBody formBody = new FormBody.Builder()
                        .add("data", qs)
                        .build();
                mLogHelper.Msg("rest request ", urlADS20AUC + " :: " + qs);
                RenreLioLogger.log(mActivity, "rest request ", urlADS20AUC + " :: " + qs);
                final Response response = AppUtils.post(urlADS20AUC, formBody);
                // A null response or any exception leaves result empty, and onPostExecute treats
                // that as a failure.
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
                progressGJC.dismiss();
                // A reply with no "~" leaves only one element, so dataArr[1] throws and the catch
                // below reports no data to the web page under "20AUC".
                String[] dataArr = result.split("~");
                processLoginPayload20AUC(dataArr[1], tag);
            } catch (Exception e) {
                e.printStackTrace();
                mWebApiLookup.sendResponsePayload("20AUC",
                        mActivity.getString(R.string.no_data_found));
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();

            progressGJC = ProgressDialog.show(mActivity, "", "");
        }
    }

    private class AddPhoneNumbers extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... name)
        {
            // Creates 2000 contacts, "Test 0" to "Test 1999", with phone numbers 1999900000 to
            // 1999901999.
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


    private class GetEta extends AsyncTask<Double, String, Double> {
        double lat, lng;

        double tripLat, tripLng;
        double distance ;

        @Override
        protected Double doInBackground(Double... d) {

            lat = d[0];
            lng = d[1];

            // tripPickUpLatLng must hold "lat,lng" with numeric parts, or the split and parse here
            // throw.
            String tripdata[] =  AppUtils.tripPickUpLatLng.split(",");
            tripLat = Double.parseDouble(tripdata[0]);
            tripLng = Double.parseDouble(tripdata[1]);



            distance = getDistanceInfo3(tripLat,tripLng,lat,lng);

            return distance;

        }

        @Override
        protected void onPostExecute(final Double result) {
            super.onPostExecute(result);
            // Once close enough to the pickup point, enable tracking and stop polling the ETA
            if(round(result,2)<=5.0){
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
     * Takes lat, lng and two more values, and replies to the web page with an address string or
     * "0".
     */
    private class GetCurrentAddress extends AsyncTask<Double, Double, PlaceAddress> {
        PlaceAddress address;
        double lat, lng,extra1,extra2;

        @Override
        protected PlaceAddress doInBackground(Double... d) {
            lat = d[0];
            lng = d[1];
            extra1 = d[2];
            extra2 = d[3];

            // The reverse geocode API is tried first, and ConvertPointToLocation is only used when
            // it returns null.
            address = AppUtils.ReverseGeocodeApi(String.valueOf(lat), String.valueOf(lng), null);
            if(address==null)
            address = AppUtils.ConvertPointToLocation(HomeScreen.this, lat, lng);

            return address;
        }

        @Override
        protected void onPostExecute(PlaceAddress results) {
            super.onPostExecute(results);
            // Only a request from the web page gets a reply, and the flag is cleared so one
            // request gets exactly one reply.
            if (HomeScreen.this.mIsCallFromWeb) {
                HomeScreen.this.mIsCallFromWeb = false;
                String result;
                // Fields are joined in the order name, city, state, country, zip, each followed by
                // char14, then "lat,lng", e.g. name, city, state, country, zip and "12.5,77.6".
                if (results != null && results.getAddressLocation().length() > 0) {
                    result = new StringBuilder(String.valueOf(results.getAddressName()))
                            .append(char14)
                            .append(new StringBuilder(String.valueOf(results.getCity())).append(char14).toString())
                            .append(new StringBuilder(String.valueOf(results.getState())).append(char14).toString())
                            .append(new StringBuilder(String.valueOf(results.getCountry())).append(char14).toString())
                            .append(new StringBuilder(String.valueOf(results.getZipcode())).append(char14).toString())
                            .append(new StringBuilder(String.valueOf(this.lat)).append(",").append(this.lng).toString()).toString();
                } else {
                    // "0" is sent when no address was found or its location text is empty.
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


    private class LeaveCommunityTask extends AsyncTask<String, String, String> {
        private ProgressDialog progressd = null;




        protected String doInBackground(String... params) {
            String result = "";
            String qs = params[0];
            try {
                String urlADS = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "");
                String urlADS20AUC = (urlADS + "20DM");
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
                if (this.progressd != null) {
                    progressd.dismiss();
                }
                // Unlike 20AUC, the whole raw reply is passed on without splitting, including an
                // empty string on failure.
                processLeaveCommunity20DM(result);
        }

        protected void onPreExecute() {
            super.onPreExecute();

            progressd = ProgressDialog.show(mActivity, "", "");
        }
    }



    public class StartHeartBeat extends AsyncTask<String, String, String> {

        HeartBeat heartBeat;


        /**
         * Monitoring flags and the ETA are reset on the calling thread, before the background work
         * starts.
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

            // Location updates stop while the global route state is rebuilt and are restarted in
            // onPostExecute.
            if (mNewGPS != null) {
                mNewGPS.stopLocationUpdates();
            }

            RydeAddrObj rydeAddrObj = new RydeAddrObj();
            // The heartbeat's lat and lng must be numeric strings, or parseDouble throws here.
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
            // In a group, only recipients who accepted or were selected manually are kept, and
            // otherwise the whole recipient list is used.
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


            // Empty contacts are skipped, so each phone added belongs to a real recipient.
            if (contactBeanArrayList != null && contactBeanArrayList.size() > 0) {
                for (int num = 0; num < contactBeanArrayList.size(); num++) {
                    if (!contactBeanArrayList.get(num).isEmptyContact()) {
                        String phone = contactBeanArrayList.get(num).getIsoPhoneNo();
                        // Numbers without an ISO prefix get the user's country code
                        if (phone == null || (phone.length()) <= 0) {
                            String userCountryCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
                            String countryCode;
                            if (userCountryCode == null || (userCountryCode.length()) <= 0) {
                                // Only IN and US map to their own prefix, and any other or missing
                                // code becomes "XX.", e.g. "5551234" becomes "XX.5551234".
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

            String stationName = heartBeat.getLabel();
            // A null or empty label falls back to the address name, so the stop always has a label
            // when an address name exists.
            if (stationName == null || stationName.compareTo("") == 0) {
                stationName = heartBeat.getAddressName();
            }

            rydeAddrObj.setLabel(stationName);
            rydeAddrObj.setName(heartBeat.getAddressName());
            rydeAddrObj.setHeartbeatSMS(true);

            RydeAddrObj startCurrentLoc = new RydeAddrObj();
            mGlobalVar.SetStartCurrentLocation(startCurrentLoc);
            mGlobalVar.GetStartCurrentLocation().setDeparted(false);
            // The list is cleared before the add, so this heartbeat's stop is the only entry.
            mGlobalVar.ClearRydeAddrList();

            mGlobalVar.AddRydeAddrArrListItem(rydeAddrObj);


            String imagepath = heartBeat.getImg_data();
            // Null, empty or "..." image data is replaced with "....", and any other value is
            // passed through.
            if (imagepath == null || imagepath.equalsIgnoreCase("") || imagepath.equalsIgnoreCase("...")) {
                imagepath = "....";
                mGlobalVar.setMsgToSend_Image(imagepath);
            } else {
                mGlobalVar.setMsgToSend_Image(heartBeat.getImg_data());
            }
            mGlobalVar.setData_Distance(null);
            mGlobalVar.setData_Fare(null);


            mGlobalVar.setLatest_AckId(null);
            // Acknowledgements and pending messages from an earlier run are removed so they do not
            // carry over to this heartbeat.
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


            // The heartbeat is saved with its reset flags before the service handler and location
            // updates start.
            mDataSource.updateHeartBeat(heartBeat);

            instantiateServiceHandler();

            // This relies on mNewGPS being set, since only the stop call in doInBackground is
            // null-checked.
            mNewGPS.startLocationUpdates();

            mGlobalVar.setMonitoringStopped(false);
            mGlobalVar.setMonitoringPaused(false);


        }
    }


}
