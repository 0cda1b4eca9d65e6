package com.renrelio.hybrid;

import android.os.Bundle;

/**
 * The home screen (destination "homescreen"). While it exists it is reachable as
 * mHomeScreenFragment, so that HomeScreen can refresh it when the preferred community or the
 * location settings change.
 */
public class HomeScreenFragment extends BaseFragment {

    public static HomeScreenFragment mHomeScreenFragment;

    public static HomeScreenFragment newInstance(Bundle bundle) {
        HomeScreenFragment fragment = new HomeScreenFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHomeScreenFragment = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHomeScreenFragment == this) {
            mHomeScreenFragment = null;
        }
    }

    // The home screen's picture, map and community views are not among the app's files, so these
    // three change nothing.
    public void setUserAndCommunityImage() {
    }

    public void initOsmMapView() {
    }

    public void checkDefaultCommunity() {
    }
}
