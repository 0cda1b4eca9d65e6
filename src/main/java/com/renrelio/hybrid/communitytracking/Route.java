package com.renrelio.hybrid.communitytracking;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A community route with its stops and polyline; kept as JSON (Gson) in the local database.
 */
public class Route {

    private String routeId;
    private String routeName;
    private ArrayList<RouteStop> stops;
    private ArrayList<LatLng> polyline;
    private List<String> vehicleIds;

    public Route(String routeId, String routeName, ArrayList<RouteStop> stops, ArrayList<LatLng> polyline, List<String> vehicleIds) {
        this.routeId = routeId;
        this.routeName = routeName;
        this.stops = stops;
        this.polyline = polyline;
        this.vehicleIds = vehicleIds;
    }
}
