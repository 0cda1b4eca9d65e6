// Stand-in for the Google Places SDK (a Google web service client library that is not served
// here): an autocomplete session token, which the stand-in does not bill or track.
package com.google.android.libraries.places.api.model;

public class AutocompleteSessionToken {

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }
}
