package com.renrelio.hybrid;

import android.os.Bundle;

/**
 * Payment of a trip with Paytm (destination "paytm"), opened with "tripid" and "amount". Its screen
 * is not among the app's files, so it only keeps the arguments it is opened with.
 */
public class PayWithPaytm extends BaseFragment {

    public static PayWithPaytm newInstance(Bundle bundle) {
        PayWithPaytm fragment = new PayWithPaytm();
        fragment.setArguments(bundle);
        return fragment;
    }
}
