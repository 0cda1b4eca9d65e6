package com.renrelio.hybrid;

/**
 * One page in RenreLioWebView's own history of visited pages.
 */
public class WebViewHistoryItem {

    private final String mUrl;

    public WebViewHistoryItem(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
