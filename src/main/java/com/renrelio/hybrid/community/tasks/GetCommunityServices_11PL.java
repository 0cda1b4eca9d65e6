package com.renrelio.hybrid.community.tasks;

import com.renrelio.hybrid.Api.ScreenRequest;
import com.renrelio.hybrid.BaseActivity;

/**
 * Sends command 11PL (the services of a community) and hands the reply's data, without the
 * "11PL~" prefix, to the screen that takes the server's replies.
 */
public class GetCommunityServices_11PL extends ScreenRequest {

    public GetCommunityServices_11PL(BaseActivity activity) {
        super(activity, "11PL");
    }

    @Override
    public void onRequestSuccessful(String command, String payload) {
        super.onRequestSuccessful(command, payload.substring(payload.indexOf('~') + 1));
    }

    // A failed request reaches the screen as the no-data reply.
    @Override
    public void onRequestFailed(String command, String payload) {
        super.onRequestSuccessful(command, payload);
    }
}
