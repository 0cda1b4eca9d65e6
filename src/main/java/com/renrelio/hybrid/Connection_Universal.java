package com.renrelio.hybrid;

import android.content.Context;
import android.os.AsyncTask;

import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.gps.SendAcknowledgment102A;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import okhttp3.FormBody;
import okhttp3.Response;

/**
 * Sends one command to the app's server: executed with {command, data}, it posts the form field
 * "data" to the base URL that webURI names in the preferences, followed by the command. The reply,
 * "command~data", goes to the callback: a screen (WebApiCallback) when isWebApiCallback, else the
 * acknowledgement sender, which processes the raw reply itself.
 */
public class Connection_Universal extends AsyncTask<String, Void, String> {

    private final Context mContext;
    private final Object mCallback;
    private final boolean mIsWebApiCallback;
    private final AppUtils.WebURI mWebURI;
    private String mCommand;

    public Connection_Universal(Context context, Object callback, boolean isWebApiCallback, AppUtils.WebURI webURI) {
        mContext = context.getApplicationContext();
        mCallback = callback;
        mIsWebApiCallback = isWebApiCallback;
        mWebURI = webURI;
    }

    @Override
    protected String doInBackground(String... params) {
        mCommand = params[0];
        String url = PreferencesManager.getInstance(mContext).getStringValue(mWebURI.getPreferenceKey(), "") + mCommand;
        FormBody formBody = new FormBody.Builder().add("data", params[1]).build();
        LogHelper.getInstance(mContext).Msg("request ", url + " :: " + params[1]);
        try {
            Response response = AppUtils.post(url, formBody);
            // No reply, an HTTP error or an empty body counts as a failed request.
            if (response == null || !response.isSuccessful()) {
                return null;
            }
            String result = response.body().string();
            LogHelper.getInstance(mContext).Msg("response", result);
            return result.isEmpty() ? null : result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (!mIsWebApiCallback) {
            if (result != null) {
                ((SendAcknowledgment102A) mCallback).Process(result);
            }
            return;
        }
        if (result == null) {
            ((WebApiCallback) mCallback).onRequestFailed(mCommand, mContext.getString(R.string.no_data_found));
        } else {
            ((WebApiCallback) mCallback).onRequestSuccessful(mCommand, result);
        }
    }
}
