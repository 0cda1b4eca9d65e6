/*
 * Runs in two steps: doInBackground resets the stored sign-in and deletes the cache off the main
 * thread, then onPostExecute starts the login screen and finishes the calling activity on the main
 * thread. The same activity is used in both steps, so it must still be alive when the task ends.
 */
package com.renrelio.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.renrelio.hybrid.registration.LoginActivity;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

/**
 * After a failed silent login: forgets the stored sign-in and the profile it loaded, clears the
 * cache and opens the login screen.
 */
public class ClearCacheData extends AsyncTask<Void, Void, Void> {

    // the profile that a 5G login stores
    private static final String[] LOGIN_KEYS = {AppUtils.USERID, AppUtils.USERPASSWORD, AppUtils.LOGINPAYLOAD,
            AppUtils.USERPHONE, AppUtils.SUPPLIERID, AppUtils.RenrelioTripType, AppUtils.USERTYPE, AppUtils.USERNAME,
            AppUtils.EMAILID, AppUtils.DriverRydelogUrl, AppUtils.SUPPLIERADDRESS, AppUtils.USERISOCODE, AppUtils.DOB,
            AppUtils.nemt_version, AppUtils.website_version, AppUtils.USERFSID, AppUtils.ISAUTHORISEDTOUBER,
            AppUtils.LYFT_OVERHEAD_PER, AppUtils.IsCOVIDWaiverAccepted, AppUtils.IsRydeLogVerifyed,
            AppUtils.NEMTCLIENTID, AppUtils.MEDICAID, AppUtils.NEMTREGIONID, AppUtils.NEMTPORTALID, AppUtils.TENANTID};

    private final Activity mActivity;

    public ClearCacheData(Activity activity) {
        mActivity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(mActivity);
        // The registered flag is set to "N" rather than removed like the keys below.
        preferencesManager.setValue(AppUtils.DEVICE_REGISTERED, "N");
        // Only the keys in LOGIN_KEYS are removed; a key that a login stores but that is not
        // listed there survives this reset.
        for (String key : LOGIN_KEYS) {
            preferencesManager.remove(key);
        }
        AppUtils.deleteCache(mActivity);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        Intent intent = new Intent(mActivity, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses a login activity already on the back stack and closes the
        // screens above it; finish then removes this activity as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
        mActivity.finish();
    }
}
