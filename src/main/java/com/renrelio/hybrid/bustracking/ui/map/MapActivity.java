package com.renrelio.hybrid.bustracking.ui.map;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * The bus tracker map (destination "bustrackerscreen"): a Fragment despite its name. The launch
 * intent's "pt" arrives in its arguments. Its screen is not among the app's files, so it only keeps
 * the arguments it is opened with.
 */
public class MapActivity extends BaseFragment {

    public static MapActivity newInstance(Bundle bundle) {
        MapActivity fragment = new MapActivity();
        fragment.setArguments(bundle);
        return fragment;
    }
}
