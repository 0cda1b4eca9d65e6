// Stand-in for the Google Places SDK (a Google web service client library that is not served
// here): the suggestions for a query.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.util.List;

public class FindAutocompletePredictionsResponse {

    private final List<AutocompletePrediction> mPredictions;

    FindAutocompletePredictionsResponse(List<AutocompletePrediction> predictions) {
        mPredictions = predictions;
    }

    public List<AutocompletePrediction> getAutocompletePredictions() {
        return mPredictions;
    }
}
