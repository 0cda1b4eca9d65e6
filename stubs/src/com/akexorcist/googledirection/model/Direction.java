// Stand-in for the Google Direction Library (a client of Google's Directions web service that is
// not served here): the answer, here always one route.
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Direction {

    private final List<Route> mRouteList;

    public Direction(LatLng origin, LatLng destination, int meters, int seconds) {
        mRouteList = Collections.singletonList(new Route(new Leg(origin, destination, meters, seconds)));
    }

    public boolean isOK() {
        return true;
    }

    public List<Route> getRouteList() {
        return mRouteList;
    }

    /** The answer in the Directions web service's JSON form, as the raw reply text. */
    public String toJson() throws JSONException {
        Leg leg = mRouteList.get(0).getLegList().get(0);
        JSONObject jsonLeg = new JSONObject()
                .put("distance", new JSONObject().put("value", leg.getDistance().getValue()).put("text", leg.getDistance().getText()))
                .put("duration", new JSONObject().put("value", leg.getDuration().getValue()).put("text", leg.getDuration().getText()))
                .put("start_location", toJson(leg.getStepList().get(0).getStartLocation().getCoordination()))
                .put("end_location", toJson(leg.getStepList().get(0).getEndLocation().getCoordination()));
        JSONObject route = new JSONObject().put("legs", new JSONArray().put(jsonLeg));
        return new JSONObject().put("status", "OK").put("routes", new JSONArray().put(route)).toString();
    }

    private static JSONObject toJson(LatLng point) throws JSONException {
        return new JSONObject().put("lat", point.latitude).put("lng", point.longitude);
    }
}
