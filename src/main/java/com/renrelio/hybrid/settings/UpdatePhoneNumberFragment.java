package com.renrelio.hybrid.settings;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * Change of the phone number (destination "updatephonefragment"). Its screen is not among the app's
 * files, so it only keeps the arguments it is opened with.
 */
public class UpdatePhoneNumberFragment extends BaseFragment {

    public static UpdatePhoneNumberFragment newInstance(Bundle bundle) {
        UpdatePhoneNumberFragment fragment = new UpdatePhoneNumberFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
