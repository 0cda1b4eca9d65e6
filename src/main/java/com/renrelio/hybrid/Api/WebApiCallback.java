package com.renrelio.hybrid.Api;

/**
 * Receives the replies of the app's server: Connection_Universal calls back with the command sent
 * and the raw reply ("<command>~<data>"), or with the failure.
 */
public interface WebApiCallback {

    void requestData(String command, String payload);

    void onRequestSuccessful(String command, String payload);

    void onRequestFailed(String command, String payload);
}
