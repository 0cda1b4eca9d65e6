package com.renrelio.hybrid.payment;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * The rider's payments (destination "payments"). Its screen is not among the app's files, so it
 * only keeps the arguments it is opened with.
 */
public class Payments extends BaseFragment {

    public static Payments newInstance(Bundle bundle) {
        Payments fragment = new Payments();
        fragment.setArguments(bundle);
        return fragment;
    }
}
