package com.renrelio.hybrid.drivertracking;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * Tracking of the driver of a trip (destination "drivertracking"), opened with "thePuLatLng" and
 * "theDuLatLng". Its screen is not among the app's files, so it only keeps the arguments it is
 * opened with.
 */
public class DriverTrackerFragment extends BaseFragment {

    public static DriverTrackerFragment newInstance(Bundle bundle) {
        DriverTrackerFragment fragment = new DriverTrackerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
