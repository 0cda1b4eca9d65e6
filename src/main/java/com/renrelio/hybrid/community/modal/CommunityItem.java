/*
 * Serializable bean for one community: its identity, join and selection flags, contact details,
 * web and tracking URLs, and two lists, the trackable suppliers and the transport services. Both
 * list element types are Serializable too, so a whole item can be put into a Bundle or Intent
 * extra. The class only stores values; no method checks or derives anything.
 */
package com.renrelio.hybrid.community.modal;

import com.renrelio.hybrid.community.routes.SupplierTrackingObj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A community the user can join, with its suppliers and services.
 */
public class CommunityItem implements Serializable {

    private String id;
    /**
     * communityShortId, isQCards and isTracking have setters only; nothing in this class reads
     * them back.
     */
    private String communityShortId;
    private String name;
    /**
     * Booleans default to false, so a new item is neither selected nor joined until set.
     */
    private boolean selected;
    private boolean joinedCommunity;
    private String resultCombo;
    private String address;
    private String weburl;
    private String commAccess;
    private String status;
    private String phoneNumber;
    private String email;
    private String imageUrl;
    private String descriptions;
    /**
     * isQCards and isTracking are kept as strings, not booleans, so callers compare the text
     * themselves.
     */
    private String isQCards;
    private String isTracking;
    private String trackingUrl;
    /**
     * Starts empty, so addSupplierToList works on a new item; suppliers can only be added here,
     * one at a time, never removed or replaced.
     */
    private ArrayList<SupplierTrackingObj> supplierList = new ArrayList<>();
    /**
     * Unlike supplierList this stays null until setCommunityServiceArrayList is called, so
     * getCommunityServiceArrayList can return null on a fresh item.
     */
    private ArrayList<CommunityService> communityServiceArrayList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCommunityShortId(String communityShortId) {
        this.communityShortId = communityShortId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isJoinedCommunity() {
        return joinedCommunity;
    }

    public void setJoinedCommunity(boolean joinedCommunity) {
        this.joinedCommunity = joinedCommunity;
    }

    public String getResultCombo() {
        return resultCombo;
    }

    public void setResultCombo(String resultCombo) {
        this.resultCombo = resultCombo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getCommAccess() {
        return commAccess;
    }

    public void setCommAccess(String commAccess) {
        this.commAccess = commAccess;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public void setIsQCards(String isQCards) {
        this.isQCards = isQCards;
    }

    public void setIsTracking(String isTracking) {
        this.isTracking = isTracking;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    /**
     * Appends without checking for duplicates or null.
     */
    public void addSupplierToList(SupplierTrackingObj supplier) {
        supplierList.add(supplier);
    }

    public ArrayList<CommunityService> getCommunityServiceArrayList() {
        return communityServiceArrayList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through this
     * item.
     */
    public void setCommunityServiceArrayList(ArrayList<CommunityService> communityServiceArrayList) {
        this.communityServiceArrayList = communityServiceArrayList;
    }
}
