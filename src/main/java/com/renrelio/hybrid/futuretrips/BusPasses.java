package com.renrelio.hybrid.futuretrips;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * The rider's bus passes (destination "buspasses"). Its screen is not among the app's files, so it
 * only keeps the arguments it is opened with.
 */
public class BusPasses extends BaseFragment {

    public static BusPasses newInstance(Bundle bundle) {
        BusPasses fragment = new BusPasses();
        fragment.setArguments(bundle);
        return fragment;
    }
}
