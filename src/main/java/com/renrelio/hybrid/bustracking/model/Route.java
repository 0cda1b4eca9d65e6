/*
 * Stores a transit route in Realm, keyed by routeId, with its stops, polylines, vehicle ids and
 * two optional text fields. Every constructor leaves the three lists non-null. The list-taking
 * constructors copy the given elements into fresh RealmLists and keep an empty list when an
 * argument is null.
 */
package com.renrelio.hybrid.bustracking.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

public class Route extends RealmObject {

    /**
     * Primary key, so it must be unique across stored Route objects.
     */
    @PrimaryKey
    private String routeId;
    private String routeName;
    private RealmList<RouteStop> stops;
    private RealmList<RoutePoly> lines;
    private RealmList<String> vehicleIds;
    private String extraInfo;
    private String r2r_agency;

    /**
     * Realm needs this no-argument constructor when it creates instances.
     */
    public Route() {
        stops = new RealmList<>();
        lines = new RealmList<>();
        vehicleIds = new RealmList<>();
    }

    public Route(String routeId, String routeName) {
        this.routeId = routeId;
        this.routeName = routeName;
        stops = new RealmList<>();
        lines = new RealmList<>();
        vehicleIds = new RealmList<>();
    }

    public Route(String routeId, String routeName, String extraInfo, String r2r_agency) {
        this.routeId = routeId;
        this.routeName = routeName;
        stops = new RealmList<>();
        lines = new RealmList<>();
        vehicleIds = new RealmList<>();
        this.extraInfo = extraInfo;
        this.r2r_agency = r2r_agency;
    }

    /**
     * Chains to the two-argument form and then swaps in fresh lists, so later changes to the
     * caller's lists do not reach this route. The element objects themselves are shared.
     */
    public Route(String routeId, String routeName, List<RouteStop> stops, List<RoutePoly> lines, List<String> vehicleIds) {
        this(routeId, routeName);
        if (stops != null) {
            this.stops = new RealmList<>();
            this.stops.addAll(stops);
        }
        if (lines != null) {
            this.lines = new RealmList<>();
            this.lines.addAll(lines);
        }
        if (vehicleIds != null) {
            this.vehicleIds = new RealmList<>();
            this.vehicleIds.addAll(vehicleIds);
        }
    }

    /**
     * Does the same as the five-argument form but also sets extraInfo and r2r_agency through the
     * four-argument constructor.
     */
    public Route(String routeId, String routeName, List<RouteStop> stops, List<RoutePoly> lines, List<String> vehicleIds, String extraInfo, String r2r_agency) {
        this(routeId, routeName, extraInfo, r2r_agency);
        if (stops != null) {
            this.stops = new RealmList<>();
            this.stops.addAll(stops);
        }
        if (lines != null) {
            this.lines = new RealmList<>();
            this.lines.addAll(lines);
        }
        if (vehicleIds != null) {
            this.vehicleIds = new RealmList<>();
            this.vehicleIds.addAll(vehicleIds);
        }
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public RealmList<RoutePoly> getLines() {
        return lines;
    }

    public String getR2r_agency() {
        return r2r_agency;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    /**
     * Returns the route's own list, not a copy, so a change made through it changes the route.
     */
    public RealmList<RouteStop> getStops() {
        return stops;
    }

    public RealmList<String> getVehicleIds() {
        return vehicleIds;
    }
}
