package com.renrelio.hybrid;

import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.customwidgets.ProgressDialog;
import com.renrelio.hybrid.utils.AppUtils;

/**
 * Asks the server for a Braintree client token with command 8BTC. The reply goes to the screen
 * registered with WebApiLookup, which stores the token.
 */
public class GetClientTokenForBrainTree_8BTC implements WebApiCallback {

    private static final String cmd = "8BTC";
    private final BaseActivity mActivity;
    private ProgressDialog mProgressDialog;

    public GetClientTokenForBrainTree_8BTC(BaseActivity activity) {
        mActivity = activity;
    }

    /** showProgress shows a busy indicator until the reply is in. */
    public void requestData(String data, boolean showProgress) {
        if (showProgress) {
            mProgressDialog = ProgressDialog.show(mActivity, "", "");
        }
        requestData(cmd, data);
    }

    @Override
    public void requestData(String command, String payload) {
        AppUtils.executeAsyncTask(new Connection_Universal(mActivity, this, true, AppUtils.WebURI.wsURI_QTIP), new String[]{command, payload});
    }

    @Override
    public void onRequestSuccessful(String command, String payload) {
        dismissProgress();
        WebApiLookup.getInstance().sendResponsePayload(command, payload);
    }

    @Override
    public void onRequestFailed(String command, String payload) {
        dismissProgress();
    }

    private void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
