package com.renrelio.hybrid.community;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * More communities to join (destination "requestmorecommunity"). Its screen is not among the app's
 * files, so it only keeps the arguments it is opened with.
 */
public class MoreCommunitiesFragment extends BaseFragment {

    public static MoreCommunitiesFragment newInstance(Bundle bundle) {
        MoreCommunitiesFragment fragment = new MoreCommunitiesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
