package com.renrelio.hybrid.heartline;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * The rider's heartlines (destination "heartlines"). Its screen is not among the app's files, so it
 * only keeps the arguments it is opened with.
 */
public class PrivateHeartlinesScreen extends BaseFragment {

    public static PrivateHeartlinesScreen newInstance(Bundle bundle) {
        PrivateHeartlinesScreen fragment = new PrivateHeartlinesScreen();
        fragment.setArguments(bundle);
        return fragment;
    }
}
