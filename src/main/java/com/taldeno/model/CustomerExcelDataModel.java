/*
 * Carries one customer's export values, all fixed by the constructor and read through getters;
 * with no setters a row cannot change once built.
 */
package com.taldeno.model;

/**
 * One row of the customer PDF/Excel export. balance is credit minus debit (negative = owes).
 */
public class CustomerExcelDataModel {

    /**
     * Boxed, so it may hold null; unboxing getId() into an int would then throw
     * NullPointerException.
     */
    private Integer id;
    private String name;
    private String mobileNo;
    private String address;
    private String email;
    private String accTypeName;
    private double balance;
    private long dueDate;

    /**
     * Values are assigned by position without checks; mobileNo, address and email are all Strings,
     * so swapped arguments still compile.
     */
    public CustomerExcelDataModel(Integer id, String name, String mobileNo, String address, String email,
                                  String accTypeName, double balance, long dueDate) {
        this.id = id;
        this.name = name;
        this.mobileNo = mobileNo;
        this.address = address;
        this.email = email;
        this.accTypeName = accTypeName;
        this.balance = balance;
        this.dueDate = dueDate;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getAccTypeName() {
        return accTypeName;
    }

    public double getBalance() {
        return balance;
    }

    public long getDueDate() {
        return dueDate;
    }
}
