// Stand-in for the Google Analytics client (play-services-analytics-impl), which is not served:
// it keeps the screen name only and sends nothing anywhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private String mScreenName;

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        // Hits are dropped: there is no analytics service here.
    }
}
