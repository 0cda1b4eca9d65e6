package com.renrelio.hybrid.heartline;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * Map of a heartline (destination "heartline_map"). Its screen is not among the app's files, so it
 * only keeps the arguments it is opened with.
 */
public class HeartlineMapFragment extends BaseFragment {

    public static HeartlineMapFragment newInstance(Bundle bundle) {
        HeartlineMapFragment fragment = new HeartlineMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
