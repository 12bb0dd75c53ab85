/*
 * Carries one bill's header data as a mutable bean: invoice number, creation and remaining-payment
 * due dates, total, subtotal and discount amounts, the split between paid amount and balance,
 * flags, a type and its line items. Nothing here computes or cross-checks the amounts. Each value
 * is stored exactly as set, so any link between total, subtotal and discount is up to the code
 * that fills the object.
 */
package com.taldeno.model;

import java.util.List;

public class BillSummaryModel {
    private Integer id;
    private String invoiceNo;
    /**
     * billCreatedDate and DueDateForRemainingPayment are primitive longs, so they read 0 when
     * never set rather than null. This class does not fix their unit.
     */
    private long billCreatedDate;
    /**
     * The amount fields are primitive doubles that default to 0.0. id, customerId, billImported,
     * amountPaidFlag and type are boxed Integers that stay null until set, so unboxing one of them
     * unchecked throws NullPointerException.
     */
    private double billTotalAmount;
    private double billSubTotalAmount;
    private double billDiscountAmount;
    private Integer customerId;
    /**
     * The field name starts with a capital letter, but its accessors use the usual
     * getDueDateForRemainingPayment and setDueDateForRemainingPayment names.
     */
    private long DueDateForRemainingPayment;
    private Integer billImported;
    private double amountPaidThroughPaidAmount;
    private double amountPaidThroughBalance;
    private Integer amountPaidFlag;
    private Integer type;

    private List<LinedItemModel> linedItemModelList;

    public Integer getAmountPaidFlag() {
        return amountPaidFlag;
    }

    public double getAmountPaidThroughBalance() {
        return amountPaidThroughBalance;
    }

    public double getAmountPaidThroughPaidAmount() {
        return amountPaidThroughPaidAmount;
    }

    public long getBillCreatedDate() {
        return billCreatedDate;
    }

    public double getBillDiscountAmount() {
        return billDiscountAmount;
    }

    public Integer getBillImported() {
        return billImported;
    }

    public double getBillSubTotalAmount() {
        return billSubTotalAmount;
    }

    public double getBillTotalAmount() {
        return billTotalAmount;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Returns the stored list itself, so changes to it alter this bill's items. It stays null
     * until setLinedItemModelList is called.
     */
    public List<LinedItemModel> getLinedItemModelList() {
        return linedItemModelList;
    }

    public long getDueDateForRemainingPayment() {
        return DueDateForRemainingPayment;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public Integer getType() {
        return type;
    }

    public void setAmountPaidFlag(Integer amountPaidFlag) {
        this.amountPaidFlag = amountPaidFlag;
    }

    public void setAmountPaidThroughBalance(double amountPaidThroughBalance) {
        this.amountPaidThroughBalance = amountPaidThroughBalance;
    }

    public void setAmountPaidThroughPaidAmount(double amountPaidThroughPaidAmount) {
        this.amountPaidThroughPaidAmount = amountPaidThroughPaidAmount;
    }

    public void setBillCreatedDate(long billCreatedDate) {
        this.billCreatedDate = billCreatedDate;
    }

    public void setBillDiscountAmount(double billDiscountAmount) {
        this.billDiscountAmount = billDiscountAmount;
    }

    public void setBillImported(Integer billImported) {
        this.billImported = billImported;
    }

    public void setBillSubTotalAmount(double billSubTotalAmount) {
        this.billSubTotalAmount = billSubTotalAmount;
    }

    public void setBillTotalAmount(double billTotalAmount) {
        this.billTotalAmount = billTotalAmount;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public void setDueDateForRemainingPayment(long dueDateForRemainingPayment) {
        DueDateForRemainingPayment = dueDateForRemainingPayment;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public void setLinedItemModelList(List<LinedItemModel> linedItemModelList) {
        this.linedItemModelList = linedItemModelList;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
