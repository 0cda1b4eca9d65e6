package com.renrelio.hybrid.settings;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * The settings (destination "settings"). Its screen is not among the app's files, so it only keeps
 * the arguments it is opened with.
 */
public class SettingsFragment extends BaseFragment {

    public static SettingsFragment newInstance(Bundle bundle) {
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
