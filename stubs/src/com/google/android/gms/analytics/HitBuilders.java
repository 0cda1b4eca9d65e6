// Stand-in for the Google Analytics client (play-services-analytics-impl), which is not served:
// the builders drop the values they are given and build an empty hit, which Tracker.send drops too.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            return new HashMap<>();
        }
    }

    public static class EventBuilder {

        public EventBuilder setCategory(String category) {
            return this;
        }

        public EventBuilder setAction(String action) {
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>();
        }
    }
}
