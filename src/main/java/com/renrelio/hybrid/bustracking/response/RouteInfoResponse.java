/*
 * Holds route details as plain strings, including numeric-looking values such as stopcount;
 * nothing is parsed or checked here.
 */
package com.renrelio.hybrid.bustracking.response;

public class RouteInfoResponse {

    private String routeName;
    private String routeId;
    private String starttime;
    private String endtime;
    private String stopcount;
    private String driverid;
    private String vehicleid;
    private String r2r_agency;

    /**
     * Sets only name and id, leaving times, counts, driver, vehicle and agency null.
     */
    public RouteInfoResponse(String routeName, String routeId) {
        this.routeName = routeName;
        this.routeId = routeId;
    }

    /**
     * Stores each argument as given, nulls included.
     */
    public RouteInfoResponse(String routeName, String routeId, String starttime, String endtime, String stopcount, String driverid, String vehicleid, String r2r_agency) {
        this.routeName = routeName;
        this.routeId = routeId;
        this.starttime = starttime;
        this.endtime = endtime;
        this.stopcount = stopcount;
        this.driverid = driverid;
        this.vehicleid = vehicleid;
        this.r2r_agency = r2r_agency;
    }

    public String getDriverid() {
        return driverid;
    }

    public String getEndtime() {
        return endtime;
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

    public String getStarttime() {
        return starttime;
    }

    /**
     * Returns the stop count as text; a caller needing a number must parse it and handle a null or
     * non-numeric value.
     */
    public String getStopcount() {
        return stopcount;
    }

    public String getVehicleid() {
        return vehicleid;
    }
}
