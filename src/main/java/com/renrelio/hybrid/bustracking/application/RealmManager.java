package com.renrelio.hybrid.bustracking.application;

import com.renrelio.hybrid.bustracking.model.FavoriteStop;
import com.renrelio.hybrid.bustracking.model.Route;
import com.renrelio.hybrid.bustracking.model.TransitSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.realm.RealmList;

/**
 * Stand-in of the app's Realm store: the bus tracker's transit systems, their routes and the
 * favourite stops, kept in memory for the life of the process, because Realm's native engine does
 * not load on this host.
 */
public class RealmManager {

    private static RealmManager sInstance;

    private final Map<String, TransitSystem> mTransitSystems = new HashMap<>();
    private final List<FavoriteStop> mFavoriteStops = new ArrayList<>();
    private final Set<String> mEnabledRouteIds = new HashSet<>();

    private RealmManager() {
    }

    public static synchronized RealmManager getInstance() {
        if (sInstance == null) {
            sInstance = new RealmManager();
        }
        return sInstance;
    }

    /** The system stored under this name, or null. */
    public synchronized TransitSystem getTransitSystem(String name) {
        return mTransitSystems.get(name);
    }

    /** Stores the system with these routes. Routes are keyed by route id: a later one replaces an earlier one. */
    public synchronized void saveTransitSystem(TransitSystem transitSystem, List<Route> routes) {
        Map<String, Route> routesById = new LinkedHashMap<>();
        for (Route route : routes) {
            routesById.put(route.getRouteId(), route);
        }
        RealmList<Route> savedRoutes = new RealmList<>();
        savedRoutes.addAll(routesById.values());
        transitSystem.setRoutes(savedRoutes);
        mTransitSystems.put(transitSystem.getName(), transitSystem);
    }

    /** Turns the tracking of a route on or off. */
    public synchronized void toggleRoute(String routeId, boolean enabled) {
        if (enabled) {
            mEnabledRouteIds.add(routeId);
        } else {
            mEnabledRouteIds.remove(routeId);
        }
    }

    public synchronized List<FavoriteStop> getFavoriteStops() {
        return new ArrayList<>(mFavoriteStops);
    }
}
