package com.renrelio.hybrid.communitytracking;

import java.util.List;

/**
 * A stop in a 601R route reply (Gson), with its scheduled times.
 */
public class RoutesStopListResponse {

    private String address;
    private Double latitude;
    private Double longitude;
    private List<String> scheduledEtas;

    public String getAddress() {
        return address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public List<String> getScheduledEtas() {
        return scheduledEtas;
    }
}
