package com.renrelio.hybrid.bookride;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * One private-ride result of a multimodal trip search (destination "privatemultimodalsearchitem").
 * Its screen is not among the app's files, so it only keeps the arguments it is opened with.
 */
public class PrivateMultiModalSearchItemFragment extends BaseFragment {

    public static PrivateMultiModalSearchItemFragment newInstance(Bundle bundle) {
        PrivateMultiModalSearchItemFragment fragment = new PrivateMultiModalSearchItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
