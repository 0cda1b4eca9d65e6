// Stand-in for the Google Places SDK (a Google web service client library that is not served
// here): the answer to a FetchPlaceRequest.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

public class FetchPlaceResponse {

    private final Place mPlace;

    FetchPlaceResponse(Place place) {
        mPlace = place;
    }

    public Place getPlace() {
        return mPlace;
    }
}
