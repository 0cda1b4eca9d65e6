package com.renrelio.hybrid.pasttrips;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * The past trips (destination "pasttrips"). Its screen is not among the app's files, so it only
 * keeps the arguments it is opened with.
 */
public class PastTripsParent extends BaseFragment {

    public static PastTripsParent newInstance(Bundle bundle) {
        PastTripsParent fragment = new PastTripsParent();
        fragment.setArguments(bundle);
        return fragment;
    }
}
