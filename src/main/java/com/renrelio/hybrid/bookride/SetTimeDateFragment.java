package com.renrelio.hybrid.bookride;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * Choice of the time and date of a trip (destination "settimedate"). Its screen is not among the
 * app's files, so it only keeps the arguments it is opened with.
 */
public class SetTimeDateFragment extends BaseFragment {

    public static SetTimeDateFragment newInstance(Bundle bundle) {
        SetTimeDateFragment fragment = new SetTimeDateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
