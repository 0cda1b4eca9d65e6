package com.renrelio.hybrid.registration;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * NEMT registration (destination "nemtregistration"). Its screen is not among the app's files, so
 * it only keeps the arguments it is opened with.
 */
public class NEMTRegistrastionFragment extends BaseFragment {

    public static NEMTRegistrastionFragment newInstance(Bundle bundle) {
        NEMTRegistrastionFragment fragment = new NEMTRegistrastionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
