package com.renrelio.hybrid.customwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.renrelio.hybrid.WebViewHistoryItem;

import java.util.ArrayList;

/**
 * The app's web view. Besides the WebView's own back list it keeps the pages visited since the
 * history was last cleared, which the back handling reads and trims; WebClient adds each page.
 */
public class RenreLioWebView extends WebView {

    /** The tab the web content belongs to. */
    public enum TabType {
        QRydes
    }

    private final ArrayList<WebViewHistoryItem> mRecentHistory = new ArrayList<>();

    public RenreLioWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pages are the app's screens: they run scripts, keep their session in local storage
        // and call back through the "Android" bridge.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    /**
     * Adds a visited page. Going back to the page that is already last (after
     * removeUrlFromHistory) adds nothing.
     */
    public void addUrlToHistory(String url) {
        WebViewHistoryItem last = getHistoryItem();
        if (last == null || !last.getUrl().equals(url)) {
            mRecentHistory.add(new WebViewHistoryItem(url));
        }
    }

    /** The last page visited, normally the current one; null when there is none. */
    public WebViewHistoryItem getHistoryItem() {
        return mRecentHistory.isEmpty() ? null : mRecentHistory.get(mRecentHistory.size() - 1);
    }

    /** The page that back would return to; null when there is none. */
    public WebViewHistoryItem getRecentHistoryItem() {
        return mRecentHistory.size() < 2 ? null : mRecentHistory.get(mRecentHistory.size() - 2);
    }

    public int getRecentHistoryCount() {
        return mRecentHistory.size();
    }

    /** Drops the last page, before goBack() returns to the one under it. */
    public void removeUrlFromHistory() {
        if (!mRecentHistory.isEmpty()) {
            mRecentHistory.remove(mRecentHistory.size() - 1);
        }
    }

    /** Forgets every page, here and in the WebView's back list. */
    public void clearRecentHistory() {
        mRecentHistory.clear();
        clearHistory();
    }

    /** Keeps only the first page, so back from here leaves the web content. */
    public void clearRecentHistoryUptoFirstUrl() {
        while (mRecentHistory.size() > 1) {
            mRecentHistory.remove(mRecentHistory.size() - 1);
        }
    }
}
