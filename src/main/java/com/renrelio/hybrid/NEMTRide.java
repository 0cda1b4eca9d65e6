/*
 * A plain holder with one private field and one getter and setter pair for each field. Nothing is
 * checked or converted, so every value, times and counts included, stays the text the caller set.
 * A new NEMTRide has every field null until it is set.
 */
package com.renrelio.hybrid;

/**
 * A NEMT ride booked from the web page and kept in the nemt_rides table, with the page's fields as
 * text.
 */
public class NEMTRide {

    private String tripId;
    private String pickupLocation;
    private String appointmentLocation;
    private String appointmentTime;
    private String appointmentDate;
    /**
     * Held as text like the rest; a caller that needs a number, as escortCount "2" would give, has
     * to parse it itself.
     */
    private String mobility;
    private String escortCount;
    private String alternatePhone;
    /**
     * No format is enforced on returnTime, appointmentTime or appointmentDate, and they are not
     * checked against each other.
     */
    private String returnTime;
    /**
     * Stored as passed in; this class neither reads nor splits it.
     */
    private String sotripData;

    public String getTripId() {
        return tripId;
    }

    /**
     * Setters replace the value with no check, and null is accepted.
     */
    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getPickupLocation() {
        return pickupLocation;
    }

    public void setPickupLocation(String pickupLocation) {
        this.pickupLocation = pickupLocation;
    }

    public String getAppointmentLocation() {
        return appointmentLocation;
    }

    public void setAppointmentLocation(String appointmentLocation) {
        this.appointmentLocation = appointmentLocation;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public String getMobility() {
        return mobility;
    }

    public void setMobility(String mobility) {
        this.mobility = mobility;
    }

    public String getEscortCount() {
        return escortCount;
    }

    public void setEscortCount(String escortCount) {
        this.escortCount = escortCount;
    }

    public String getAlternatePhone() {
        return alternatePhone;
    }

    public void setAlternatePhone(String alternatePhone) {
        this.alternatePhone = alternatePhone;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public String getSotripData() {
        return sotripData;
    }

    public void setSotripData(String sotripData) {
        this.sotripData = sotripData;
    }
}
