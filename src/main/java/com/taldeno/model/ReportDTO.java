/*
 * Describes one report entry as an int title, a type string and a Class object, with plain getters
 * and setters.
 */
package com.taldeno.model;

public class ReportDTO {

    /**
     * reportTittle holds an int, not a String, and its getter and setter keep this same spelling.
     */
    private int reportTittle;
    private String reportType;
    /**
     * This is a raw Class type, so any class can be stored and no generic type check applies to
     * it.
     */
    private Class reportClass;

    public ReportDTO() {
    }

    public Class getReportClass() {
        return reportClass;
    }

    public int getReportTittle() {
        return reportTittle;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportClass(Class reportClass) {
        this.reportClass = reportClass;
    }

    public void setReportTittle(int reportTittle) {
        this.reportTittle = reportTittle;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public ReportDTO(int reportTittle, String reportType, Class reportClass) {
        this.reportTittle = reportTittle;
        this.reportType = reportType;
        this.reportClass = reportClass;
    }
}
