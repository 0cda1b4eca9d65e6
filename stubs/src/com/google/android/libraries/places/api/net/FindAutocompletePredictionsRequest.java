// Stand-in for the Google Places SDK (a Google web service client library that is not served
// here): an autocomplete query.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;

public class FindAutocompletePredictionsRequest {

    private final String mQuery;

    private FindAutocompletePredictionsRequest(String query) {
        mQuery = query;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getQuery() {
        return mQuery;
    }

    public static class Builder {
        private String mQuery;

        public Builder setSessionToken(AutocompleteSessionToken token) {
            return this;
        }

        public Builder setQuery(String query) {
            mQuery = query;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(mQuery);
        }
    }
}
