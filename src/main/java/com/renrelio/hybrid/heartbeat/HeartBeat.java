/*
 * Holds one heartbeat's place text, coordinates, label, image, state flags and recipient contacts,
 * with no logic beyond getters and setters. The coordinates are strings, so callers must parse
 * them before any distance work. The recipient list stays null until setRecipientlist is called.
 */
package com.renrelio.hybrid.heartbeat;

import java.util.ArrayList;

/**
 * A heartbeat (QRyde): a destination whose recipients get the user's waypoints while it is
 * monitored. Stored in the heartbeats table under its id.
 */
public class HeartBeat {

    /**
     * Reads -1 until setId is called, so a caller can tell a heartbeat that has never been given
     * an id.
     */
    private long id = -1;
    private String addressLocation;
    private String addressName;
    /**
     * The latitude and longitude are kept as text. Any numeric use needs a parse first, and that
     * parse fails on null or a value that is not a number.
     */
    private String lat;
    private String lng;
    private String label;
    private String group_id;
    private String img_data;
    private String ETA;
    private boolean travelEnabled;
    private boolean favorite;
    /**
     * monitoring and paused are separate flags. Nothing here keeps paused false while monitoring
     * is false.
     */
    private boolean monitoring;
    private boolean paused;
    private ArrayList<ContactBean> recipientlist;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAddressLocation() {
        return addressLocation;
    }

    public void setAddressLocation(String addressLocation) {
        this.addressLocation = addressLocation;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getImg_data() {
        return img_data;
    }

    public void setImg_data(String img_data) {
        this.img_data = img_data;
    }

    public void setETA(String ETA) {
        this.ETA = ETA;
    }

    public boolean isTravelEnabled() {
        return travelEnabled;
    }

    public void setTravelEnabled(boolean travelEnabled) {
        this.travelEnabled = travelEnabled;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isMonitoring() {
        return monitoring;
    }

    public void setMonitoring(boolean monitoring) {
        this.monitoring = monitoring;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Returns the stored list itself, or null if none was set, so changes through it change this
     * heartbeat.
     */
    public ArrayList<ContactBean> getRecipientlist() {
        return recipientlist;
    }

    /**
     * Keeps the caller's list instead of a copy, so the caller's later changes show through here.
     */
    public void setRecipientlist(ArrayList<ContactBean> recipientlist) {
        this.recipientlist = recipientlist;
    }
}
