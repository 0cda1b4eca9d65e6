package com.renrelio.hybrid.futuretrips;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * The QR code of a trip (destination "qrcode"). Its screen is not among the app's files, so it only
 * keeps the arguments it is opened with.
 */
public class QRCodeFragment extends BaseFragment {

    public static QRCodeFragment newInstance(Bundle bundle) {
        QRCodeFragment fragment = new QRCodeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
