package com.renrelio.hybrid.drivertracking.response;

import java.util.List;

/**
 * GPS reply of the tracker (Gson): the last position of each vehicle.
 */
public class GpsDataResponse {

    private List<VehicleGpsDataResponse> gpsDataResponses;

    public List<VehicleGpsDataResponse> getGpsDataResponses() {
        return gpsDataResponses;
    }
}
