package com.renrelio.hybrid.settings;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * Check of the new phone number with the code sent by SMS (destination
 * "UpdatePhoneSmsOTPSFragment"). Its screen is not among the app's files, so it only keeps the
 * arguments it is opened with.
 */
public class UpdatePhoneSmsOTPSFragment extends BaseFragment {

    public static UpdatePhoneSmsOTPSFragment newInstance(Bundle bundle) {
        UpdatePhoneSmsOTPSFragment fragment = new UpdatePhoneSmsOTPSFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
