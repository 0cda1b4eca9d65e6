package com.renrelio.hybrid.settings.resetpassword;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * Reset of the password (destination "resetpassword"). Its screen is not among the app's files, so
 * it only keeps the arguments it is opened with.
 */
public class ResetPasswordFragment extends BaseFragment {

    public static ResetPasswordFragment newInstance(Bundle bundle) {
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
