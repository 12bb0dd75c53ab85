/*
 * Holds one transaction record (customer, account type, category, amount, dates, note, attachment)
 * plus per-field validation messages, and lets it move between Android components as a Parcelable.
 * CREATOR rebuilds an instance through the Parcel constructor, which must read fields in exactly
 * the order writeToParcel writes them, so adding or moving a field means changing both together.
 * Only part of the state crosses a parcel: transferRefId, billId, accTypeModel and the error
 * messages are not written, so a restored copy has them at their defaults.
 */
package com.taldeno.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionModel implements Parcelable {

    /**
     * Boxed so a record can have no id yet, but writeToParcel sends null as 0, so a parcelled copy
     * comes back with id 0 rather than null.
     */
    private Long id;
    private Integer customerId;
    /**
     * Primitive, so both dates default to 0 when never set and are parcelled as they are, with no
     * null case.
     */
    private long transactionDate;
    private long dueDate;
    private String note;
    private Double amount;
    private String type;
    private int transferRefId;
    private Integer categoryId;
    private String paymentType;
    private String item;
    /**
     * Transient keeps these out of Java serialization, yet writeToParcel still sends customerName,
     * accType, accTypeId, transactionCategory and customerModel, so transient does not keep them
     * out of a parcel.
     */
    private transient CustomerModel customerModel;
    private transient String customerName;
    private transient String accType;
    private String attachmentFileName;
    private transient Integer accTypeId;

    // Error messages
    private transient String transactionDateError;
    /**
     * These messages live only in memory; none is parcelled, so a copy rebuilt from a Parcel has
     * them all null.
     */
    private transient String customerError;
    private transient String amountError;
    private transient String transactionTypeError;
    private transient String dueDateError;
    /**
     * accTypeModel is never parcelled, whereas transactionCategory is, through writeValue.
     */
    private transient AccountType accTypeModel;
    private transient TransactionCategory transactionCategory;

    private Integer billId;

    /**
     * Leaves every boxed field null and every primitive at 0.
     */
    public TransactionModel() {}

    /**
     * customerId, accTypeId and categoryId stay null here; parcelling writes them as 0.
     */
    public TransactionModel(Long id, String customerName, long transactionDate, long dueDate, Double amount, String type) {
        this.id = id;
        this.transactionDate = transactionDate;
        this.dueDate = dueDate;
        this.amount = amount;
        this.type = type;
        this.customerName = customerName;
    }

    /**
     * Primitive reads autobox into the Long, Integer and Double fields, so a value that was null
     * before parcelling comes back as 0 or 0.0, never null.
     */
    protected TransactionModel(Parcel in) {
        id = in.readLong();
        customerId = in.readInt();
        transactionDate = in.readLong();
        dueDate = in.readLong();
        note = in.readString();
        amount = in.readDouble();
        type = in.readString();
        paymentType = in.readString();
        item = in.readString();
        customerName = in.readString();
        attachmentFileName = in.readString();
        accTypeId = in.readInt();
        accType = in.readString();
        // readValue returns null when writeValue was given null, so a missing category or customer
        // survives the trip as null; the class loader lets the parcel locate those model classes.
        transactionCategory = (TransactionCategory) in.readValue(TransactionCategory.class.getClassLoader());
        categoryId = in.readInt();
        customerModel = (CustomerModel) in.readValue(CustomerModel.class.getClassLoader());
    }

    /**
     * Android calls this to recreate instances and arrays from a Parcel; newArray only allocates,
     * leaving every slot null.
     */
    public static final Creator<TransactionModel> CREATOR = new Creator<TransactionModel>() {
        @Override
        public TransactionModel createFromParcel(Parcel in) {
            return new TransactionModel(in);
        }

        @Override
        public TransactionModel[] newArray(int size) {
            return new TransactionModel[size];
        }
    };

    public String getAccType() {
        return accType;
    }

    public Integer getAccTypeId() {
        return accTypeId;
    }

    public AccountType getAccTypeModel() {
        return accTypeModel;
    }

    public Double getAmount() {
        return amount;
    }

    public String getAmountError() {
        return amountError;
    }

    public String getAttachmentFileName() {
        return attachmentFileName;
    }

    public Integer getBillId() {
        return billId;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public String getCustomerError() {
        return customerError;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public CustomerModel getCustomerModel() {
        return customerModel;
    }

    public String getCustomerName() {
        return customerName;
    }

    public long getDueDate() {
        return dueDate;
    }

    public String getDueDateError() {
        return dueDateError;
    }

    public Long getId() {
        return id;
    }

    public String getItem() {
        return item;
    }

    public String getNote() {
        return note;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public TransactionCategory getTransactionCategory() {
        return transactionCategory;
    }

    public long getTransactionDate() {
        return transactionDate;
    }

    public String getTransactionDateError() {
        return transactionDateError;
    }

    public String getTransactionTypeError() {
        return transactionTypeError;
    }

    public int getTransferRefId() {
        return transferRefId;
    }

    public String getType() {
        return type;
    }

    public void setAccType(String accType) {
        this.accType = accType;
    }

    public void setAccTypeId(Integer accTypeId) {
        this.accTypeId = accTypeId;
    }

    public void setAccTypeModel(AccountType accTypeModel) {
        this.accTypeModel = accTypeModel;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setAmountError(String amountError) {
        this.amountError = amountError;
    }

    public void setAttachmentFileName(String attachmentFileName) {
        this.attachmentFileName = attachmentFileName;
    }

    public void setBillId(Integer billId) {
        this.billId = billId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public void setCustomerError(String customerError) {
        this.customerError = customerError;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public void setCustomerModel(CustomerModel customerModel) {
        this.customerModel = customerModel;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setDueDate(long dueDate) {
        this.dueDate = dueDate;
    }

    public void setDueDateError(String dueDateError) {
        this.dueDateError = dueDateError;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setTransactionCategory(TransactionCategory transactionCategory) {
        this.transactionCategory = transactionCategory;
    }

    public void setTransactionDate(long transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setTransactionDateError(String transactionDateError) {
        this.transactionDateError = transactionDateError;
    }

    public void setTransactionTypeError(String transactionTypeError) {
        this.transactionTypeError = transactionTypeError;
    }

    public void setTransferRefId(int transferRefId) {
        this.transferRefId = transferRefId;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString(){
        // Joins customer name, item, amount and due date with spaces, and null parts print as
        // "null": a record with only amount 12.5 set gives "null null 12.5 0".
        return this.getCustomerName()+" "+this.getItem()+" "+this.getAmount()+" "+this.getDueDate();
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id != null ? this.id : 0);
        // customerId, amount and accTypeId are written the same way: a null one goes as 0.
        dest.writeInt(this.customerId != null ? this.customerId : 0);
        dest.writeLong(this.transactionDate);
        dest.writeLong(this.dueDate);
        dest.writeString(this.note);
        dest.writeDouble(this.amount != null ? this.amount : 0);
        dest.writeString(this.type);
        dest.writeString(this.paymentType);
        dest.writeString(this.item);
        dest.writeString(this.customerName);
        dest.writeString(this.attachmentFileName);
        dest.writeInt(this.accTypeId != null ? this.accTypeId : 0);
        dest.writeString(this.accType);
        dest.writeValue(this.transactionCategory);
        // categoryId follows the same null-as-0 rule as the boxed fields above, so it is read back
        // as 0.
        dest.writeInt(this.categoryId != null ? this.categoryId : 0);
        dest.writeValue(this.customerModel);
    }
}
