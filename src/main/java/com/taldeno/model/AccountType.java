package com.taldeno.model;

import com.taldeno.util.Constants;

/**
 * Customer category (account type). type is one of Constants.CREDIT/DEBIT/BOTH_ACC_TYPE_ID.
 * Ids 1 to 7 are the built-in types. toString gives the name, for spinners and dialogs.
 */
public class AccountType {

    private int id;
    private String name;
    private int type;
    private String typeName;
    private Integer dueDateRequirement = Constants.DUE_DATE_NOT_MANDATORY;

    public AccountType() {
    }

    /**
     * Used for the synthetic "All" entry of the spinners.
     */
    public AccountType(int id, String name, String typeName) {
        this.id = id;
        this.name = name;
        this.typeName = typeName;
    }

    public AccountType(int id, String name, int type, int dueDateRequirement) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.dueDateRequirement = dueDateRequirement;
    }

    public int getId() {
        return id;
    }

    public void setId(long id) {
        this.id = (int) id;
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

    public Integer getDueDateRequirement() {
        return dueDateRequirement;
    }

    public void setDueDateRequirement(int dueDateRequirement) {
        this.dueDateRequirement = dueDateRequirement;
    }

    @Override
    public String toString() {
        return name;
    }
}
