package com.renrelio.hybrid.customwidgets;

import java.io.Serializable;

/**
 * One tab of the SlidingTabLayout: its title, whether the user may tap it, and the page it stands
 * for.
 */
public class SlideItem implements Serializable {

    private final String mTitle;
    private final boolean mEnabled;
    private final String mUrl;

    public SlideItem(String title, boolean enabled, String url) {
        mTitle = title;
        mEnabled = enabled;
        mUrl = url;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
