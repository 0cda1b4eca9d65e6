package com.renrelio.hybrid.Api;

/**
 * Keeps the screen that currently takes the server's replies (each screen registers itself when it
 * comes up), so that a reply can be handed to it by command.
 */
public class WebApiLookup {

    private static final WebApiLookup sInstance = new WebApiLookup();

    private WebApiCallback mWebApiCallback;

    private WebApiLookup() {
    }

    public static WebApiLookup getInstance() {
        return sInstance;
    }

    public void setWebApiCallback(WebApiCallback webApiCallback) {
        mWebApiCallback = webApiCallback;
    }

    public void sendResponsePayload(String command, String payload) {
        if (mWebApiCallback != null) {
            mWebApiCallback.onRequestSuccessful(command, payload);
        }
    }
}
