package com.renrelio.hybrid.community.tasks;

import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.customwidgets.ProgressDialog;
import com.renrelio.hybrid.utils.AppUtils;

/**
 * Sends command 11PL (the services of a community) and hands the reply's data, without the
 * "11PL~" prefix, to the screen that takes the server's replies.
 */
public class GetCommunityServices_11PL implements WebApiCallback {

    private static final String COMMAND = "11PL";

    private final BaseActivity mActivity;
    private ProgressDialog mProgressDialog;

    public GetCommunityServices_11PL(BaseActivity activity) {
        mActivity = activity;
    }

    public void requestData(String data, boolean showProgress) {
        if (showProgress) {
            mProgressDialog = ProgressDialog.show(mActivity, false);
        }
        requestData(COMMAND, data);
    }

    @Override
    public void requestData(String command, String payload) {
        AppUtils.executeAsyncTask(new Connection_Universal(mActivity, this, true, AppUtils.WebURI.wsURI_QTIP), new String[]{command, payload});
    }

    @Override
    public void onRequestSuccessful(String command, String payload) {
        dismissProgress();
        WebApiLookup.getInstance().sendResponsePayload(command, payload.substring(payload.indexOf('~') + 1));
    }

    // A failed request reaches the screen as the no-data reply.
    @Override
    public void onRequestFailed(String command, String payload) {
        dismissProgress();
        WebApiLookup.getInstance().sendResponsePayload(command, payload);
    }

    private void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
