/*
 * getDialog both builds the dialog and calls show, returning a dialog already on screen that the
 * back key cannot cancel. The negative button is added only when forceUpdate is not "Y" in any
 * letter case, so with a forced update the only button is Update. The reminder path casts the
 * activity to SplashActivity, so a dialog that is not forced must be opened from the splash
 * screen.
 */
package com.renrelio.hybrid;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.renrelio.hybrid.splash.SplashActivity;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

/**
 * Tells the user that a newer version is out. Update opens the app's store page; unless the update
 * is forced, "Remind me later" notes the version and time and goes on with the start-up.
 */
public class ForceUpdateDialog {

    private final Activity mActivity;
    private final String mForceUpdate;
    private final String mLatestVersion;

    public ForceUpdateDialog(Activity activity, String forceUpdate, String latestVersion) {
        mActivity = activity;
        mForceUpdate = forceUpdate;
        mLatestVersion = latestVersion;
    }

    public AlertDialog getDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.app_name)
                .setMessage(mActivity.getString(R.string.update_available, mLatestVersion))
                .setCancelable(false)
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Opens the store page for this app's own package through a market URI;
                        // finish then closes the calling activity behind it.
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mActivity.getPackageName())));
                        mActivity.finish();
                    }
                });
        // Any value other than "Y" or "y", such as "N" or an empty string, shows the reminder
        // button; forceUpdate must not be null.
        if (!mForceUpdate.equalsIgnoreCase("Y")) {
            builder.setNegativeButton(R.string.remind_me_later, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    PreferencesManager preferencesManager = PreferencesManager.getInstance(mActivity);
                    // The time of the choice in milliseconds and the version that was offered are
                    // stored together under the RemindmeLater keys.
                    preferencesManager.setValue(AppUtils.RemindmeLaterCDate, System.currentTimeMillis());
                    preferencesManager.setValue(AppUtils.RemindmeLaterCVersion, mLatestVersion);
                    ((SplashActivity) mActivity).getNecessaryPermission();
                }
            });
        }
        return builder.show();
    }
}
