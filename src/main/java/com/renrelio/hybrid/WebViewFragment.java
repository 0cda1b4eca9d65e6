package com.renrelio.hybrid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrelio.hybrid.customwidgets.SlideItem;

import java.util.ArrayList;

/**
 * A page of the web app (the default destination). The page shows in HomeScreen's own web view,
 * which is uncovered while this fragment is on top. The Bundle gives the page ("url"), its first
 * title ("title") and, for the NEMT pages, the tabs ("tablist") and the selected one ("index").
 */
public class WebViewFragment extends BaseFragment {

    public static WebViewFragment newInstance(Bundle bundle) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs each time the fragment comes on top, also when it comes back from the back stack, so
     * that its own page and tabs are shown again. The fragment has no view of its own.
     */
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        HomeScreen homeScreen = (HomeScreen) getActivity();
        Bundle args = getArguments() != null ? getArguments() : Bundle.EMPTY;
        ArrayList<SlideItem> tabs = (ArrayList<SlideItem>) args.getSerializable("tablist");
        homeScreen.setTabs(tabs);
        if (tabs != null) {
            homeScreen.setTabSelected(args.getInt("index"));
        }
        if (args.getString("title") != null) {
            homeScreen.setPageTitle(args.getString("title"));
        }
        homeScreen.hideFragmentContainer();
        // A missing url shows the page-not-found state.
        homeScreen.loadWebViewWithUrl(args.getString("url"));
        return null;
    }

    /**
     * The fragment that comes next covers the web view again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((HomeScreen) getActivity()).showFragmentContainer();
    }
}
