package com.renrelio.hybrid.drivertracking;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * Tracking of a public transit vehicle (destination "publicdrivertracking"), opened with
 * "thePuLatLng" and "theDuLatLng". Its screen is not among the app's files, so it only keeps the
 * arguments it is opened with.
 */
public class PublicDriverTrackerFragment extends BaseFragment {

    public static PublicDriverTrackerFragment newInstance(Bundle bundle) {
        PublicDriverTrackerFragment fragment = new PublicDriverTrackerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
