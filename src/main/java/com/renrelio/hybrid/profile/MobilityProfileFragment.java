package com.renrelio.hybrid.profile;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * The rider's mobility profile (destination "mobilityprofile"). Its screen is not among the app's
 * files, so it only keeps the arguments it is opened with.
 */
public class MobilityProfileFragment extends BaseFragment {

    public static MobilityProfileFragment newInstance(Bundle bundle) {
        MobilityProfileFragment fragment = new MobilityProfileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
