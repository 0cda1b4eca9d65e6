package com.renrelio.hybrid.registration;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * Registration as a RydeLog client (destination "registerrydelogclient"). Its screen is not among
 * the app's files, so it only keeps the arguments it is opened with.
 */
public class RegisterRydeLogClient extends BaseFragment {

    public static RegisterRydeLogClient newInstance(Bundle bundle) {
        RegisterRydeLogClient fragment = new RegisterRydeLogClient();
        fragment.setArguments(bundle);
        return fragment;
    }
}
