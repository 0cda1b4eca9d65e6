package com.renrelio.hybrid;

import android.os.Bundle;

/**
 * The community's QCards page (destination "communityqcards"): a WebViewFragment under a name of
 * its own.
 */
public class WebViewFragment2 extends WebViewFragment {

    public static WebViewFragment2 newInstance(Bundle bundle) {
        WebViewFragment2 fragment = new WebViewFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }
}
