// Stand-in for the Google Places SDK client (a Google web service client library that is not
// served here). It answers from the places listed in the class-path resource places.json: a
// suggestion for each place whose text holds the typed query, and a place's details by its id.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The real PlacesClient is an interface whose tasks finish later with answers from Google's web
 * service. This class answers at once from places.json, with tasks that are already complete, so
 * listeners run without any network wait.
 */
public class PlacesClient {

    private static List<Place> sPlaces;

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        String query = request.getQuery() == null ? "" : request.getQuery().trim().toLowerCase(Locale.US);
        if (query.length() > 0) {
            for (Place place : places()) {
                AutocompletePrediction prediction = new AutocompletePrediction(place.getId(), place.getName() + ", " + place.getAddress());
                // Matching here is a plain case-insensitive substring test on name and address,
                // with no ranking, unlike the web service's predictions.
                if (prediction.getFullText(null).toString().toLowerCase(Locale.US).contains(query)) {
                    predictions.add(prediction);
                }
            }
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (Place place : places()) {
            if (place.getId().equals(request.getPlaceId())) {
                return Tasks.forResult(new FetchPlaceResponse(place));
            }
        }
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "NOT_FOUND")));
    }

    private static synchronized List<Place> places() {
        if (sPlaces == null) {
            sPlaces = new ArrayList<>();
            try (InputStream in = PlacesClient.class.getClassLoader().getResourceAsStream("places.json")) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
                JSONArray array = new JSONArray(text.toString("UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject p = array.getJSONObject(i);
                    String address = p.getString("address") + ", " + p.getString("city") + ", " + p.getString("state")
                            + " " + p.getString("zip");
                    sPlaces.add(new Place(p.getString("id"), p.getString("name"), address,
                            new LatLng(p.getDouble("lat"), p.getDouble("lng"))));
                }
            } catch (IOException | JSONException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return sPlaces;
    }
}
