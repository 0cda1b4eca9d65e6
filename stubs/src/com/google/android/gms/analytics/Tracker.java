// Stand-in for the Google Analytics client (play-services-analytics-impl), which is not served:
// it takes the screen name and the hits and sends nothing anywhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
