package com.renrelio.hybrid.Api;

import android.content.Context;
import android.os.AsyncTask;

import com.renrelio.hybrid.heartbeat.PlaceAddress;

import java.util.ArrayList;

/**
 * Looks up the addresses of a trip's stops, given in the order pickup 0, drop-off 0, pickup 1 and
 * so on, and hands them back as the list of pickups and the list of drop-offs. A stop the geocoder
 * finds no address for keeps its stop name as its address name.
 */
public class GetMultiplePlaceAddressDetails extends AsyncTask<PlaceAddress, Void, ArrayList<PlaceAddress>> {

    public interface onResponse {
        void addressFetched(ArrayList<PlaceAddress> puAddresses, ArrayList<PlaceAddress> doAddresses);
    }

    private final Context mContext;
    private final onResponse mCallback;

    public GetMultiplePlaceAddressDetails(Context context, onResponse callback) {
        mContext = context.getApplicationContext();
        mCallback = callback;
    }

    @Override
    protected ArrayList<PlaceAddress> doInBackground(PlaceAddress... stops) {
        ArrayList<PlaceAddress> addresses = new ArrayList<>();
        for (PlaceAddress stop : stops) {
            PlaceAddress address = GetPlaceAddressDetails.geocode(mContext, stop.getLat(), stop.getLng());
            if (address.getAddressName() == null) {
                address.setAddressName(stop.getAddressLocation());
                address.setAddressLocation(stop.getAddressLocation());
            }
            addresses.add(address);
        }
        return addresses;
    }

    @Override
    protected void onPostExecute(ArrayList<PlaceAddress> addresses) {
        ArrayList<PlaceAddress> puAddresses = new ArrayList<>();
        ArrayList<PlaceAddress> doAddresses = new ArrayList<>();
        for (int i = 0; i < addresses.size(); i++) {
            (i % 2 == 0 ? puAddresses : doAddresses).add(addresses.get(i));
        }
        mCallback.addressFetched(puAddresses, doAddresses);
    }
}
