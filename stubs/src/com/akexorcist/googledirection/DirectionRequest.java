// Stand-in for the Google Direction Library (a client of Google's Directions web service that is
// not served here). It answers a route straight from origin to destination, one leg of one step
// through the two points, whatever the transport mode. The answer comes on the main thread after
// the call returns, as a web reply would; there is no reply text, so rawBody is null.
package com.akexorcist.googledirection;

import android.os.Handler;
import android.os.Looper;

import com.akexorcist.googledirection.model.Direction;
import com.google.android.gms.maps.model.LatLng;

public class DirectionRequest {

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
                } else {
                    callback.onDirectionSuccess(new Direction(mOrigin, mDestination), null);
                }
            }
        });
    }
}
