package com.renrelio.hybrid.bookride;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * Choice of the purpose of a trip (destination "trippurpose"). Its screen is not among the app's
 * files, so it only keeps the arguments it is opened with.
 */
public class SelectTripPurposeFragment extends BaseFragment {

    public static SelectTripPurposeFragment newInstance(Bundle bundle) {
        SelectTripPurposeFragment fragment = new SelectTripPurposeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
