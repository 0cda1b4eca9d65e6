// Stand-in for the Google Direction Library (a client of Google's Directions web service that is
// not served here): the answer, here always one route.
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;

public class Direction {

    private final List<Route> mRouteList;

    public Direction(LatLng origin, LatLng destination) {
        mRouteList = Collections.singletonList(new Route(new Leg(origin, destination)));
    }

    public boolean isOK() {
        return true;
    }

    public List<Route> getRouteList() {
        return mRouteList;
    }
}
