package com.renrelio.hybrid.heartbeat;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * Choice of the destination of a new QBeat (destination "destination"). Its screen is not among the
 * app's files, so it only keeps the arguments it is opened with.
 */
public class SelectDestinationFragment extends BaseFragment {

    public static SelectDestinationFragment newInstance(Bundle bundle) {
        SelectDestinationFragment fragment = new SelectDestinationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
