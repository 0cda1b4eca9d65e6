package com.renrelio.hybrid.communitytracking;

import java.util.List;

/**
 * A 601R route reply (Gson): routes, and per route (same index) its stops and polyline segments.
 */
public class RoutesInfoResponse {

    private List<RoutesResponse> routes;
    private List<List<RoutesStopListResponse>> routesStopList;
    private List<List<RoutesPolyLineResponse>> routesPolyline;

    public List<RoutesResponse> getRoutes() {
        return routes;
    }

    public List<List<RoutesStopListResponse>> getRoutesStopList() {
        return routesStopList;
    }

    public List<List<RoutesPolyLineResponse>> getRoutesPolyline() {
        return routesPolyline;
    }
}
