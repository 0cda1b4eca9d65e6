package com.renrelio.hybrid;

import android.os.Bundle;

/**
 * Payment of a trip (destination "payviapayments"). Its screen is not among the app's files, so it
 * only keeps the arguments it is opened with.
 */
public class PayViaPayments extends BaseFragment {

    public static PayViaPayments newInstance(Bundle bundle) {
        PayViaPayments fragment = new PayViaPayments();
        fragment.setArguments(bundle);
        return fragment;
    }
}
