package com.renrelio.hybrid.bookride;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * Confirmation of a trip booked on an authorization (destination "bookpt1tripconfirmation"). Its
 * screen is not among the app's files, so it only keeps the arguments it is opened with.
 */
public class BookPt1TripConfirmationFragment extends BaseFragment {

    public static BookPt1TripConfirmationFragment newInstance(Bundle bundle) {
        BookPt1TripConfirmationFragment fragment = new BookPt1TripConfirmationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
