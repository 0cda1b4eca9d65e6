// Stand-in for the Google Places SDK (a Google web service client library that is not served
// here): a place's id, name, address and position.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public class Place {

    public enum Field {ID, NAME, LAT_LNG, ADDRESS}

    private final String mId;
    private final String mName;
    private final String mAddress;
    private final LatLng mLatLng;

    public Place(String id, String name, String address, LatLng latLng) {
        mId = id;
        mName = name;
        mAddress = address;
        mLatLng = latLng;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getAddress() {
        return mAddress;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }
}
