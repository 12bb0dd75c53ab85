/*
 * Bundles the transactions produced by an import with an error message, so one object can carry
 * the result list, a message, or both.
 */
package com.taldeno.model;

import java.util.List;

public class ImportTransactionModel {
    private List<TransactionModel> transactionModelList;

    private String errorMsg;

    /**
     * Keeps the caller's list reference, so later changes to that list show through
     * getTransactionModelList.
     */
    public ImportTransactionModel(List<TransactionModel> transactionModelList, String errorMsg) {
        this.transactionModelList = transactionModelList;
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<TransactionModel> getTransactionModelList() {
        return transactionModelList;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setTransactionModelList(List<TransactionModel> transactionModelList) {
        this.transactionModelList = transactionModelList;
    }
}
