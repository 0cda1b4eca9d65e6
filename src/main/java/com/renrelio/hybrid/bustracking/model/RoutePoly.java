/*
 * Holds one polyline point as a Realm object; both coordinates are boxed Doubles, so either may be
 * null.
 */
package com.renrelio.hybrid.bustracking.model;

import io.realm.RealmObject;

/**
 * One point of a route's polyline.
 */
public class RoutePoly extends RealmObject {

    private Double latitude;
    private Double longitude;

    /**
     * Realm needs this no-argument constructor to create managed instances.
     */
    public RoutePoly() {
    }

    public RoutePoly(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
