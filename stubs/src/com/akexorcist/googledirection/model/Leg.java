// Stand-in for the Google Direction Library (a client of Google's Directions web service that is
// not served here): a leg, here of one straight step.
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;

public class Leg {

    private final List<Step> mStepList;

    Leg(LatLng origin, LatLng destination) {
        mStepList = Collections.singletonList(new Step(origin, destination));
    }

    public List<Step> getStepList() {
        return mStepList;
    }
}
