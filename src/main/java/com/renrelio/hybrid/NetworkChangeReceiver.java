package com.renrelio.hybrid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrelio.hybrid.utils.AppUtils;

/**
 * Registered by HomeScreen for connectivity changes; the screens ask it whether a network is up
 * before sending a request.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing is kept: isNetworkAvailable asks the system each time.
    }

    public boolean isNetworkAvailable(Context context) {
        return AppUtils.isConnectedToInternet(context);
    }
}
