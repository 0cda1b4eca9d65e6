// Stand-in for the Google Direction Library (a client of Google's Directions web service that is
// not served here). It answers a route straight from origin to destination: one leg of one step
// through the two points, its length by the haversine formula and its duration at a fixed average
// speed, whatever the transport mode. The answer comes on the main thread after the call returns,
// as a web reply would.
package com.akexorcist.googledirection;

import android.os.Handler;
import android.os.Looper;

import com.akexorcist.googledirection.model.Direction;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;

public class DirectionRequest {

    private static final double EARTH_RADIUS_METERS = 6371000;
    private static final double AVERAGE_SPEED_METERS_PER_SECOND = 40 * 1000 / 3600.0;

    private LatLng mOrigin;
    private LatLng mDestination;

    public DirectionRequest from(LatLng origin) {
        mOrigin = origin;
        return this;
    }

    public DirectionRequest to(LatLng destination) {
        mDestination = destination;
        return this;
    }

    public DirectionRequest transportMode(String transportMode) {
        return this;
    }

    public void execute(final DirectionCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mOrigin == null || mDestination == null) {
                    callback.onDirectionFailure(new IllegalArgumentException("origin and destination are required"));
                    return;
                }
                int meters = (int) Math.round(haversine(mOrigin, mDestination));
                int seconds = (int) Math.round(meters / AVERAGE_SPEED_METERS_PER_SECOND);
                Direction direction = new Direction(mOrigin, mDestination, meters, seconds);
                try {
                    callback.onDirectionSuccess(direction, direction.toJson());
                } catch (JSONException e) {
                    callback.onDirectionFailure(e);
                }
            }
        });
    }

    static double haversine(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(h));
    }
}
