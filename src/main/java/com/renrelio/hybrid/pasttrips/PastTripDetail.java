package com.renrelio.hybrid.pasttrips;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * Details of a past trip (destination "pasttripdetail"). Its screen is not among the app's files,
 * so it only keeps the arguments it is opened with.
 */
public class PastTripDetail extends BaseFragment {

    public static PastTripDetail newInstance(Bundle bundle) {
        PastTripDetail fragment = new PastTripDetail();
        fragment.setArguments(bundle);
        return fragment;
    }
}
