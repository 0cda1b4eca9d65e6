package com.renrelio.hybrid.parser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a web service answer that is one JSON object.
 */
public class JSONParser {

    private static final OkHttpClient sClient = new OkHttpClient();

    /** GETs the url; null when the call fails or the reply is not a JSON object. */
    public JSONObject getJSONFromUrl(String url) {
        try {
            Response response = sClient.newCall(new Request.Builder().url(url).build()).execute();
            return new JSONObject(response.body().string());
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
