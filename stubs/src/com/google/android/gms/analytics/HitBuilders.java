// Stand-in for the Google Analytics client (play-services-analytics-impl), which is not served:
// the builders only collect the values they are given into the map that Tracker.send drops.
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

        private final Map<String, String> mValues = new HashMap<>();

        public EventBuilder setCategory(String category) {
            mValues.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mValues.put("action", action);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mValues);
        }
    }
}
