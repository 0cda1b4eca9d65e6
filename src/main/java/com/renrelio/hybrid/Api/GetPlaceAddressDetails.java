package com.renrelio.hybrid.Api;

import android.content.Context;
import android.os.AsyncTask;

import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.utils.AppUtils;

/**
 * Looks up the address of a position with the device's geocoder, off the main thread, and hands
 * it to the caller on the main thread. Params: {lat, lng} for the address at a position, or
 * {lat, lng, place name, address, place id[, "GetById"]} for a place picked from the suggestions:
 * with "GetById" the address text is the name the user picked and is kept as it is, without it the
 * name is the place name followed by its address. The answer is null when a position alone finds
 * no address.
 */
public class GetPlaceAddressDetails extends AsyncTask<String, Void, PlaceAddress> {

    public interface onResponse {
        void addressFetched(PlaceAddress address);
    }

    private final Context mContext;
    private final onResponse mCallback;

    public GetPlaceAddressDetails(Context context, onResponse callback) {
        mContext = context.getApplicationContext();
        mCallback = callback;
    }

    @Override
    protected PlaceAddress doInBackground(String... params) {
        PlaceAddress address = geocode(mContext, params[0], params[1]);
        if (params.length > 3) {
            String name = params.length > 5 && "GetById".equals(params[5]) ? params[3] : params[2] + ", " + params[3];
            address.setAddressName(name);
            address.setAddressLocation(params[3]);
        } else if (address.getAddressName() == null) {
            return null;
        }
        return address;
    }

    @Override
    protected void onPostExecute(PlaceAddress address) {
        mCallback.addressFetched(address);
    }

    /**
     * The address the device's geocoder finds at the position, or only the position when it finds
     * none or the position is not a number.
     */
    static PlaceAddress geocode(Context context, String lat, String lng) {
        PlaceAddress address = null;
        try {
            address = AppUtils.ConvertPointToLocation(context, Double.parseDouble(lat), Double.parseDouble(lng));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (address == null) {
            address = new PlaceAddress();
        }
        address.setLat(lat);
        address.setLng(lng);
        return address;
    }
}
