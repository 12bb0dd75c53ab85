/*
 * Holds a user profile keyed by an id: user name, business name, mobile number, address and an
 * image as raw bytes. It is a mutable bean with no validation.
 */
package com.taldeno.model;

public class ProfileModel {

    /**
     * The fields are package-private, so any class in com.taldeno.model can read and write them
     * directly without going through the setters.
     */
    Integer id;

    String userName;

    String businessName;

    String mobileNumber;

    String address;

    byte[] userImage;

    /**
     * Takes id as a primitive int that is boxed into the Integer field, so this constructor never
     * leaves id null. The no-argument constructor does leave it null.
     */
    public ProfileModel(int id, String userName, String businessName, String mobileNumber, String address, byte[] userImage) {
        this.id = id;
        this.userName = userName;
        this.businessName = businessName;
        this.mobileNumber = mobileNumber;
        this.address = address;
        this.userImage = userImage;
    }

    public ProfileModel() {
    }

    public String getAddress() {
        return address;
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

    /**
     * Returns the stored array itself, so modifying it changes this profile's image.
     */
    public byte[] getUserImage() {
        return userImage;
    }

    public String getUserName() {
        return userName;
    }

    public void setAddress(String address) {
        this.address = address;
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
}
