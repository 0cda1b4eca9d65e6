package com.renrelio.hybrid.bookride;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * Choice of a Lyft ride (destination "lyftride"). Its screen is not among the app's files, so it
 * only keeps the arguments it is opened with.
 */
public class LyftRideSelectFragment extends BaseFragment {

    public static LyftRideSelectFragment newInstance(Bundle bundle) {
        LyftRideSelectFragment fragment = new LyftRideSelectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
