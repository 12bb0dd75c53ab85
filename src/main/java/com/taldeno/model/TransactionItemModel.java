/*
 * Links one item id to one transaction id. Both are boxed Integers that stay null until they are
 * set through the constructor or the setters.
 */
package com.taldeno.model;

public class TransactionItemModel {

    private Integer itemId;
    private Integer transactionId;

    public TransactionItemModel() {
    }

    public Integer getItemId() {
        return itemId;
    }

    public Integer getTransactionId() {
        return transactionId;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public void setTransactionId(Integer transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * The argument order is itemId, then transactionId. Both are Integers, so swapping them still
     * compiles.
     */
    public TransactionItemModel(Integer itemId, Integer transactionId) {
        this.itemId = itemId;
        this.transactionId = transactionId;
    }
}
