// Stand-in for the Google Places SDK (a Google web service client library that is not served
// here): one suggestion, the place's id and its full text.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

public class AutocompletePrediction {

    private final String mPlaceId;
    private final String mFullText;

    public AutocompletePrediction(String placeId, String fullText) {
        mPlaceId = placeId;
        mFullText = fullText;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    // The style would mark the matched part; the stand-in's text is plain.
    public SpannableString getFullText(CharacterStyle matchStyle) {
        return new SpannableString(mFullText);
    }
}
