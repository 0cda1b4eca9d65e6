package com.renrelio.hybrid.payment;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * The payment transactions (destination "transactions"). Its screen is not among the app's files,
 * so it only keeps the arguments it is opened with.
 */
public class PaymentsParent extends BaseFragment {

    public static PaymentsParent newInstance(Bundle bundle) {
        PaymentsParent fragment = new PaymentsParent();
        fragment.setArguments(bundle);
        return fragment;
    }
}
