/*
 * Runs one discovery request off the main thread and, back on the main thread, either stores five
 * server addresses or starts a retry. doInBackground posts the app's package name and returns the
 * reply body, or null on any failure. onPostExecute parses that reply, writes the addresses
 * through PreferencesManager and moves the start-up on. The retry count is kept on the
 * SplashActivity, so it carries across retries.
 */
package com.renrelio.hybrid.splash.tasks;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.splash.SplashActivity;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import okhttp3.FormBody;
import okhttp3.Response;

/**
 * Asks the discovery service for the app's server addresses, stores them and hands the start-up
 * on to the version check (or to the phone-state permission first); retries a few times on failure.
 */
public class GetServerPORT extends AsyncTask<Void, Void, String> {

    /**
     * Retries go on while the activity's getServerIpPortCount is below this value, and each failed
     * reply raises that count by one first.
     */
    private static final int MAX_RETRIES = 3;

    private final SplashActivity mActivity;

    public GetServerPORT(SplashActivity activity) {
        mActivity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        String url = mActivity.getString(R.string.server_discovery_url) + "GetServerPORT";
        FormBody formBody = new FormBody.Builder().add("data", mActivity.getPackageName()).build();
        try {
            Response response = AppUtils.post(url, formBody);
            // A missing or non-2xx response gives null, which onPostExecute treats as a failed
            // reply.
            if (response == null || !response.isSuccessful()) {
                return null;
            }
            return response.body().string();
        } catch (Exception e) {
            // Any network or read error also ends as null.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // reply: "GetServerPORT~" QTAP, QTIP, website, SMS and REST base URLs, joined by char14
        String[] servers = result != null && result.contains("~") ? result.split("~", 2)[1].split(AppUtils.char14) : new String[0];
        // For a reply "GetServerPORT~A", then B, C, D and E, each joined by char14, the text after
        // the first "~" splits into five addresses. A reply with no "~" or fewer parts takes the
        // retry path, and split drops trailing empty parts, so an empty last address counts as
        // missing.
        if (servers.length < 5) {
            if (mActivity.getServerIpPortCount < MAX_RETRIES) {
                mActivity.getServerIpPortCount++;
                mActivity.GetServerIpPort();
            } else {
                // Once the retries are used up, the progress dialog is closed before the error
                // alert shows.
                mActivity.cancelProgressDialog();
                AppUtils.showAlertDialog(mActivity, mActivity.getString(R.string.server_not_found));
            }
            return;
        }
        PreferencesManager preferencesManager = PreferencesManager.getInstance(mActivity);
        // The indexes follow the reply's order, and any parts after the fifth are ignored.
        preferencesManager.setValue(AppUtils.wsuri_QTAP, servers[0]);
        preferencesManager.setValue(AppUtils.wsuri_QTIP, servers[1]);
        preferencesManager.setValue(AppUtils.url_website, servers[2]);
        preferencesManager.setValue(AppUtils.wsuri_SMS, servers[3]);
        preferencesManager.setValue(AppUtils.resturi_QTIP, servers[4]);

        // With READ_PHONE_STATE already granted the start-up goes straight to the version check;
        // otherwise it asks for the permission first.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            mActivity.checkAppVersion();
        } else {
            mActivity.getNecessaryPermission();
        }
    }
}
