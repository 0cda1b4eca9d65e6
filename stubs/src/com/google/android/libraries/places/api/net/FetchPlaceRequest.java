// Stand-in for the Google Places SDK (a Google web service client library that is not served
// here): a request for one place's details by its id. The stand-in always answers every field.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

import java.util.List;

public class FetchPlaceRequest {

    private final String mPlaceId;

    private FetchPlaceRequest(String placeId) {
        mPlaceId = placeId;
    }

    public static Builder builder(String placeId, List<Place.Field> placeFields) {
        return new Builder(placeId);
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    public static class Builder {
        private final String mPlaceId;

        Builder(String placeId) {
            mPlaceId = placeId;
        }

        public FetchPlaceRequest build() {
            return new FetchPlaceRequest(mPlaceId);
        }
    }
}
