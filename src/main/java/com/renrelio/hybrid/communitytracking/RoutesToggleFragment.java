package com.renrelio.hybrid.communitytracking;

import com.renrelio.hybrid.BaseFragment;

/**
 * The routes of a community, each to be switched on or off on the tracker map (destination
 * "communityroutelist"). Its screen is not among the app's files.
 */
public class RoutesToggleFragment extends BaseFragment {

    public static RoutesToggleFragment newInstance() {
        return new RoutesToggleFragment();
    }
}
