package com.renrelio.hybrid.futuretrips;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * Details of a bus pass (destination "buspassesdetails"). Its screen is not among the app's files,
 * so it only keeps the arguments it is opened with.
 */
public class BusPassDetail extends BaseFragment {

    public static BusPassDetail newInstance(Bundle bundle) {
        BusPassDetail fragment = new BusPassDetail();
        fragment.setArguments(bundle);
        return fragment;
    }
}
