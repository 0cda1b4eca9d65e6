package com.renrelio.hybrid;

import android.content.IntentSender;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.renrelio.hybrid.gps.GPS;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

/**
 * Base of the app's main screen: opens the preferences and the local database, holds the title bar
 * and the container rlContainer that the subclass fills, and asks the user to turn location on.
 */
public abstract class BaseActivity extends AppCompatActivity implements ResultCallback<LocationSettingsResult> {

    public static GoogleApiClient mGoogleApiClient;

    protected LocationSettingsRequest mLocationSettingsRequest;

    protected PreferencesManager mPreferencesManager;
    protected DataSource mDataSource;
    protected int mUserType;
    protected String rc_null = AppUtils.rc_null;

    protected SearchView mSearchView;
    protected ImageView mHomeButton;
    private TextView mTvTitle;
    private TextView mTvSubTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        mPreferencesManager = PreferencesManager.getInstance(this);
        mDataSource = DataSource.getInstance(this);
        // Read the same way as elsewhere: a user type that was never stored counts as 1.
        mUserType = mPreferencesManager.getIntValue(AppUtils.USERTYPE, 1);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mTvSubTitle = (TextView) findViewById(R.id.tvSubTitle);
        mSearchView = (SearchView) findViewById(R.id.searchView);
        mHomeButton = (ImageView) findViewById(R.id.ivHome);
        mHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackButton();
            }
        });
        setTvClientId();

        // Same request values as the GPS updates, so the settings check asks for what GPS needs.
        LocationRequest locationRequest = LocationRequest.create()
                .setInterval(GPS.UPDATE_INTERVAL_IN_MILLISECONDS)
                .setFastestInterval(GPS.FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationSettingsRequest = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest).setAlwaysShow(true).build();
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                    .addApi(LocationServices.API).build();
        }
        mGoogleApiClient.connect();
    }

    /**
     * Result of the location settings check: when the user can switch location on, the system
     * dialog is shown and its answer comes back to onActivityResult with request code 1.
     */
    @Override
    public void onResult(LocationSettingsResult result) {
        Status status = result.getStatus();
        if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
            try {
                status.startResolutionForResult(this, 1);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                AppUtils.isLocationSettingOpen = false;
            }
        } else {
            // No dialog is opened, so the settings are not open.
            AppUtils.isLocationSettingOpen = false;
        }
    }

    /**
     * The back key goes to handleBackkeyPress, which pops fragments or web history itself and
     * calls onBackPressed only where the default back is wanted.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBackkeyPress();
        }
        return super.onKeyDown(keyCode, event);
    }

    public abstract boolean handleBackkeyPress();

    /**
     * The title bar's back button: the same path as the back key.
     */
    public void handleBackButton() {
        handleBackkeyPress();
    }

    public void setPageTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setSubTitleVisibility(boolean visible) {
        mTvSubTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the stored NEMT client id under the title; it is called each time the id changes.
     */
    public void setTvClientId() {
        mTvSubTitle.setText(mPreferencesManager.getStringValue(AppUtils.NEMTCLIENTID, ""));
    }

    public void collapseSearchView() {
        mSearchView.setIconified(true);
    }

    public void clearSearchViewData() {
        mSearchView.setQuery("", false);
    }

    // The navigation menu these three refer to is not among the app's files, so they change nothing.
    public void setCommunityView() {
    }

    public void setHomeScreenCheckedItem(int index) {
    }

    public void setIndexOfSelectedActivity() {
    }

    public abstract void loadFragment(Bundle bundle, String destination);

    public abstract void clearFragmentStack(int count);

    public abstract void removeCurrentFragment();

    public abstract void showFragmentContainer();

    public abstract void hideFragmentContainer();

    public abstract void sendRequestToWeb(String callMethod, String message);
}
