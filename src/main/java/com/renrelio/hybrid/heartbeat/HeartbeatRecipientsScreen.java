package com.renrelio.hybrid.heartbeat;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * The recipients of a QBeat (destination "heartbeatrecipients"). Its screen is not among the app's
 * files, so it only keeps the arguments it is opened with.
 */
public class HeartbeatRecipientsScreen extends BaseFragment {

    public static HeartbeatRecipientsScreen newInstance(Bundle bundle) {
        HeartbeatRecipientsScreen fragment = new HeartbeatRecipientsScreen();
        fragment.setArguments(bundle);
        return fragment;
    }
}
