/*
 * Holds one leg as a plain bean that Gson fills from a leg object of the multi-modal JSON,
 * matching each JSON key to a field of the same name. Screens then set the address and selection
 * fields on the same object. Every field is a String, so Java serialization of the whole leg works
 * as long as new fields keep to serializable types.
 */
package com.renrelio.hybrid.bookride.objects;

import java.io.Serializable;

/**
 * One leg of a multi-modal trip: its mode and stops as the search reply gives them, the addresses
 * found for its stops ("a" fields), and the ride or pass the user attached to it. The attached
 * Lyft or Uber ride is kept as the raw option record it was chosen from.
 */
public class MultiModalItem implements Serializable {

    /**
     * The fields from id to dostopzip are the ones the search reply gives for a leg; Gson sets
     * them only when a JSON key equals the field name exactly, so renaming one leaves it null
     * after parsing.
     */
    private String id;
    private String transport;
    private String agency;
    /**
     * Display and travel times are kept as the reply's text, with no parsing or unit check here.
     */
    private String boxdisptime;
    private String traveltime;
    /**
     * The pustop fields describe one stop of the leg and the dostop fields the other, each with
     * its own name, city, state, county, zip and position.
     */
    private String pustopname;
    /**
     * Latitude and longitude stay text as the reply sends them, so any distance or map use has to
     * parse them first, and a missing key gives null rather than zero.
     */
    private String pustoplat;
    private String pustoplong;
    private String pustopcity;
    private String pustopstate;
    private String pustopcounty;
    private String pustopzip;
    private String dostopname;
    private String dostoplat;
    private String dostoplong;
    private String dostopcity;
    private String dostopstate;
    private String dostopcounty;
    private String dostopzip;
    /**
     * serviceImage is not among the keys the reply gives for a leg, so it stays null after parsing
     * until a screen sets it.
     */
    private String serviceImage;
    /**
     * Each a field pairs with the reply field of the same name without the leading a; they have
     * setters but no getters here, and Gson still writes them out in toJson because it reads
     * fields directly.
     */
    private String apustopname;
    private String apustopcity;
    private String apustopstate;
    private String apustopzip;
    private String apustopcounty;
    private String adostopname;
    private String adostopcity;
    private String adostopstate;
    private String adostopzip;
    private String adostopcounty;
    /**
     * legDoTime, leg2gRequestData and isTicketOrPass are set per leg by callers; isTicketOrPass is
     * a String, not a boolean, so its values are whatever text the caller writes.
     */
    private String legDoTime;
    private String leg2gRequestData;
    private String isTicketOrPass;
    /**
     * The selected service fields are null after parsing, since the reply has no such keys, and
     * are filled only once a service is chosen for this leg.
     */
    private String selectedServiceNameFare;
    private String selectedServiceFare;
    private String selectedServiceData;
    /**
     * Null until a Lyft or Uber ride is attached to the leg.
     */
    private String lyftRideItem;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTransport() {
        return transport;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public String getBoxdisptime() {
        return boxdisptime;
    }

    public void setBoxdisptime(String boxdisptime) {
        this.boxdisptime = boxdisptime;
    }

    public String getTraveltime() {
        return traveltime;
    }

    public void setTraveltime(String traveltime) {
        this.traveltime = traveltime;
    }

    public String getPustopname() {
        return pustopname;
    }

    public void setPustopname(String pustopname) {
        this.pustopname = pustopname;
    }

    public String getPustoplat() {
        return pustoplat;
    }

    public void setPustoplat(String pustoplat) {
        this.pustoplat = pustoplat;
    }

    public String getPustoplong() {
        return pustoplong;
    }

    public void setPustoplong(String pustoplong) {
        this.pustoplong = pustoplong;
    }

    public String getPustopcity() {
        return pustopcity;
    }

    public void setPustopcity(String pustopcity) {
        this.pustopcity = pustopcity;
    }

    public String getPustopstate() {
        return pustopstate;
    }

    public void setPustopstate(String pustopstate) {
        this.pustopstate = pustopstate;
    }

    public String getPustopcounty() {
        return pustopcounty;
    }

    public void setPustopcounty(String pustopcounty) {
        this.pustopcounty = pustopcounty;
    }

    public String getPustopzip() {
        return pustopzip;
    }

    public void setPustopzip(String pustopzip) {
        this.pustopzip = pustopzip;
    }

    public String getDostopname() {
        return dostopname;
    }

    public void setDostopname(String dostopname) {
        this.dostopname = dostopname;
    }

    public String getDostoplat() {
        return dostoplat;
    }

    public void setDostoplat(String dostoplat) {
        this.dostoplat = dostoplat;
    }

    public String getDostoplong() {
        return dostoplong;
    }

    public void setDostoplong(String dostoplong) {
        this.dostoplong = dostoplong;
    }

    public String getDostopcity() {
        return dostopcity;
    }

    public void setDostopcity(String dostopcity) {
        this.dostopcity = dostopcity;
    }

    public String getDostopstate() {
        return dostopstate;
    }

    public void setDostopstate(String dostopstate) {
        this.dostopstate = dostopstate;
    }

    public String getDostopcounty() {
        return dostopcounty;
    }

    public void setDostopcounty(String dostopcounty) {
        this.dostopcounty = dostopcounty;
    }

    public String getDostopzip() {
        return dostopzip;
    }

    public void setDostopzip(String dostopzip) {
        this.dostopzip = dostopzip;
    }

    public String getServiceImage() {
        return serviceImage;
    }

    public void setServiceImage(String serviceImage) {
        this.serviceImage = serviceImage;
    }

    public void setApustopname(String apustopname) {
        this.apustopname = apustopname;
    }

    public void setApustopcity(String apustopcity) {
        this.apustopcity = apustopcity;
    }

    public void setApustopstate(String apustopstate) {
        this.apustopstate = apustopstate;
    }

    public void setApustopzip(String apustopzip) {
        this.apustopzip = apustopzip;
    }

    public void setApustopcounty(String apustopcounty) {
        this.apustopcounty = apustopcounty;
    }

    public void setAdostopname(String adostopname) {
        this.adostopname = adostopname;
    }

    public void setAdostopcity(String adostopcity) {
        this.adostopcity = adostopcity;
    }

    public void setAdostopstate(String adostopstate) {
        this.adostopstate = adostopstate;
    }

    public void setAdostopzip(String adostopzip) {
        this.adostopzip = adostopzip;
    }

    public void setAdostopcounty(String adostopcounty) {
        this.adostopcounty = adostopcounty;
    }

    public void setLegDoTime(String legDoTime) {
        this.legDoTime = legDoTime;
    }

    public void setLeg2gRequestData(String leg2gRequestData) {
        this.leg2gRequestData = leg2gRequestData;
    }

    public void setIsTicketOrPass(String isTicketOrPass) {
        this.isTicketOrPass = isTicketOrPass;
    }

    public String getSelectedServiceNameFare() {
        return selectedServiceNameFare;
    }

    public void setSelectedServiceNameFare(String selectedServiceNameFare) {
        this.selectedServiceNameFare = selectedServiceNameFare;
    }

    public String getSelectedServiceFare() {
        return selectedServiceFare;
    }

    public void setSelectedServiceFare(String selectedServiceFare) {
        this.selectedServiceFare = selectedServiceFare;
    }

    public String getSelectedServiceData() {
        return selectedServiceData;
    }

    public void setSelectedServiceData(String selectedServiceData) {
        this.selectedServiceData = selectedServiceData;
    }

    public String getLyftRideItem() {
        return lyftRideItem;
    }

    public void setLyftRideItem(String lyftRideItem) {
        this.lyftRideItem = lyftRideItem;
    }
}
