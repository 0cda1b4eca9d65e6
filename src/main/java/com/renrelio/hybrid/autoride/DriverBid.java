package com.renrelio.hybrid.autoride;

import java.io.Serializable;

/** One driver's offer for an auto ride: its order among the offers, when the driver is free, the price. */
public class DriverBid implements Serializable {

    private String sequence;
    private String availableTime;
    private String driverBid;

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public void setAvailableTime(String availableTime) {
        this.availableTime = availableTime;
    }

    public void setDriverBid(String driverBid) {
        this.driverBid = driverBid;
    }
}
