/*
 * Keeps only six fields with chained setters; the real model class has many more Drive fields and
 * extends GenericJson, unlike this plain class.
 */
package com.google.api.services.drive.model;

import com.google.api.client.util.DateTime;

/**
 * Stand-in for the Drive v3 client's File metadata (see com.google.api.services.drive.Drive):
 * id, name, MIME type, parents and created/modified time, with the real chained setters.
 */
public class File {

    private String id;
    private String name;
    private String mimeType;
    private java.util.List<String> parents;
    private DateTime createdTime;
    private DateTime modifiedTime;

    public String getId() {
        return id;
    }

    public File setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public File setName(String name) {
        this.name = name;
        return this;
    }

    public String getMimeType() {
        return mimeType;
    }

    public File setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public java.util.List<String> getParents() {
        return parents;
    }

    public File setParents(java.util.List<String> parents) {
        this.parents = parents;
        return this;
    }

    public DateTime getCreatedTime() {
        return createdTime;
    }

    public File setCreatedTime(DateTime createdTime) {
        this.createdTime = createdTime;
        return this;
    }

    public DateTime getModifiedTime() {
        return modifiedTime;
    }

    public File setModifiedTime(DateTime modifiedTime) {
        this.modifiedTime = modifiedTime;
        return this;
    }

    @Override
    public String toString() {
        return "File{id=" + id + ", name=" + name + ", mimeType=" + mimeType + ", parents=" + parents
                + ", createdTime=" + createdTime + ", modifiedTime=" + modifiedTime + "}";
    }
}
