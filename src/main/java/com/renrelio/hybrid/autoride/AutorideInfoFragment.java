package com.renrelio.hybrid.autoride;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * Details of an auto ride (destination "autorideinfo"). Its screen is not among the app's files, so
 * it only keeps the arguments it is opened with.
 */
public class AutorideInfoFragment extends BaseFragment {

    public static AutorideInfoFragment newInstance(Bundle bundle) {
        AutorideInfoFragment fragment = new AutorideInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
