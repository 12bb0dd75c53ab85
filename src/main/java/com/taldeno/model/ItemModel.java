/*
 * Mutable item record, built either empty and filled through setters or all at once by the
 * two-argument constructor.
 */
package com.taldeno.model;

/**
 * An item (product or service) that can be linked to transactions.
 */
public class ItemModel {

    private Integer id;
    private String itemName;

    public ItemModel() {
    }

    public ItemModel(Integer id, String itemName) {
        this.id = id;
        this.itemName = itemName;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * Spinners and adapters that call toString show the item name; it returns null while itemName
     * is unset.
     */
    @Override
    public String toString() {
        return itemName;
    }
}
