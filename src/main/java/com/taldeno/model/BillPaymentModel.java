/*
 * Holds one bill payment record that links a bill id to a transaction id and the amount consumed,
 * with plain getters and setters and no validation.
 */
package com.taldeno.model;

public class BillPaymentModel {
    /**
     * Every field is a boxed type, so each stays null until it is set. transactionId is a Long,
     * while id and billId are Integers.
     */
    private Integer id;
    private Integer billId;
    private Long transactionId;
    private Double consumedAmount;

    /**
     * Leaves every field null, so values must be filled in through the setters.
     */
    public BillPaymentModel() {
    }

    public BillPaymentModel(Integer id, Integer billId, Long transactionId, Double consumedAmount) {
        this.id = id;
        this.billId = billId;
        this.transactionId = transactionId;
        this.consumedAmount = consumedAmount;
    }

    public Integer getBillId() {
        return billId;
    }

    public Double getConsumedAmount() {
        return consumedAmount;
    }

    public Integer getId() {
        return id;
    }

    public Long getTransactionId() {
        return transactionId;
    }

    public void setBillId(Integer billId) {
        this.billId = billId;
    }

    public void setConsumedAmount(Double consumedAmount) {
        this.consumedAmount = consumedAmount;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTransactionId(Long transactionId) {
        this.transactionId = transactionId;
    }
}
