package com.renrelio.hybrid.bustracking.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A stop the rider marked as favourite; its id names the route and the stop.
 */
public class FavoriteStop extends RealmObject {

    @PrimaryKey
    private String id;

    public FavoriteStop() {
    }

    public FavoriteStop(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
