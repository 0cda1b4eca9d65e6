package com.renrelio.hybrid.communitytracking;

import java.util.List;

/**
 * A route in a 601R route reply (Gson).
 */
public class RoutesResponse {

    private String routeName;
    private List<String> vehicleIds;

    public String getRouteName() {
        return routeName;
    }

    public List<String> getVehicleIds() {
        return vehicleIds;
    }
}
