package com.renrelio.hybrid.bookride;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * Choice of the funding source of a trip (destination "fundingsource"). Its screen is not among the
 * app's files, so it only keeps the arguments it is opened with.
 */
public class SelectFundingSourceFragment extends BaseFragment {

    public static SelectFundingSourceFragment newInstance(Bundle bundle) {
        SelectFundingSourceFragment fragment = new SelectFundingSourceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
