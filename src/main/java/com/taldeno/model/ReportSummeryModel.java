/*
 * Holds a report's credit and debit totals with their difference, which only the two-argument
 * constructor derives.
 */
package com.taldeno.model;

/**
 * Credit and debit totals of a report. differance is credit minus debit.
 */
public class ReportSummeryModel {

    private double credit;
    private double debit;
    private double differance;

    public ReportSummeryModel() {
    }

    public ReportSummeryModel(double credit, double debit) {
        this.credit = credit;
        this.debit = debit;
        // Example: credit 500 and debit 800 give differance -300.
        this.differance = credit - debit;
    }

    public double getCredit() {
        return credit;
    }

    /**
     * No setter recomputes differance; after setCredit or setDebit it keeps its old value until
     * setDifferance is called.
     */
    public void setCredit(double credit) {
        this.credit = credit;
    }

    public double getDebit() {
        return debit;
    }

    public void setDebit(double debit) {
        this.debit = debit;
    }

    public double getDifferance() {
        return differance;
    }

    public void setDifferance(double differance) {
        this.differance = differance;
    }
}
