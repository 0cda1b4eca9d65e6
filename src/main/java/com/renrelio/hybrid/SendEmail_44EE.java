package com.renrelio.hybrid;

import com.renrelio.hybrid.Api.ScreenRequest;
import com.renrelio.hybrid.utils.AppUtils;

/**
 * Emails technical support about a pickup message that could not be delivered, with command 44EE.
 * The data is the message's fields joined by AppUtils.char14. The reply, "44EE~OK" or
 * "44EE~NOK[:reason]", is shown to the user.
 */
public class SendEmail_44EE extends ScreenRequest {

    public SendEmail_44EE(BaseActivity activity) {
        super(activity, "44EE");
    }

    public void requestData(String data) {
        requestData(data, false);
    }

    @Override
    public void onRequestSuccessful(String command, String payload) {
        String reply = payload.substring(payload.indexOf("~") + 1);
        // "NOK" is tested before "OK", which it contains. A reason after "NOK:" is shown as it is.
        if (reply.startsWith("NOK:")) {
            AppUtils.showAlertDialog(mActivity, reply.substring(4));
        } else if (reply.startsWith("NOK")) {
            AppUtils.showAlertDialog(mActivity, mActivity.getString(R.string.could_not_process_request));
        } else {
            AppUtils.showAlertDialog(mActivity, mActivity.getString(R.string.tech_support_email_sent));
        }
    }

    @Override
    public void onRequestFailed(String command, String payload) {
        AppUtils.showAlertDialog(mActivity, mActivity.getString(R.string.could_not_process_request));
    }
}
