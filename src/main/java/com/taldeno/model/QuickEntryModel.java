/*
 * Groups one transaction with its transaction-category list and a customer list in a mutable
 * holder. Neither constructor copies the lists or checks them for null.
 */
package com.taldeno.model;

import java.util.List;

public class QuickEntryModel {

    private TransactionModel transactionModel;

    private List<CustomerModel> customerModelList;

    private List<TransactionCategory> transactionCategoryList;

    public QuickEntryModel() {

    }

    /**
     * Returns the stored list reference, which is null unless setCustomerModelList has been
     * called.
     */
    public List<CustomerModel> getCustomerModelList() {
        return customerModelList;
    }

    public List<TransactionCategory> getTransactionCategoryList() {
        return transactionCategoryList;
    }

    public TransactionModel getTransactionModel() {
        return transactionModel;
    }

    public void setCustomerModelList(List<CustomerModel> customerModelList) {
        this.customerModelList = customerModelList;
    }

    public void setTransactionCategoryList(List<TransactionCategory> transactionCategoryList) {
        this.transactionCategoryList = transactionCategoryList;
    }

    public void setTransactionModel(TransactionModel transactionModel) {
        this.transactionModel = transactionModel;
    }

    /**
     * Takes no customer list, so customerModelList stays null until setCustomerModelList is
     * called, and readers must handle that.
     */
    public QuickEntryModel(TransactionModel transactionModel, List<TransactionCategory> transactionCategoryList) {
        this.transactionModel = transactionModel;
        this.transactionCategoryList = transactionCategoryList;
    }
}
