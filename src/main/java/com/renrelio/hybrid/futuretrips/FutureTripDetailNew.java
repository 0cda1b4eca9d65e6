package com.renrelio.hybrid.futuretrips;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * Details of an upcoming trip (destination "futuretripdetail"). Its screen is not among the app's
 * files, so it only keeps the arguments it is opened with.
 */
public class FutureTripDetailNew extends BaseFragment {

    public static FutureTripDetailNew newInstance(Bundle bundle) {
        FutureTripDetailNew fragment = new FutureTripDetailNew();
        fragment.setArguments(bundle);
        return fragment;
    }
}
