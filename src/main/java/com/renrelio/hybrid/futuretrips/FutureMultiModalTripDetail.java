package com.renrelio.hybrid.futuretrips;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * Details of an upcoming multimodal trip (destination "futuremultimodaltripdetail"). Its screen is
 * not among the app's files, so it only keeps the arguments it is opened with.
 */
public class FutureMultiModalTripDetail extends BaseFragment {

    public static FutureMultiModalTripDetail newInstance(Bundle bundle) {
        FutureMultiModalTripDetail fragment = new FutureMultiModalTripDetail();
        fragment.setArguments(bundle);
        return fragment;
    }
}
