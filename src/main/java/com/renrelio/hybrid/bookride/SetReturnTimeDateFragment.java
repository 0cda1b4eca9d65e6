package com.renrelio.hybrid.bookride;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * Choice of the time and date of the return trip (destination "setreturntriptime"). Its screen is
 * not among the app's files, so it only keeps the arguments it is opened with.
 */
public class SetReturnTimeDateFragment extends BaseFragment {

    public static SetReturnTimeDateFragment newInstance(Bundle bundle) {
        SetReturnTimeDateFragment fragment = new SetReturnTimeDateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
