package com.renrelio.hybrid.bookride;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * Choice of the rider's mobility (destination "selectmobility"). Its screen is not among the app's
 * files, so it only keeps the arguments it is opened with.
 */
public class SelectMobilityFragment extends BaseFragment {

    public static SelectMobilityFragment newInstance(Bundle bundle) {
        SelectMobilityFragment fragment = new SelectMobilityFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
