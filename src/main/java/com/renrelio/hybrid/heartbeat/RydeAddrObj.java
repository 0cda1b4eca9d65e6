package com.renrelio.hybrid.heartbeat;

import java.util.ArrayList;

/**
 * The destination of the running heartbeat as the monitoring handlers see it: where it is, who
 * gets the waypoints, and whether the user has arrived there.
 */
public class RydeAddrObj {

    private int id;
    private String name;
    private String label;
    private String address;
    private double lat;
    private double lng;
    private String latLngStr;
    private double distance;
    private String distTime;
    private int time;
    private boolean isFavorite;
    private boolean arrived;
    private boolean departed;
    private boolean heartbeatSMS;
    private final ArrayList<String> phones = new ArrayList<>();

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLatLngStr(String latLngStr) {
        this.latLngStr = latLngStr;
    }

    /** Metres from the last fix to here; -1 until the first check. */
    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDistTime(String distTime) {
        this.distTime = distTime;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setArrived(boolean arrived) {
        this.arrived = arrived;
    }

    public void setDeparted(boolean departed) {
        this.departed = departed;
    }

    public boolean getHeartbeatSMS() {
        return heartbeatSMS;
    }

    public void setHeartbeatSMS(boolean heartbeatSMS) {
        this.heartbeatSMS = heartbeatSMS;
    }

    /** The recipients' numbers, each with its ISO country prefix. */
    public ArrayList<String> getPhones() {
        return phones;
    }

    public void addPhones(String phone) {
        phones.add(phone);
    }
}
