package com.renrelio.hybrid.futuretrips;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * The addresses of an authorization (destination "pt1saddressfragment"). Its screen is not among
 * the app's files, so it only keeps the arguments it is opened with.
 */
public class PT1sAddressFragment extends BaseFragment {

    public static PT1sAddressFragment newInstance(Bundle bundle) {
        PT1sAddressFragment fragment = new PT1sAddressFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
