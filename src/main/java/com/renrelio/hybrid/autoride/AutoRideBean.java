package com.renrelio.hybrid.autoride;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The drivers' offers for an auto ride, as a push delivers them: the trip id and up to three
 * bids, or only an error text when the ride was cancelled.
 */
public class AutoRideBean implements Serializable {

    private String error;
    private String tripId;
    private ArrayList<DriverBid> rideOptionList;

    public void setError(String error) {
        this.error = error;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public void setRideOptionList(ArrayList<DriverBid> rideOptionList) {
        this.rideOptionList = rideOptionList;
    }
}
