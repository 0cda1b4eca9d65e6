package com.renrelio.hybrid.communitytracking.task;

import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.customwidgets.ProgressDialog;
import com.renrelio.hybrid.utils.AppUtils;

/**
 * Sends command 601R (a supplier service's route list, or one route's stops and polyline) and hands
 * the whole reply, "601R~data[~routeId]", to the screen that takes the server's replies.
 */
public class GetRouteList_601R implements WebApiCallback {

    private static final String COMMAND = "601R";

    private final BaseActivity mActivity;
    private ProgressDialog mProgressDialog;

    public GetRouteList_601R(BaseActivity activity) {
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
        WebApiLookup.getInstance().sendResponsePayload(command, payload);
    }

    // The screen's parser needs a "601R~" reply, so a failed request is not handed on.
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
