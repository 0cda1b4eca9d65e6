package com.renrelio.hybrid.objects;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;

/**
 * A named zone on the map and the points of its outline.
 */
public class PolygonItem {

    private final String NAME;
    private final ArrayList<GeoPoint> geoPoint;

    public PolygonItem(String name, ArrayList<GeoPoint> geoPoint) {
        this.NAME = name;
        this.geoPoint = geoPoint;
    }

    public String getNAME() {
        return NAME;
    }

    public ArrayList<GeoPoint> getGeoPoint() {
        return geoPoint;
    }
}
