/*
 * Runs in the background to record a waypoint message for the first ride entry in GlobalVar, but
 * only while monitoring is active and that entry has heartbeat SMS turned on. It builds a
 * recipient list from the entry's phones, falling back to the user's own number. It then reads the
 * current coordinates from the GPS singleton and turns them into an address, first with the
 * platform Geocoder and then with the Google reverse geocoding web API. The message is stored
 * through DataSource as an outgoing row, with one pending acknowledgement row for each recipient.
 * When a message was stored, onPostExecute refreshes the heartbeat screen.
 */
package com.renrelio.hybrid.gps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.globalvariable.GlobalVar;
import com.renrelio.hybrid.heartbeat.HeartBeatScreen;
import com.renrelio.hybrid.parser.JSONParser;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrepareSendWaypoint extends AsyncTask<String, Void, String> {

    private PreferencesManager mPreferencesManager;
    private GlobalVar mGlobalVar;
    private GPS mNewGPS;
    private DataSource mDataSource;
    private LogHelper mLogHelper;

    /**
     * Recipient numbers with brackets, dashes and spaces removed, joined by commas.
     */
    private String registeredReceipients = "";
    private double aUserLat = 0.0;
    private double aUserLng = 0.0;

    /**
     * Field separator shared with the rest of the app through AppUtils.
     */
    private String char14 = AppUtils.char14;

    private Context mContext;

    public PrepareSendWaypoint(Context context) {
        mContext = context;

        registeredReceipients = "";
        aUserLat = 0.0;
        aUserLng = 0.0;

        mPreferencesManager = PreferencesManager.getInstance(mContext);

        mGlobalVar = GlobalVar.getInstance(mContext);

        mDataSource = DataSource.getInstance(mContext);

        // Getting the GPS singleton here creates it if needed, which starts its client connection.
        mNewGPS = GPS.getInstance(mContext);

        mLogHelper = LogHelper.getInstance(mContext);
    }

    private String GetUserName() {
        return mPreferencesManager.getStringValue("user_name", "");
    }

    /**
     * Builds a single address line from the first Geocoder match. Zero coordinates, no match or an
     * IOException all give an empty string.
     */
    public String ConvertPointToLocation(double lat, double lng) {
        String address = "";

        // A coordinate of exactly 0 is treated as "no fix", so no geocoding is attempted.
        if (lat == 0.0 || lng == 0.0) {
            return address;
        }

        Geocoder geoCoder = new Geocoder(mContext, Locale.getDefault());
        try {
            List<Address> addresses = geoCoder.getFromLocation(lat, lng, 1);
            if (addresses.size() != 0) {
                // getMaxAddressLineIndex() is the index of the last line in use
                for (int index = 0; index <= addresses.get(0)
                        .getMaxAddressLineIndex(); index++) {
                    // Every line from 0 to the last index is kept and each one gets a trailing
                    // space, so lines "A" and "B" give "A B ".
                    address += addresses.get(0).getAddressLine(index) + " ";
                }
            }
        } catch (IOException e) {
            mLogHelper.Msg("MapHandler", "e from geoCoder: "
                    + e.getMessage().toString());
        }
        return address;
    }

    public String ReverseGeocodeApi(String lat, String lng) {
        String formatted_address = "";
        // The '$' is replaced by the coordinates, so lat "1.5" and lng "2.5" produce a query
        // ending in "latlng=1.5,2.5"; any spaces are encoded as %20.
        String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=$".replace("$", lat + "," + lng).replaceAll(" ", "%20");

        JSONParser jParser = new JSONParser();

        try {
            JSONObject json_reverseGeocode_data = jParser.getJSONFromUrl(url);
            if (json_reverseGeocode_data != null) {


                String strReverseGeocodeApiStatus = json_reverseGeocode_data.getString("status");
                if (strReverseGeocodeApiStatus != null && strReverseGeocodeApiStatus.length() != 0) {
                    if (strReverseGeocodeApiStatus.equals("OK")) {
                        JSONArray jArray = json_reverseGeocode_data.getJSONArray("results");

                        if (jArray != null) {
                            int nLengthJsonArr = jArray.length();
                        }

                        // An empty results array makes getJSONObject(0) throw a JSONException,
                        // which is caught below, so the method returns an empty string.
                        JSONObject firstResult = jArray.getJSONObject(0);
                        if (firstResult != null) {
                            int nLenghtjArrRes = firstResult.length();
                        }

                        String resultAddress = firstResult.getString("formatted_address");
                        if (resultAddress != null && resultAddress.length() != 0) {
                            formatted_address = resultAddress;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            mLogHelper.Msg("ReverseGeoGetAddresses",
                    "JSONException: " + e.getMessage().toString());
        }
        return formatted_address;
    }

    @Override
    protected String doInBackground(String... params) {

        String msgType = "";
        String createSendingNewTime = "";

        try {
            Date createSendingNew = new Date();
            // The timestamp uses the default locale and time zone, and it is the time stored with
            // the message.
            createSendingNewTime = (new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss"))
                    .format(createSendingNew);
            // Every condition must hold: monitoring is neither stopped nor paused, the ride list
            // is non-empty, and its first entry has heartbeat SMS enabled.
            if (!mGlobalVar.isMonitoringStopped() && !mGlobalVar.isMonitoringPaused() && mGlobalVar.GetRydeAddrList() != null && mGlobalVar.GetRydeAddrList().size() > 0 && mGlobalVar.GetRydeAddrArrListItem(0).getHeartbeatSMS()) {
                List<String> recipients = new ArrayList<String>();
                // Only the first ride entry's phones are used as recipients.
                if (mGlobalVar.GetRydeAddrArrListItem(0).getPhones() != null && mGlobalVar.GetRydeAddrArrListItem(0).getPhones().size() != 0) {
                    for (int j = 0; j < mGlobalVar.GetRydeAddrArrListItem(0).getPhones().size(); j++) {
                        recipients.add(mGlobalVar.GetRydeAddrArrListItem(0).getPhones().get(j));

                    }
                }

                // if no phones we add the user's own phone number
                if (recipients.size() == 0 && mPreferencesManager.getStringValue("phone_num", "") != null && mPreferencesManager.getStringValue("phone_num", "").length() != 0) {
                    recipients.add(mPreferencesManager.getStringValue("phone_num", ""));
                }


                // if in this case we have no phones to send to, we do not send.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && recipients.size() != 0) {
                    aUserLat = mNewGPS.getCurrLat();
                    aUserLng = mNewGPS.getCurrLng();

                    //If the current location is received as 0,0, try again to get current location.
                    if (aUserLat == 0.0 && aUserLng == 0.0) {
                        mNewGPS.startLocationUpdates();

                        aUserLat = mNewGPS.getCurrLat();
                        aUserLng = mNewGPS.getCurrLng();
                    }

                    registeredReceipients = "";
                    // Numbers are cleaned and comma-joined; "(12) 345-67" and "89-0" become
                    // "1234567,890".
                    for (int i = 0; i < recipients.size(); i++) {
                        if (registeredReceipients != null
                                && registeredReceipients.length() != 0) {
                            registeredReceipients += ","
                                    + recipients.get(i)
                                    .replace("(", "")
                                    .replace(")", "")
                                    .replace("-", "")
                                    .replace(" ", "");
                        } else {
                            registeredReceipients = recipients.get(i)
                                    .replace("(", "")
                                    .replace(")", "")
                                    .replace("-", "")
                                    .replace(" ", "");
                        }
                    }

                    //Send Waypoint
                    msgType = "Waypoint";

                    String latlng = String.valueOf(aUserLat) + "," + String.valueOf(aUserLng);

                    String location = "";

                    //Try to correct current location only if valid lat & lng condition
                    if ((aUserLat * aUserLng) != 0.0) {
                        try {
                            location = ConvertPointToLocation(aUserLat, aUserLng);
                        } catch (Exception e) {
                            location = "";
                        }

                        //If Geocode fails, try REVERSE API
                        if (location == null || location.length() == 0) {
                            try {
                                // The web API is tried only when the Geocoder gave nothing or
                                // threw an exception; a failure here also leaves the location
                                // empty.
                                location = ReverseGeocodeApi(String.valueOf(aUserLat), String.valueOf(aUserLng));
                            } catch (Exception e) {
                                location = "";
                            }
                        }
                    }

                    // A found address becomes the new last waypoint. Otherwise the text says the
                    // current location was not found, and it adds the last known waypoint when
                    // there is one.
                    if (location != null && location.length() != 0) {
                        mGlobalVar.SetLastWayPoint(location);
                    } else if (mGlobalVar.GetLastWayPoint() != null && mGlobalVar.GetLastWayPoint().length() != 0) {
                        location = mContext.getString(R.string.currentlocation_not_found_lastknown)
                                + mGlobalVar.GetLastWayPoint();
                    } else {
                        location = mContext.getString(R.string.currentlocation_not_found);
                    }

                    String timestamp = createSendingNewTime;

                    String msg = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "") + char14
                            + registeredReceipients + char14 + msgType
                            + char14 + latlng + char14 + location + char14
                            + timestamp + char14 + GetUserName();

                    // Seconds since the epoch, used both as the send time and as the basis of the
                    // acknowledgement id.
                    Long timeNowInSecs = System.currentTimeMillis() / 1000L;
                    String rydeboardName = mGlobalVar.GetRydeAddrArrListItem(0).getLabel();
                    String image = "...";
                    // A pending image is taken once and then cleared in GlobalVar, so it goes with
                    // only one message; otherwise "..." is stored.
                    if (mGlobalVar.getMsgToSend_Image() != null) {
                        image = mGlobalVar.getMsgToSend_Image();
                        mGlobalVar.setMsgToSend_Image(null);
                    }

                    mLogHelper.Msg("PrepareSendWaypoint", "Send SMS created - " + timestamp);

                    // The id is the seconds value written as a double, so 1234567890 becomes
                    // "1.23456789E9"; the same text must be used for the message row and for each
                    // acknowledgement row.
                    String theAck = String.valueOf(timeNowInSecs.doubleValue());
                    mDataSource.createSendingMsg(
                            msgType
                            , location
                            , aUserLat
                            , aUserLng
                            , rydeboardName
                            , timestamp
                            , String.valueOf(timeNowInSecs)
                            , registeredReceipients
                            , "OUT"
                            , theAck
                            , image
                    );


                    // Each recipient gets its own acknowledgement row with status "N", after any
                    // ":Q", ":M" or ":N" suffix is removed.
                    String[] aReceipientSplit = registeredReceipients.split(",");

                    for (int i = 0; i < aReceipientSplit.length; i++) {
                        mDataSource.create_AcknowledgeMsg(
                                theAck
                                , aReceipientSplit[i].replace(":Q", "").replace(":M", "").replace(":N", "")
                                , "N");
                    }

                    // Marks this id as the most recent acknowledgement to track.
                    mGlobalVar.setLatest_AckId(theAck);

                    return "update";
                } else {
                    mLogHelper.Msg("PrepareSendWaypoint", "No phone number was set or permission for location not found");
                }
            } else {
                // Outside active monitoring, the coordinates are only read into the fields;
                // nothing is stored or sent.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    aUserLat = mNewGPS.getCurrLat();
                    aUserLng = mNewGPS.getCurrLng();
                }
            }

        } catch (Exception e) {
            mLogHelper.Msg("PrepareSendWaypoint", "Send SMS failed - " + e.getMessage());
        }

        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        // Only a stored waypoint refreshes the heartbeat screen, and only if that screen currently
        // exists.
        if (result.equalsIgnoreCase("update")) {
            if (HeartBeatScreen.sHeartBeatScreen != null) {
                HeartBeatScreen.sHeartBeatScreen.updateList();
            }
        }
    }
}
