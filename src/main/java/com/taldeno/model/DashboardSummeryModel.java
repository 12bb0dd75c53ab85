package com.taldeno.model;

/**
 * One dashboard summary row: a name with an amount and its sign as "cr" (plus) or "dr" (minus).
 */
public class DashboardSummeryModel {

    private int id;
    private String name;
    private double amount;
    private String type;

    public DashboardSummeryModel(int id, String name, double amount, String type) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}
