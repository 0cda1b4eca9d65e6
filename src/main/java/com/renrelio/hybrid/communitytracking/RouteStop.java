package com.renrelio.hybrid.communitytracking;

import java.util.ArrayList;

/**
 * A stop of a community route with its scheduled times; kept as JSON (Gson) in the local database.
 */
public class RouteStop {

    private String address;
    private Double latitude;
    private Double longitude;
    private ArrayList<String> etas = new ArrayList<>();

    public RouteStop(String address, Double latitude, Double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void addEta(String eta) {
        etas.add(eta);
    }
}
