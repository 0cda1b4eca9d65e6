package com.renrelio.hybrid.autoride;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * The drivers' offers for an auto ride (destination "AutoRideRequest"). A push hands the offers on
 * as an AutoRideBean under the extra sAUTORIDEBEAN. Its screen is not among the app's files, so it
 * only keeps the arguments it is opened with.
 */
public class AutoRideRequestFragment extends BaseFragment {

    public static final String sAUTORIDEBEAN = "AUTORIDEBEAN";

    public static AutoRideRequestFragment newInstance(Bundle bundle) {
        AutoRideRequestFragment fragment = new AutoRideRequestFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
