package com.renrelio.hybrid.bookride;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * The results of a trip search (destination "searchresult"). Its screen is not among the app's
 * files, so it only keeps the arguments it is opened with.
 */
public class SearchResultFragment extends BaseFragment {

    public static SearchResultFragment newInstance(Bundle bundle) {
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
