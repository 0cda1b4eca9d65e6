package com.renrelio.hybrid.communitytracking;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * Map of the tracked vehicles of a community (destination "communitymaptraker"), opened with its
 * "community". Its screen is not among the app's files, so it only keeps the arguments it is opened
 * with.
 */
public class BusTrackerMapFragment extends BaseFragment {

    public static BusTrackerMapFragment newInstance(Bundle bundle) {
        BusTrackerMapFragment fragment = new BusTrackerMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
