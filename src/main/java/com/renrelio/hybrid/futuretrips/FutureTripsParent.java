package com.renrelio.hybrid.futuretrips;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * The upcoming trips (destination "futuretrips", also opened by a "CP" push). Its screen is not
 * among the app's files, so it only keeps the arguments it is opened with.
 */
public class FutureTripsParent extends BaseFragment {

    public static FutureTripsParent newInstance(Bundle bundle) {
        FutureTripsParent fragment = new FutureTripsParent();
        fragment.setArguments(bundle);
        return fragment;
    }
}
