package com.renrelio.hybrid.bustracking.model;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A stop of a tracked route, with its scheduled times (HHMM).
 */
public class RouteStop extends RealmObject {

    private String address;
    private RealmList<String> etas;

    public RouteStop() {
        etas = new RealmList<>();
    }

    public String getAddress() {
        return address;
    }

    public RealmList<String> getEtas() {
        return etas;
    }
}
