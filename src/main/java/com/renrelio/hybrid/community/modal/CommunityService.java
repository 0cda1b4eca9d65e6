/*
 * Serializable bean for one transport service: its id and name, where it runs, the community it
 * belongs to and its supplier's name. Each field is a nullable String with a plain getter and
 * setter.
 */
package com.renrelio.hybrid.community.modal;

import java.io.Serializable;

/**
 * A transport service offered in a community (command 11PL).
 */
public class CommunityService implements Serializable {

    private String id;
    private String name;
    private String location;
    /**
     * Held as a plain id string; nothing here checks it against any community.
     */
    private String communityId;
    private String supplierName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }
}
