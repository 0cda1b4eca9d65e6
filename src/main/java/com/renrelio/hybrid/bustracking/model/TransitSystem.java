/*
 * Stores one tracked transit system in Realm, keyed by its name, together with the list of its
 * routes.
 */
package com.renrelio.hybrid.bustracking.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A tracked transit system (a tracker tenant) and its routes.
 */
public class TransitSystem extends RealmObject {

    /**
     * As the primary key, the name is unique, so a second system with the same name cannot be
     * stored beside the first.
     */
    @PrimaryKey
    private String name;
    private String tag;
    private RealmList<Route> routes;

    /**
     * Realm's no-argument constructor; routes starts empty rather than null.
     */
    public TransitSystem() {
        routes = new RealmList<>();
    }

    public TransitSystem(String name, String tag) {
        this.name = name;
        this.tag = tag;
        routes = new RealmList<>();
    }

    public String getName() {
        return name;
    }

    public RealmList<Route> getRoutes() {
        return routes;
    }

    /**
     * Replaces the whole list rather than adding to it.
     */
    public void setRoutes(RealmList<Route> routes) {
        this.routes = routes;
    }
}
