/*
 * Keeps one shared connection to Google Play location services and copies each location fix into
 * GlobalVar, where the getters read it back. The constructor builds the client, sets up the
 * location request and starts connecting. When the connection completes, onConnected fetches a
 * cached location if none is held yet, and it starts periodic updates if they were requested
 * earlier. Each fix passes through onLocationChanged and updateUI into GlobalVar. The
 * mRequestingLocationUpdates flag links startLocationUpdates and stopLocationUpdates to the
 * connection callbacks, so updates can be requested before the client is connected.
 */
package com.renrelio.hybrid.gps;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.globalvariable.GlobalVar;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

public class GPS implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static GPS sInstance;

    private Context mContext;
    private GlobalVar mGlobalVar;
    private LogHelper mLogHelper;

    private float mBearing;

    protected GoogleApiClient mGoogleApiClient;

    /**
     * Latest fix received by this instance; it only reaches the getters once updateUI has copied
     * it into GlobalVar.
     */
    protected Location mLastLocation;

    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 180000;

    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 90000;

    protected LocationRequest mLocationRequest;

    /**
     * Remembers that updates were asked for, so onConnected can start them once a pending or
     * suspended connection completes.
     */
    protected Boolean mRequestingLocationUpdates = false;

    /**
     * Time text of the last fix, used only in the log line written by updateUI.
     */
    protected String mLastUpdateTime = "";

    private PreferencesManager mPreferencesManager;

    public GPS(Context context) {
        mContext = context;
        mGlobalVar = GlobalVar.getInstance(mContext);
        mLogHelper = LogHelper.getInstance(mContext);

        mPreferencesManager = PreferencesManager.getInstance(mContext);

        // Kick off the process of building a GoogleApiClient and requesting
        // the LocationServices
        // API.
        buildGoogleApiClient();
    }

    /**
     * Synchronized so two threads can't each create an instance; the context passed on the first
     * call is kept for the app's lifetime and later contexts are ignored.
     */
    public static synchronized GPS getInstance(Context context) {
        // lazily instantiated with the first context passed in
        if (sInstance == null) {
            sInstance = new GPS(context);
        }
        return sInstance;
    }

    /**
     * Publishes the fix to GlobalVar only when one exists, so a null cached location leaves the
     * previously stored value in place.
     */
    private void updateUI() {
        mLogHelper.Msg("GPS:: ", "Location update " + mLastUpdateTime);

        if (mLastLocation != null) {
            mGlobalVar.SetLastLocation(mLastLocation);
        }

    }

    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        createLocationRequest();
        // connect() is asynchronous, so the check below is normally false right after it;
        // onConnected is what starts updates in that case.
        mGoogleApiClient.connect();

        if (mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        mPreferencesManager.getIntValue(AppUtils.HEARTBEAT_FREQUENCTY, 1);


        // Asks for a fix every 60000 ms (one minute), but no more often than the 90000 ms fastest
        // interval set next.
        long updInerval = 60000;
        mLocationRequest.setInterval(updInerval);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Uses the US locale so the decimal separator is always '.', which Double.valueOf can parse;
     * 48.8583701 is formatted as "48.85837", because the '#' digits drop the trailing zero.
     */
    public double formatter(double value) {
        // round the value to six decimal places
        return Double.valueOf(new DecimalFormat("####.######",
                DecimalFormatSymbols.getInstance(Locale.US))
                .format(value));
    }

    /**
     * Like the getters below, it reads the location published to GlobalVar and returns 0 when
     * there is none, so a 0 result can't be told apart from a real zero value.
     */
    public float getBearing() {
        if (mGlobalVar.GetLastLocation() != null) {
            return mGlobalVar.GetLastLocation().getBearing();
        }
        return 0.0f;
    }

    public double getCurrLat() {
        if (mGlobalVar.GetLastLocation() != null) {
            return mGlobalVar.GetLastLocation().getLatitude();
        }
        return 0.0;
    }

    /**
     * Returns "n" when there is no location; for 48.8583701 and 2.2944813 the result is
     * "48.85837,2.294481".
     */
    public String getCurrLatLng() {
        if (mGlobalVar.GetLastLocation() != null) {
            return formatter(mGlobalVar.GetLastLocation().getLatitude()) + ","
                    + formatter(mGlobalVar.GetLastLocation().getLongitude());
        }
        return "n";
    }

    public double getCurrLng() {
        if (mGlobalVar.GetLastLocation() != null) {
            return mGlobalVar.GetLastLocation().getLongitude();
        }
        return 0.0;
    }

    public float getCurrSpeed() {
        if (mGlobalVar.GetLastLocation() != null) {
            return mGlobalVar.GetLastLocation().getSpeed();
        }
        return 0.0f;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Provides a simple way of getting a device's location and is well
        // suited for
        // applications that do not require a fine-grained location and that do
        // not need location
        // updates. Gets the best and most recent location currently available,
        // which may be null
        // in rare cases when a location is not available.
        if (mLastLocation == null) {
            // The cached location is fetched only while no fix is held, so a reconnect doesn't
            // replace a newer fix; getLastLocation may still return null, which updateUI then
            // skips.
            if (ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mLastLocation = LocationServices.FusedLocationApi
                        .getLastLocation(mGoogleApiClient);
                mLastUpdateTime = DateFormat.getTimeInstance()
                        .format(new Date());
                updateUI();
            }
        }

        // Resumes updates that were requested before the connection was ready or before it was
        // suspended.
        if (mRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Refer to the javadoc for ConnectionResult to see what error codes
        // might be returned in
        // onConnectionFailed.

    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The connection to Google Play services was lost for some reason. We
        // call connect() to
        // attempt to re-establish the connection.
        mGoogleApiClient.connect();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Assign the new location
        mLogHelper.Msg("GPS::", "Location changed");
        mLastLocation = location;

        // The time is formatted in the default locale and used only for logging.
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        updateUI();
    }

    /**
     * One listener serves both buttons; only the positive one acts, and it opens the location
     * settings screen through the singleton's stored context.
     */
    DialogInterface.OnClickListener mSettingsClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Intent intent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
            }
        }
    };

    /**
     * The dialog is shown on the context passed in, but the button labels come from the stored
     * context; it can't be cancelled, so the user has to pick a button.
     */
    public void showSettingsAlert(Context context) {
        new AlertDialog.Builder(context).setTitle(R.string.app_name)
                .setMessage(R.string.enable_gps_for_currentlocation)
                .setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.settings), mSettingsClickListener)
                .setNegativeButton(mContext.getString(R.string.cancel), mSettingsClickListener)
                .show();
    }

    public void startLocationUpdates() {
        System.out.println("mGoogleApiClient.isConnected :: "
                + mGoogleApiClient.isConnected());
        System.out.println("mGoogleApiClient.checkSelfPermission :: "
                + ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_COARSE_LOCATION) + " :: "
                + PackageManager.PERMISSION_GRANTED);
        // The flag is set before the checks, so if the client isn't connected yet, onConnected
        // makes the request later.
        mRequestingLocationUpdates = true;
        if (mGoogleApiClient.isConnected()
                && ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
        }
    }

    public void stopLocationUpdates() {
        // Clearing the flag first keeps a later onConnected from restarting updates.
        mRequestingLocationUpdates = false;
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this);
        }
    }

    /**
     * Sets the desired update interval in milliseconds on the existing request; it does nothing if
     * no request has been created.
     */
    public void updateInterval(int currFreq) {
        if (mLocationRequest != null) {
            mLocationRequest.setInterval(currFreq);
        }
    }
}
