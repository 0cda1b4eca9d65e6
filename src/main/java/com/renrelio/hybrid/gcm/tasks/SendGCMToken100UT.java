/*
 * Uploads a payload under command 100UT to the QTIP endpoint on a background task, and turns the
 * reply into a true or false value of the "sentTokenToServer" preference. request feeds
 * requestData, which passes this object to Connection_Universal as its callback. The success and
 * failure methods both write the flag.
 */
package com.renrelio.hybrid.gcm.tasks;

import android.content.Context;

import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

/**
 * Uploads the device's push token with command 100UT (payload: device id, phone and token joined
 * by AppUtils.char14) and records in "sentTokenToServer" whether the server took it.
 */
public class SendGCMToken100UT implements WebApiCallback {

    private static final String cmd = "100UT";
    private Context context;

    public SendGCMToken100UT(Context context) {
        this.context = context;
    }

    public void request(String payload) {
        requestData(cmd, payload);
    }

    @Override
    public void requestData(String command, String payload) {
        AppUtils.executeAsyncTask(new Connection_Universal(context, this, true, AppUtils.WebURI.wsURI_QTIP), new String[]{command, payload});
    }

    @Override
    public void onRequestSuccessful(String command, String payload) {
        // Splitting at the first '~' only keeps a body that itself holds '~' whole in reply[1]. A
        // reply with no '~' gives one element.
        String[] reply = payload.split("~", 2);
        // True only when the reply echoes 100UT and has a body other than NO_DATA_FOUND (in any
        // case). For example, "100UT~OK" gives true, while "100UT" and "100UT~no_data_found" give
        // false. The length test runs before reply[1] is read.
        PreferencesManager.getInstance(context).setValue("sentTokenToServer", reply[0].equalsIgnoreCase(cmd)
                && reply.length > 1 && !reply[1].equalsIgnoreCase("NO_DATA_FOUND"));
    }

    @Override
    public void onRequestFailed(String command, String payload) {
        // A failed call also overwrites any earlier true.
        PreferencesManager.getInstance(context).setValue("sentTokenToServer", false);
    }
}
