package com.renrelio.hybrid;

import android.os.Bundle;

/**
 * Feedback on a ride (destination "ridefeedback"). Its screen is not among the app's files, so it
 * only keeps the arguments it is opened with.
 */
public class FeedbackFragment extends BaseFragment {

    public static FeedbackFragment newInstance(Bundle bundle) {
        FeedbackFragment fragment = new FeedbackFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
