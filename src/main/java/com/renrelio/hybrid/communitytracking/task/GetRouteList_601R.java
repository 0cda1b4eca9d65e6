package com.renrelio.hybrid.communitytracking.task;

import com.renrelio.hybrid.Api.ScreenRequest;
import com.renrelio.hybrid.BaseActivity;

/**
 * Sends command 601R (a supplier service's route list, or one route's stops and polyline) and hands
 * the whole reply, "601R~data[~routeId]", to the screen that takes the server's replies. The
 * screen's parser needs a "601R~" reply, so a failed request is not handed on.
 */
public class GetRouteList_601R extends ScreenRequest {

    public GetRouteList_601R(BaseActivity activity) {
        super(activity, "601R");
    }
}
