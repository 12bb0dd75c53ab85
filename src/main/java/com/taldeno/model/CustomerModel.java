/*
 * Represents a customer with contact details, balance, an optional one-time code, an image path,
 * an account type id and a due date, and can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must write and read the fields in the same order, with
 * the same null markers. CREATOR rebuilds instances through that constructor. accTypeName and
 * accType are never written to the parcel, so both come back null after a round trip.
 */
package com.taldeno.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerModel implements Parcelable {

    private Integer id;
    private String name;
    private String mobileNo;
    private String address;
    private double balance;
    private Integer otp;
    private String email;
    private String userImagePath;
    /**
     * accTypeId is a primitive int that holds 0 when unset, while its getter returns Integer and
     * its setter takes Integer. Passing null to setAccTypeId throws NullPointerException on
     * unboxing.
     */
    private int accTypeId;
    /**
     * transient keeps these two fields out of Java serialization, and writeToParcel also leaves
     * them out.
     */
    private transient String accTypeName;
    private transient AccountType accType;
    private long dueDate;

    public CustomerModel(Integer id) {
        this.id = id;
    }

    public AccountType getAccType() {
        return accType;
    }

    public Integer getAccTypeId() {
        return accTypeId;
    }

    public String getAccTypeName() {
        return accTypeName;
    }

    public String getAddress() {
        return address;
    }

    public double getBalance() {
        return balance;
    }

    public long getDueDate() {
        return dueDate;
    }

    public String getEmail() {
        return email;
    }

    public Integer getId() {
        return id;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getName() {
        return name;
    }

    public Integer getOtp() {
        return otp;
    }

    public String getUserImagePath() {
        return userImagePath;
    }

    public void setAccType(AccountType accType) {
        this.accType = accType;
    }

    public void setAccTypeId(Integer accTypeId) {
        this.accTypeId = accTypeId;
    }

    public void setAccTypeName(String accTypeName) {
        this.accTypeName = accTypeName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setDueDate(long dueDate) {
        this.dueDate = dueDate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOtp(Integer otp) {
        this.otp = otp;
    }

    public void setUserImagePath(String userImagePath) {
        this.userImagePath = userImagePath;
    }

    @Override
    public String toString() {
        // Returns the name, so anything that shows objects through toString, such as an
        // ArrayAdapter, shows the customer name. It returns null when no name is set.
        return getName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no null int, so each nullable Integer is written as a one-byte flag: 0 for
        // null, or 1 followed by the int. The reader checks the same flag.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.id);
        }
        dest.writeString(this.name);
        dest.writeString(this.mobileNo);
        dest.writeString(this.address);
        dest.writeDouble(this.balance);
        if (this.otp == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.otp);
        }
        dest.writeString(this.email);
        dest.writeString(this.userImagePath);
        // The write order is id, name, mobileNo, address, balance, otp, email, userImagePath,
        // accTypeId, dueDate. A new field must be added at the same place here and in the Parcel
        // constructor.
        dest.writeInt(this.accTypeId);
        dest.writeLong(this.dueDate);
    }


    /**
     * Leaves id null, balance at 0.0, accTypeId at 0 and dueDate at 0.
     */
    public CustomerModel(String name, String mobileNo, String address, Integer otp, String email, String userImagePath) {
        this.name = name;
        this.mobileNo = mobileNo;
        this.address = address;
        this.otp = otp;
        this.email = email;
        this.userImagePath = userImagePath;
    }

    public CustomerModel() {

    }

    /**
     * Reads in exactly the order writeToParcel writes. For example, a null otp was written as byte
     * 0 with no int after it, so reading an int there would shift every later field.
     */
    protected CustomerModel(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readInt();
        }
        this.name = in.readString();
        this.mobileNo = in.readString();
        this.address = in.readString();
        this.balance = in.readDouble();
        if (in.readByte() == 0) {
            this.otp = null;
        } else {
            this.otp = in.readInt();
        }
        this.email = in.readString();
        this.userImagePath = in.readString();
        this.accTypeId = in.readInt();
        this.dueDate = in.readLong();
    }

    public static final Creator<CustomerModel> CREATOR = new Creator<CustomerModel>() {
        @Override
        public CustomerModel createFromParcel(Parcel source) {
            return new CustomerModel(source);
        }

        @Override
        public CustomerModel[] newArray(int size) {
            return new CustomerModel[size];
        }
    };
}
