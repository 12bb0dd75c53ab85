package com.taldeno.model;

import java.io.Serializable;

/**
 * Transaction category of advanced accounting. type is one of Constants.CREDIT/DEBIT/
 * BOTH_ACC_CATEGORY. Serializable because TransactionModel writes it with Parcel.writeValue.
 * toString gives the name, for spinners.
 */
public class TransactionCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private int type;
    private String typeName;
    private boolean systemGenerated;

    public TransactionCategory() {
    }

    /**
     * Used for the synthetic "All" entry of the report spinner.
     */
    public TransactionCategory(int id, String name, String typeName) {
        this.id = id;
        this.name = name;
        this.typeName = typeName;
    }

    public TransactionCategory(int id, String name, int type, boolean systemGenerated) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.systemGenerated = systemGenerated;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public boolean isSystemGenerated() {
        return systemGenerated;
    }

    public void setSystemGenerated(boolean systemGenerated) {
        this.systemGenerated = systemGenerated;
    }

    @Override
    public String toString() {
        return name;
    }
}
