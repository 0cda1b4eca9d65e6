package com.renrelio.hybrid;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.BindView;
import com.google.android.material.snackbar.Snackbar;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.customwidgets.RenreLioWebView;
import com.renrelio.hybrid.customwidgets.SlideItem;
import com.renrelio.hybrid.customwidgets.SlidingTabLayout;
import com.renrelio.hybrid.heartbeat.HeartBeatScreen;
import com.renrelio.hybrid.synccontacts.SyncContactsApiCallback;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.RenreLioLogger;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.Response;

public class HomeScreen extends BaseActivity implements MyTabClickListener, SyncContactsApiCallback, WebApiCallback {

    public LogHelper mLogHelper;
    @BindView(R.id.test123)
    RelativeLayout test123;
    public Snackbar snackbar;
    @BindView(R.id.tablayout)
    SlidingTabLayout mSlidingTablayout;
    @BindView(R.id.content_webview)
    RenreLioWebView mContentWebView;
    @BindView(R.id.content_layout)
    FrameLayout mFragmentContainer;
    @BindView(R.id.progressBar)
    ContentLoadingProgressBar mProgressBar;
    @BindView(R.id.rlWebView)
    RelativeLayout rlWebView;
    private String char14, char15;

    private BaseActivity mActivity;
    private Intent mLocationServiceIntent;
    Handler mHandler;


    public void setTabs(ArrayList<SlideItem> arrayList) {
        // Old tabs are always cleared first. A null or empty list leaves the bar empty and hidden.
        mSlidingTablayout.clearItemList();
        if (arrayList != null && arrayList.size() > 0) {
            mSlidingTablayout.setItemList(arrayList);
            mSlidingTablayout.setVisibility(View.VISIBLE);
        } else
            mSlidingTablayout.setVisibility(View.GONE);
    }

    public void setTabSelected(int tabIndex) {
        mSlidingTablayout.setTabSelectedManually(tabIndex);
    }

    public void setTimeControl(String hourOfDay, String minute, String controlId) {
        RenreLioLogger.log(this, "hourOfDay ", hourOfDay);
        RenreLioLogger.log(this, "minute ", minute);

        // controlId must contain at least one ':', since only the part after the first ':' is
        // sent. "abc:12" gives "12". Without a ':', Qlist[1] throws here on the caller's thread,
        // before anything is posted.
        final String[] Qlist = controlId.split(":");
        RenreLioLogger.log(this, "Control id", Qlist[1]);

        // The WebView is driven through post() so loadUrl always runs on the UI thread, whatever
        // thread calls this method.
        mContentWebView.post(new Runnable() {
            @Override
            public void run() {
                mContentWebView.loadUrl("javascript:SetSmsTime(" + toJsString(hourOfDay) + "," + toJsString(minute)
                        + "," + toJsString(Qlist[1]) + "," + toJsString(getDeviceCurrentDateTime()) + ")");
            }
        });
    }

    private static String toJsString(String value) {
        String text = String.valueOf(value);
        // The capacity is only a starting size; each escaped char adds six chars, and the builder
        // grows as needed.
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The c < 128 test is needed because isLetterOrDigit also accepts non-ASCII letters
            // and digits, which must be escaped too.
            if (c < 128 && (Character.isLetterOrDigit(c) || c == ' ')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    public void setTripTypeonUrl(final String mTripType) {
        mContentWebView.post(new Runnable() {
            @Override
            public void run() {
                mContentWebView.loadUrl("javascript:openMobileMyTrips(" + toJsString(mTripType) + ")");
            }
        });

    }


    public void showComingSoonAlert() {
        AppUtils.showAlertDialog(this, getString(R.string.coming_soon));
    }

    /**
     * Hides both the WebView and its wrapper and stops the spinner, so only the fragment container
     * is visible.
     */
    @Override
    public void showFragmentContainer() {
        mContentWebView.setVisibility(View.GONE);
        rlWebView.setVisibility(View.GONE);
        mProgressBar.hide();
        mFragmentContainer.setVisibility(View.VISIBLE);
    }



    /**
     * These requests are routed through mHandler, which must be set before any of them is called.
     * The what codes are matched by the handler.
     */
    public void showQBeatsScreen() {
        Message msg = new Message();
        msg.what = 349;
        mHandler.sendMessage(msg);
    }

    public void showHeartlineScreen() {
        Message msg = new Message();
        msg.what = 348;
        mHandler.sendMessage(msg);

    }

    public void showQuickAction(String actionType) {
        // Both quick actions are currently no-ops
        if (actionType.equalsIgnoreCase("mMyQrydesMenu.html")) {
        } else if (actionType.equalsIgnoreCase("mMyQbeatsMenu.html")) {
        }
    }

    public void showScreen(String screenName) {
        Message msg = new Message();
        msg.what = 350;
        // The screen name is sent lowercased; a null name throws here.
        msg.obj = screenName.toLowerCase();
        mHandler.sendMessage(msg);
    }

    public void showToast(String msg) {
        Message msgToast = new Message();
        msgToast.what = 358;

        // The text travels in a Bundle under the key "message".
        Bundle bundle = new Bundle();
        bundle.putString("message", msg);
        msgToast.obj = bundle;
        mHandler.sendMessage(msgToast);
    }

    public void showSnackBar(String mMsg) {
        snackbar = Snackbar.make(test123, mMsg, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    public void showReadyForPickupBar(String mMsg) {
        // An indefinite bar stays until OK is tapped. The snackbar field always holds the most
        // recent bar.
        snackbar = Snackbar.make(test123, mMsg, Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
            public void onClick(View v) {
                // the action only dismisses the bar
            }
        });
        snackbar.show();

    }

    public void updateQuonRecipients(String response) {
        Message msg = new Message();
        msg.what = 347;
        Bundle bundle = new Bundle();
        bundle.putString("message", response);
        msg.obj = bundle;
        mHandler.sendMessage(msg);
    }


    public void startServiceForEta() {
        if (!AppUtils.driverTrackingSupplirId.equalsIgnoreCase(AppUtils.rc_null)
                && !AppUtils.driverTrackingDriverId.equalsIgnoreCase(AppUtils.rc_null)) {
        }
    }

    public void stopAllMonitoring() {
        try {
            // With no data source, the open screen's list is left alone too. Any exception is
            // swallowed, so a partial update can remain.
            if (mDataSource == null) {
                return;
            }
            mDataSource.setAllmonitoringFalse_and_removeUNFAVORITE();
            HeartBeatScreen mHeartBeatScreen = HeartBeatScreen.sHeartBeatScreen;
            if (mHeartBeatScreen != null) {
                if (mHeartBeatScreen != null) {
                    if (mHeartBeatScreen.rydeObjList != null
                            && mHeartBeatScreen.rydeObjList.size() > 0) {
                        // Walks the list backwards so that remove(i) only shifts entries that have
                        // already been visited.
                        for (int i = mHeartBeatScreen.rydeObjList.size() - 1; i >= 0; i--) {
                            // Only entries that are monitoring and not paused are changed.
                            // Non-favorites are dropped, and favorites stay with their image
                            // cleared and monitoring off.
                            if (mHeartBeatScreen.rydeObjList.get(i).isMonitoring()
                                    && !mHeartBeatScreen.rydeObjList.get(i).isPaused()) {
                                if (!mHeartBeatScreen.rydeObjList.get(i).isFavorite())
                                    mHeartBeatScreen.rydeObjList.remove(i);
                                else {
                                    mHeartBeatScreen.rydeObjList.get(i).setImg_data(null);
                                    mHeartBeatScreen.rydeObjList.get(i).setMonitoring(false);
                                }
                            }
                        }

                    }
                }
                mHeartBeatScreen.updateArrival();
            }
        } catch (Exception e) {
        }
    }

    public void stopMonitoringService() {
        // Does nothing if the location service was never started from here.
        if (mLocationServiceIntent != null)
            stopService(mLocationServiceIntent);
    }

    private class GetRydeLogMobility extends
            AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... arg0) {
            String resp = "";
            try {
                String mClientType = mPreferencesManager.getStringValue(
                        AppUtils.ClientType, "");

                // Every part comes from preferences, and a missing value is inserted as an empty
                // string, so an unset tenant still produces a request. The client id and client
                // type are joined with '^' in nemtparam.
                String rydeLog_Url = mPreferencesManager.getStringValue(
                        AppUtils.CP_Site_TenantUrl, "")
                        + "/NEMT?cmd=getmobilityofclient&userid=hbss-cc&tenantid="
                        + mPreferencesManager.getStringValue(
                        AppUtils.CP_Site_TenantId, "")
                        + "&nemtparam="
                        + mPreferencesManager.getStringValue(
                        AppUtils.NEMTCLIENTID, "")
                        + "^"
                        + mClientType;

                mLogHelper.Msg("rest request", rydeLog_Url);
                RenreLioLogger.log(mActivity, "rest request ",
                        rydeLog_Url);

                FormBody.Builder builder_post = new FormBody.Builder();
                FormBody formBody_post = builder_post.build();
                Response response = null;
                response = AppUtils.rydeLogPost(rydeLog_Url, formBody_post);
                // A null response throws here; the catch turns it into an empty result, which
                // onPostExecute ignores.
                resp = response.body().string();

                mLogHelper.Msg("rest response", resp);
                RenreLioLogger.log(mActivity, "rest response ", resp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resp;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                System.out.println("rest response onPostExecute : " + result);
                if (result.length() > 0) {
                    // split() takes a regex, so AppUtils.char15 and char14 are used as patterns.
                    // The first segment must be "OK" and the second holds the client fields.
                    String[] resp = result.split(AppUtils.char15);
                    if (resp != null && resp.length >= 2) {
                        if (resp[0].length() > 0
                                && resp[0].trim()
                                .equalsIgnoreCase("OK")) {
                            String mClientString = resp[1];
                            String[] mClientArray = mClientString
                                    .split(AppUtils.char14);
                            // At least 6 fields are required. Field 6, when present and non-empty,
                            // overrides field 0 as the mobility code.
                            if (mClientArray != null
                                    && mClientArray.length >= 6) {
                                String mMobilityCode = mClientArray[0];
                                if (mClientArray.length > 6
                                        && mClientArray[6].length() > 0)
                                    mMobilityCode = mClientArray[6];
                                // An empty code is never stored, so a previous value survives.
                                if (mMobilityCode.length() > 0)
                                    mPreferencesManager.setValue(
                                            AppUtils.RydelogMobilityCodeWithName,
                                            mMobilityCode);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class GetUserClientData extends AsyncTask<String, String, String> {

        com.renrelio.hybrid.customwidgets.ProgressDialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = com.renrelio.hybrid.customwidgets.ProgressDialog.show(mActivity, "", "");
        }

        protected String doInBackground(String... arg0) {

            String mResult = "";
            // arg0[0] is required and is posted as the "data" form field; executing with no
            // argument throws before the request.
            String argument = arg0[0];

            try {
                String mRestUrl = mPreferencesManager.getStringValue(
                        AppUtils.resturi_QTIP, "")
                        + "5CMD";

                FormBody.Builder builder_post = new FormBody.Builder();
                FormBody formBody_post = builder_post.add("data", argument)
                        .build();

                mLogHelper.Msg("rest request ", mRestUrl + " :: " + argument);

                RenreLioLogger.log(mActivity, "rest request ", mRestUrl
                        + " :: " + argument);

                Response response = AppUtils.post(mRestUrl, formBody_post);

                if (response != null) {
                    mResult = response.body().string();
                }

                mLogHelper.Msg("rest response", mResult);

                RenreLioLogger.log(mActivity, "rest request ", mResult);

            } catch (Exception e) {

                e.printStackTrace();
            }
            return mResult;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The dialog is dismissed before parsing, so the early returns below cannot leave
                // it showing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The client record is the second '~' segment. A reply with no '~', or an empty reply,
            // is treated as having no client data.
            String[] resp = result.split("~");
            String mClientData;
            if (resp.length > 1)
                mClientData = resp[1];
            else
                mClientData = "";

            try {
                String mClientType = mPreferencesManager.getStringValue(
                        AppUtils.ClientType, "");

                if (mClientData == null || mClientData.length() <= 0
                        || mClientData.equalsIgnoreCase(AppUtils.rc_null)) {
                    // Only the rc_null marker clears the stored client id and medicaid value; an
                    // empty record leaves them unchanged.
                    if (mClientData.equalsIgnoreCase(AppUtils.rc_null)) {
                        mPreferencesManager.setValue(AppUtils.NEMTCLIENTID, "");
                        mPreferencesManager.setValue(AppUtils.MEDICAID, "");
                        setTvClientId();
                    }
                    if (!mClientType.equalsIgnoreCase("PT1")) {
                        String mUserName = mPreferencesManager.getStringValue(
                                AppUtils.USERNAME, "");
                        if (mUserName.length() > 0 && mUserName.contains(" ")) {
                            String mFirstName = mUserName.split(" ")[0];
                            String mLastName = mUserName.split(" ")[1];
                        }
                    }
                    return;
                }

                // fields are separated by '^': client id, DOB, medicaid, region id, portal id
                String[] mClientArray = mClientData.split("\\^");
                // Indexes 0, 3, 5, 7 and 9 are read, so a full record needs at least 10 '^'
                // fields. A shorter one throws part way through, and the outer catch does not undo
                // the values already stored.
                if (mClientArray.length <= 1)
                    return;

                mPreferencesManager.setValue(AppUtils.IsRydeLogVerifyed, "Y");
                mPreferencesManager.setValue(AppUtils.NEMTCLIENTID, mClientArray[0].trim());
                mPreferencesManager.setValue(AppUtils.DOB, mClientArray[3].trim());
                mPreferencesManager.setValue(AppUtils.MEDICAID, mClientArray[5].trim());
                mPreferencesManager.setValue(AppUtils.NEMTREGIONID, mClientArray[7].trim());
                mPreferencesManager.setValue(AppUtils.NEMTPORTALID, mClientArray[9].trim());
                setTvClientId();

                try {
                    // the tenant id is the part of the portal id after '-'
                    mPreferencesManager.setValue(AppUtils.TENANTID,
                            mClientArray[9].trim().split("-")[1].toUpperCase());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The mobility lookup starts only after the client id has been stored, because the
                // mobility URL reads NEMTCLIENTID.
                if (mPreferencesManager.getStringValue(
                        AppUtils.IsRydelogMobilityRequired, "").equalsIgnoreCase("Y")) {
                    getClientMobilityFromRydeLog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class GetHolidaysList extends AsyncTask<String, String, String> {

        private com.renrelio.hybrid.customwidgets.ProgressDialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = com.renrelio.hybrid.customwidgets.ProgressDialog.show(mActivity, "", "");
        }

        protected String doInBackground(String... arg0) {

            String mResult = "";
            try {

                String mClientType = mPreferencesManager.getStringValue(
                        AppUtils.ClientType, "");

                String rydeLog_Url = mPreferencesManager.getStringValue(
                        AppUtils.CONSUMERRYDELOGBASEURL, "");
                rydeLog_Url = rydeLog_Url
                        + "NEMT?cmd=getholidayslist&userid=hbss-cc&tenantid=READYRIDES&nemtparam=null^"
                        + mClientType;

                mLogHelper.Msg("rest request", rydeLog_Url);
                RenreLioLogger.log(mActivity, "rest request ",
                        rydeLog_Url);

                FormBody.Builder builder_post = new FormBody.Builder();
                FormBody formBody_post = builder_post.build();

                Response response = AppUtils.rydeLogPost(rydeLog_Url, formBody_post);
                if (response != null)
                    mResult = response.body().string();
                mLogHelper.Msg("rest response", mResult);
                RenreLioLogger.log(mActivity, "rest response ", mResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mResult;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                if (result != null && result.length() > 0) {

                    String mDelimeter = "\\|";
                    // '|' must be escaped because split() treats its argument as a regex. The
                    // first field is stored as the last-updated date.
                    String[] mHolidayList = result.split(mDelimeter);
                    if (mHolidayList != null && mHolidayList.length >= 2) {
                        String mLastUpdatedDate = mHolidayList[0];
                        mPreferencesManager.setValue(
                                AppUtils.CONSUMERRYDELOGHOLIDAYSDATE,
                                mLastUpdatedDate);
                        if (mHolidayList[2] != null
                                && mHolidayList[2].length() > 0
                                && !mHolidayList[2]
                                .equalsIgnoreCase(AppUtils.rc_null)) {

                        }
                    }

                }

            } catch (Exception e) {
            }

            // Dismissal is in its own try, after parsing, so a parse failure still closes the
            // dialog.
            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    public class GetRoutePolyline extends AsyncTask<String, String, String> {
        String route;
        ProgressDialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(mActivity, "", "");
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            route = params[0];

            String rest_url = AppUtils.QMapRestUrl + route;
            RenreLioLogger.log(mActivity, "rest request ", rest_url);

            try {
                FormBody.Builder builder_post = new FormBody.Builder();
                FormBody formBody_post = builder_post.build();
                Response response = AppUtils.getRL(rest_url, formBody_post);
                if (response != null)
                    result = response.body().string();
                RenreLioLogger.log(mActivity, "rest response ", result);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The body is passed on as "601RP~<body>". On failure the body is "", so the
                // handler still receives "601RP~" and the dialog is still closed.
                onRequestSuccessful("601RP", "601RP~" + result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class GetAllStopsWithETAForRoute extends AsyncTask<String, String, String> {
        String route;
        ProgressDialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(mActivity, "", "");
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            route = params[0];
            String rest_url = AppUtils.QMapRestUrl + route;

            RenreLioLogger.log(mActivity, "rest request ", rest_url);

            try {
                FormBody.Builder builder_post = new FormBody.Builder();
                FormBody formBody_post = builder_post.build();
                Response response = AppUtils.getRL(rest_url, formBody_post);
                if (response != null)
                    result = response.body().string();
                RenreLioLogger.log(mActivity, "rest response ", result);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Same shape as the polyline request, tagged "601SE". A failed request arrives as
                // "601SE~".
                onRequestSuccessful("601SE", "601SE~" + result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class SaveCommunityData extends AsyncTask<String, String, String> {

        protected String doInBackground(String... arg0) {

            String mResult = "";
            String argument = arg0[0];

            try {
                String mRestUrl = mPreferencesManager.getStringValue(
                        AppUtils.resturi_QTIP, "")
                        + "20AC";

                FormBody.Builder builder_post = new FormBody.Builder();
                FormBody formBody_post = builder_post.add("data", argument)
                        .build();

                mLogHelper.Msg("rest request ", mRestUrl + " :: " + argument);

                RenreLioLogger.log(mActivity, "rest request ", mRestUrl
                        + " :: " + argument);

                Response response = AppUtils.post(mRestUrl, formBody_post);

                if (response != null) {
                    mResult = response.body().string();
                }

                mLogHelper.Msg("rest response", mResult);

                RenreLioLogger.log(mActivity, "rest request ", mResult);

            } catch (Exception e) {

                e.printStackTrace();
            }
            return mResult;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("20AC :: on HOME SCREEN :: " + result);
            try {
                // Only the text after the first '~' is processed. A reply without '~' throws, is
                // caught, and the list is not processed.
                result = result.split("~")[1];
                processStateCommunityList_20AC(result);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
