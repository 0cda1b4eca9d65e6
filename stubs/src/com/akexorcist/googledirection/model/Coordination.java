// Stand-in for the Google Direction Library (a client of Google's Directions web service that is
// not served here): a point of a step.
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;

public class Coordination {

    private final LatLng mLatLng;

    Coordination(LatLng latLng) {
        mLatLng = latLng;
    }

    public LatLng getCoordination() {
        return mLatLng;
    }
}
