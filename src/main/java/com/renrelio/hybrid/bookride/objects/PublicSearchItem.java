/*
 * SearchResultFragment.publicSearchItem fills one of these per option record and hands the list to
 * the public results adapter.
 */
package com.renrelio.hybrid.bookride.objects;

import java.io.Serializable;

/**
 * One public transit option of a trip search: its provider, start time, fare, service id and legs.
 */
public class PublicSearchItem implements Serializable {

    private String provider;
    private String time;
    /**
     * publicSearchItem never sets doTime, and this class has no getter for it, so it stays null
     * unless another caller sets it.
     */
    private String doTime;
    private String fare;
    private String serviceId;
    /**
     * Parsed with Gson from the record's sixth field; Gson returns null for an empty field, so
     * this can be null.
     */
    private MultiModalItemList theMultiModalData;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDoTime(String doTime) {
        this.doTime = doTime;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public MultiModalItemList getTheMultiModalData() {
        return theMultiModalData;
    }

    public void setTheMultiModalData(MultiModalItemList theMultiModalData) {
        this.theMultiModalData = theMultiModalData;
    }
}
