package com.renrelio.hybrid.bookride;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * Confirmation of a booked trip (destination "booktripconfirmation"). Its screen is not among the
 * app's files, so it only keeps the arguments it is opened with.
 */
public class BookTripConfirmationFragment extends BaseFragment {

    public static BookTripConfirmationFragment newInstance(Bundle bundle) {
        BookTripConfirmationFragment fragment = new BookTripConfirmationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
