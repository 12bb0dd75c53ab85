/*
 * Collects the details used for a PDF report as a mutable bean: company name, mobile number,
 * address, report name, report time as text, and a user image as raw bytes.
 */
package com.taldeno.model;

public class PdfReportDTO {

    private String companyName;
    private String mobileNo;
    private String reportName;
    /**
     * reportTime is a String, so any formatting of the time must happen before it is set.
     */
    private String reportTime;
    /**
     * The byte array is stored and returned as the same reference, so changing it after
     * setUserImage also changes what getUserImage returns.
     */
    private byte[] userImage;
    private String address;

    public PdfReportDTO() {
    }

    public String getAddress() {
        return address;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getReportName() {
        return reportName;
    }

    public String getReportTime() {
        return reportTime;
    }

    public byte[] getUserImage() {
        return userImage;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public void setUserImage(byte[] userImage) {
        this.userImage = userImage;
    }

    /**
     * The parameter order differs from the field order: address comes last, after userImage. Both
     * are easy to swap with mobileNo because several neighbours are also Strings.
     */
    public PdfReportDTO(String companyName, String mobileNo, String reportName, String reportTime, byte[] userImage, String address) {
        this.companyName = companyName;
        this.mobileNo = mobileNo;
        this.reportName = reportName;
        this.reportTime = reportTime;
        this.userImage = userImage;
        this.address = address;
    }
}
