package com.renrelio.hybrid;

import android.os.Bundle;

/**
 * Payment of a trip while booking (destination "payviapaymentsatbook"). Its screen is not among the
 * app's files, so it only keeps the arguments it is opened with.
 */
public class PaymentFromBooking extends BaseFragment {

    public static PaymentFromBooking newInstance(Bundle bundle) {
        PaymentFromBooking fragment = new PaymentFromBooking();
        fragment.setArguments(bundle);
        return fragment;
    }
}
