/*
 * Bundles the customers produced by an import with an error message, so one object can carry the
 * result list, a message, or both.
 */
package com.taldeno.model;

import java.util.List;

public class ImportCustomerModel {

    private List<CustomerModel> customerModelList;

    private String errorMsg;

    /**
     * Stores the list reference as given, without copying it, and accepts null for either
     * argument.
     */
    public ImportCustomerModel(List<CustomerModel> customerModelList, String errorMsg) {
        this.customerModelList = customerModelList;
        this.errorMsg = errorMsg;
    }

    public List<CustomerModel> getCustomerModelList() {
        return customerModelList;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setCustomerModelList(List<CustomerModel> customerModelList) {
        this.customerModelList = customerModelList;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
