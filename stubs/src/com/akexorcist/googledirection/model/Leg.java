// Stand-in for the Google Direction Library (a client of Google's Directions web service that is
// not served here): a leg, here of one straight step, with its length in meters and duration in
// seconds.
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Leg {

    private final List<Step> mStepList;
    private final Info mDistance;
    private final Info mDuration;

    Leg(LatLng origin, LatLng destination, int meters, int seconds) {
        mStepList = Collections.singletonList(new Step(origin, destination));
        mDistance = new Info(meters, String.format(Locale.US, "%.1f mi", meters / 1609.344));
        mDuration = new Info(seconds, Math.max(1, Math.round(seconds / 60f)) + " min");
    }

    public List<Step> getStepList() {
        return mStepList;
    }

    public Info getDistance() {
        return mDistance;
    }

    public Info getDuration() {
        return mDuration;
    }
}
