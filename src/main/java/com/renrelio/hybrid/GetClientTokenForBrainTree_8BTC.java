package com.renrelio.hybrid;

import com.renrelio.hybrid.Api.ScreenRequest;

/**
 * Asks the server for a Braintree client token with command 8BTC. The reply goes to the screen
 * registered with WebApiLookup, which stores the token.
 */
public class GetClientTokenForBrainTree_8BTC extends ScreenRequest {

    public GetClientTokenForBrainTree_8BTC(BaseActivity activity) {
        super(activity, "8BTC");
    }
}
