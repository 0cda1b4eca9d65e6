/*
 * Mutable row model pairing a route with the supplier and service it belongs to, plus an on/off
 * flag for tracking. The three ids together place the route under its supplier and service.
 */
package com.renrelio.hybrid.communitytracking;

/**
 * A route of a community supplier's service, and whether the rider tracks it.
 */
public class RouteToggleViewModel {

    private String supplierId;
    private String serviceId;
    private String routeId;
    private String routeName;
    /**
     * Defaults to false, so a new row starts switched off until setEnabled(true) is called.
     */
    private boolean enabled;

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
