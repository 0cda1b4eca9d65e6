/*
 * Holds one place as plain strings: a display name, a full address line, the address parts city,
 * county, state, country and postal code, and latitude and longitude. Each field stays null until
 * its setter runs, and no method checks, parses or joins them.
 */
package com.renrelio.hybrid.heartbeat;

/**
 * A geocoded place: its display name, full address line, address parts and coordinates, all as
 * text.
 */
public class PlaceAddress {

    private String addressName;
    private String addressLocation;
    /**
     * The parts are separate from addressLocation, so setting one updates none of the others.
     */
    private String city;
    private String county;
    private String state;
    private String country;
    private String zipcode;
    /**
     * The coordinates stay text. Map or distance code must parse them and handle null or a value
     * that is not a number.
     */
    private String lat;
    private String lng;

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getAddressLocation() {
        return addressLocation;
    }

    public void setAddressLocation(String addressLocation) {
        this.addressLocation = addressLocation;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
