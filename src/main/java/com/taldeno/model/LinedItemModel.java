/*
 * Mutable bill line: the constructor sets item, quantity and amount, and each setter replaces one
 * of them without checks.
 */
package com.taldeno.model;

/**
 * One line of a bill: item text, quantity and amount.
 */
public class LinedItemModel {

    private String item;
    /**
     * Boxed, so quantity may be null; unboxing getQuantity() into an int would then throw
     * NullPointerException.
     */
    private Integer quantity;
    private double amount;

    public LinedItemModel(String item, Integer quantity, double amount) {
        this.item = item;
        this.quantity = quantity;
        this.amount = amount;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
