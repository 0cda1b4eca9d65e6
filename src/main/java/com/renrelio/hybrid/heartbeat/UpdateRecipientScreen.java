package com.renrelio.hybrid.heartbeat;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * Change of a QBeat's recipients (destination "updaterecipient"). Its screen is not among the app's
 * files, so it only keeps the arguments it is opened with.
 */
public class UpdateRecipientScreen extends BaseFragment {

    public static UpdateRecipientScreen newInstance(Bundle bundle) {
        UpdateRecipientScreen fragment = new UpdateRecipientScreen();
        fragment.setArguments(bundle);
        return fragment;
    }
}
