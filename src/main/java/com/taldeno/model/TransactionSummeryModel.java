package com.taldeno.model;

/**
 * Totals of a period. debitAmount is negative (minus the debit sum); totalAmount is the sum of
 * all amounts, credit and debit alike.
 */
public class TransactionSummeryModel {

    private double creditAmount;
    private double debitAmount;
    private double totalAmount;

    public TransactionSummeryModel() {
    }

    public TransactionSummeryModel(double creditAmount, double debitAmount, double totalAmount) {
        this.creditAmount = creditAmount;
        this.debitAmount = debitAmount;
        this.totalAmount = totalAmount;
    }

    public double getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(double creditAmount) {
        this.creditAmount = creditAmount;
    }

    public double getDebitAmount() {
        return debitAmount;
    }

    public void setDebitAmount(double debitAmount) {
        this.debitAmount = debitAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }
}
