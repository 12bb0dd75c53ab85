/*
 * Holds metadata for one Google Drive file as a mutable bean: id, name, size, created and modified
 * times as the Google API client DateTime type, and a starred flag.
 */
package com.taldeno.model;

import com.google.api.client.util.DateTime;

public class GoogleDriveFileHolder {
    private String id;
    private String name;
    /**
     * size is a primitive long that reads 0 when unset. starred is a boxed Boolean that can be
     * null, so it must be checked before it is unboxed.
     */
    private long size;
    private DateTime modifiedTime;
    private DateTime createdTime;
    private Boolean starred;

    public DateTime getCreatedTime() {
        return createdTime;
    }

    public String getId() {
        return id;
    }

    public DateTime getModifiedTime() {
        return modifiedTime;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public Boolean getStarred() {
        return starred;
    }

    public void setCreatedTime(DateTime createdTime) {
        this.createdTime = createdTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModifiedTime(DateTime modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStarred(Boolean starred) {
        this.starred = starred;
    }
}
