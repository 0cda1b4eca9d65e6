/*
 * Gson fills these fields from the reply; coordinates are primitive doubles, so a missing one
 * reads as 0.0 rather than null.
 */
package com.renrelio.hybrid.drivertracking.response;

/**
 * One vehicle's position in a GpsDataResponse (Gson).
 */
public class VehicleGpsDataResponse {

    private String vehicle;
    private double latitude;
    private double longitude;

    public String getVehicle() {
        return vehicle;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
