package com.renrelio.hybrid;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrelio.hybrid.customwidgets.RenreLioWebView;

/**
 * Page-load events of HomeScreen's web view: the progress bar and the title follow each load, and
 * the page and its title are recorded for the back handling and for reloads.
 */
public class WebClient extends WebViewClient {

    private final BaseActivity mActivity;

    public WebClient(BaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        ((HomeScreen) mActivity).handlePageLoad(true, "");
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        ((RenreLioWebView) view).addUrlToHistory(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The bundled connection-failure page stands in for the page that failed, which stays the
        // one to reload.
        if (!url.startsWith("file:///android_asset/")) {
            HomeScreen.currentPageUrl = url;
            // The tracker page is left with a plain back, after which the title of the page under
            // it is put back from here.
            if (!url.contains("mQAvlTracker")) {
                HomeScreen.tempWebPageTitle = view.getTitle();
            }
        }
        ((HomeScreen) mActivity).handlePageLoad(false, view.getTitle());
    }

    /** Called for the main page only; the bundled connection-failure page is shown instead. */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        ((HomeScreen) mActivity).handlePageLoad(false, mActivity.getString(R.string.webpage_not_found));
    }
}
