package com.renrelio.hybrid.community.routes;

import java.io.Serializable;

/**
 * A supplier of a community whose vehicles can be tracked, with its tracker URL.
 */
public class SupplierTrackingObj implements Serializable {

    private String supplierId;
    private String supplierName;
    private String supplierTrackingUrl;

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public void setSupplierTrackingUrl(String supplierTrackingUrl) {
        this.supplierTrackingUrl = supplierTrackingUrl;
    }
}
