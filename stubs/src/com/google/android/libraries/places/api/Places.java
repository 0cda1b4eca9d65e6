// Stand-in for the Google Places SDK client library (com.google.android.libraries.places), a Google
// web service client that is not served here: see PlacesClient for where its answers come from.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public class Places {

    // The stand-in asks no web service, so it needs no key.
    public static void initialize(Context context, String apiKey) {
    }

    public static PlacesClient createClient(Context context) {
        return new PlacesClient();
    }
}
