/*
 * Plain holder for one subscription card, created empty and filled field by field through setters;
 * nothing is validated or derived.
 */
package com.taldeno.model;

/**
 * A subscription product card shown on the subscription screen.
 */
public class PurchasePackage {

    private String sku;
    private String name;
    private String desc;
    /**
     * Price and validity are display text, not numbers, so nothing here parses, formats or
     * compares them.
     */
    private String price;
    private String validity;
    /**
     * Image resource id; stays 0 until setImageRes runs, because the constructor sets no field.
     */
    private int imageRes;

    public PurchasePackage() {
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }
}
