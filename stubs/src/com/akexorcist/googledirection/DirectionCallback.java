// Stand-in for the Google Direction Library (a client of Google's Directions web service that is
// not served here): receives the route, and the reply text it was read from.
package com.akexorcist.googledirection;

import com.akexorcist.googledirection.model.Direction;

public interface DirectionCallback {

    void onDirectionSuccess(Direction direction, String rawBody);

    void onDirectionFailure(Throwable t);
}
