// Stand-in for the Google Direction Library (a client of Google's Directions web service that is
// not served here): the points a step passes through.
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class RoutePolyline {

    private final List<LatLng> mPointList;

    RoutePolyline(List<LatLng> pointList) {
        mPointList = pointList;
    }

    public List<LatLng> getPointList() {
        return mPointList;
    }
}
