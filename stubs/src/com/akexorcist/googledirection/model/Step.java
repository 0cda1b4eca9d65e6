// Stand-in for the Google Direction Library (a client of Google's Directions web service that is
// not served here): a step from one point to another along its polyline.
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;

public class Step {

    private final Coordination mStartLocation;
    private final Coordination mEndLocation;
    private final RoutePolyline mPolyline;

    Step(LatLng start, LatLng end) {
        mStartLocation = new Coordination(start);
        mEndLocation = new Coordination(end);
        mPolyline = new RoutePolyline(Arrays.asList(start, end));
    }

    public Coordination getStartLocation() {
        return mStartLocation;
    }

    public Coordination getEndLocation() {
        return mEndLocation;
    }

    public RoutePolyline getPolyline() {
        return mPolyline;
    }
}
