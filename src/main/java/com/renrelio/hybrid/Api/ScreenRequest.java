package com.renrelio.hybrid.Api;

import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.customwidgets.ProgressDialog;
import com.renrelio.hybrid.utils.AppUtils;

/**
 * Sends one command for a screen, with a busy indicator if asked, and hands the whole reply
 * ("command~data") to the screen registered with WebApiLookup. A failed request is not handed on.
 */
public class ScreenRequest implements WebApiCallback {

    protected final BaseActivity mActivity;
    private final String mCommand;
    private ProgressDialog mProgressDialog;

    protected ScreenRequest(BaseActivity activity, String command) {
        mActivity = activity;
        mCommand = command;
    }

    /** showProgress shows a busy indicator until the reply is in. */
    public void requestData(String data, boolean showProgress) {
        if (showProgress) {
            mProgressDialog = ProgressDialog.show(mActivity, false);
        }
        requestData(mCommand, data);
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
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
