/*
 * Plain holder for one tenant's settings; all five values are set once in the constructor and kept
 * as strings, including the data frequency.
 */
package com.renrelio.hybrid.bustracking.ui.transit_system;

/**
 * A tracker tenant as the site configuration lists it.
 */
public class TransitSystemViewModel {

    private String name;
    private String tag;
    private String id;
    private String baseUrl;
    private String avlDataFrequency;

    /**
     * Five arguments of one type, so swapped arguments still compile and go unnoticed.
     */
    public TransitSystemViewModel(String name, String tag, String id, String baseUrl, String avlDataFrequency) {
        this.name = name;
        this.tag = tag;
        this.id = id;
        this.baseUrl = baseUrl;
        this.avlDataFrequency = avlDataFrequency;
    }
}
