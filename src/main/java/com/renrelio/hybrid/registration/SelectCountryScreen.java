package com.renrelio.hybrid.registration;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * Choice of the country (destination "selectcountry"). Its screen is not among the app's files, so
 * it only keeps the arguments it is opened with.
 */
public class SelectCountryScreen extends BaseFragment {

    public static SelectCountryScreen newInstance(Bundle bundle) {
        SelectCountryScreen fragment = new SelectCountryScreen();
        fragment.setArguments(bundle);
        return fragment;
    }
}
