/*
 * Wraps a Retrofit client for the GPS endpoint behind a lazily created shared instance.
 * getSegmentGps formats a request string, sends it asynchronously through the api and reads the
 * raw body by hand. It keeps the text after the first "~", maps that text to GpsDataResponse with
 * Gson and hands the result or the error to an ApiServiceCallback.
 */
package com.renrelio.hybrid.bustracking.services;

import android.util.Log;

import com.google.gson.Gson;
import com.renrelio.hybrid.drivertracking.response.GpsDataResponse;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Retrofit;

public class GpsApiService {

    private static final String TAG = "GpsApiService";
    private static GpsApiService instance = null;
    private final static String ENDPOINT = "https://api.bustracking.example:10100/";

    private RenrelioApi api;

    /**
     * The constructor is public, so getInstance is not the only way to get a service.
     */
    public GpsApiService() {
        createApi();
    }

    private void createApi() {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        // Passes each request on unchanged.
                        return chain.proceed(chain.request().newBuilder().build());
                    }
                })
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        // No converter factory is added, so the api returns a raw ResponseBody that is parsed by
        // hand in getSegmentGps.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ENDPOINT)
                .client(httpClient)
                .build();

        Log.d(TAG, ENDPOINT);

        api = retrofit.create(RenrelioApi.class);
    }

    public static GpsApiService getInstance() {
        if (instance == null) {
            instance = new GpsApiService();
        }
        return instance;
    }

    private void logError(ResponseBody body) {
        try {
            Log.e("BusTracker", body.string());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the current date in the device's default time zone; getSegmentGps uses it as the
     * last value of its request.
     */
    private String today() {
        SimpleDateFormat sdf = new SimpleDateFormat("");
        return sdf.format(new Date());
    }

    public void getSegmentGps(String riderId, String routeCode, String routeStart, final ApiServiceCallback<GpsDataResponse> callback) {
        String request = String.format("", riderId, routeCode, routeStart, today());
        Log.d(TAG, "request " + ENDPOINT + "601S :: " + request);
        // The request runs asynchronously, and on Android, Retrofit delivers these callbacks on
        // the main thread.
        api.getData("", request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "onFailure");
                callback.onFailure(t);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // A non-2xx status is passed to the callback wrapped in an HttpException.
                if(!response.isSuccessful()){
                    System.out.println("getSegmentGps 610S responce failled");
                    callback.onFailure(new HttpException(response));
                    return;
                } else {
                    try {
                        String rawResponse = response.body().string();
                        // The body must contain at least one "~"; the part after the first one is
                        // kept. For example, "A~{...}" becomes "{...}".
                        rawResponse = rawResponse.split("~")[1];
                        Log.d(TAG, "response 601S :: " + rawResponse);
                        if (rawResponse.contains("")) {
                            System.out.println(""+rawResponse);
                            return;
                        }
                        // Gson maps the JSON fields onto GpsDataResponse.
                        GpsDataResponse gpsData = new Gson().fromJson(rawResponse, GpsDataResponse.class);
                        callback.onSuccess(gpsData);
                    } catch (IOException e) {
                        // A failure while reading the body is reported to the callback as well as
                        // logged.
                        e.printStackTrace();
                        callback.onFailure(e);
                    }
                }
                Log.d(TAG, "onResponse");
            }
        });
    }

    /**
     * Receives the parsed result or the error of an asynchronous request.
     */
    public interface ApiServiceCallback<T> {
        void onSuccess(T response);

        void onFailure(Throwable error);
    }
}
