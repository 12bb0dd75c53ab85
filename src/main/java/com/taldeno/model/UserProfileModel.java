/*
 * Plain holder for the user's profile: name, business name, mobile number, address, bank details
 * and an image as raw bytes, with one getter and setter per field.
 */
package com.taldeno.model;

public class UserProfileModel {

    /**
     * Boxed, but the full constructor takes an int, so only the no-arg constructor or setId can
     * leave it null.
     */
    private Integer id;

    private String userName;

    private String businessName;

    private String mobileNumber;

    private String address;

    /**
     * The array is stored and returned as the same reference with no copy, so changes a caller
     * makes to it show through this object.
     */
    private byte[] userImage;

    private String bankDetail;

    public UserProfileModel(int id, String userName, String businessName, String mobileNumber, String address, byte[] userImage, String bankDetail) {
        this.id = id;
        this.userName = userName;
        this.businessName = businessName;
        this.mobileNumber = mobileNumber;
        this.address = address;
        this.userImage = userImage;
        this.bankDetail = bankDetail;
    }

    public String getAddress() {
        return address;
    }

    public String getBankDetail() {
        return bankDetail;
    }

    public String getBusinessName() {
        return businessName;
    }

    public Integer getId() {
        return id;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public byte[] getUserImage() {
        return userImage;
    }

    public String getUserName() {
        return userName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBankDetail(String bankDetail) {
        this.bankDetail = bankDetail;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setUserImage(byte[] userImage) {
        this.userImage = userImage;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Leaves every field null.
     */
    public UserProfileModel(){}
}
