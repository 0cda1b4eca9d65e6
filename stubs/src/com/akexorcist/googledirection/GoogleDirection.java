// Stand-in for the Google Direction Library (com.akexorcist), a client of Google's Directions web
// service that is not served here. It asks no server: see DirectionRequest for the route it gives.
package com.akexorcist.googledirection;

public class GoogleDirection {

    // The key would sign the web service request; the stand-in sends none.
    public static DirectionRequest withServerKey(String apiKey) {
        return new DirectionRequest();
    }
}
