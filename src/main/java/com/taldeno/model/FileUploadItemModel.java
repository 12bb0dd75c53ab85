/*
 * Tracks one file for upload: its name, its bitmap content, and flags for whether it has been
 * uploaded, deleted or is a logo image. It is a mutable bean, and every flag starts false unless a
 * constructor or setter changes it.
 */
package com.taldeno.model;

import android.graphics.Bitmap;

public class FileUploadItemModel {
    private String fileName;
    /**
     * Holds the Bitmap itself, so every instance that is kept alive also keeps that bitmap's pixel
     * data in memory.
     */
    private Bitmap fileData;
    private boolean uploaded;
    private boolean deleted;
    private boolean logoImage;

    public FileUploadItemModel() {
    }

    public Bitmap getFileData() {
        return fileData;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isLogoImage() {
        return logoImage;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setFileData(Bitmap fileData) {
        this.fileData = fileData;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLogoImage(boolean logoImage) {
        this.logoImage = logoImage;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    /**
     * Leaves uploaded, deleted and logoImage false.
     */
    public FileUploadItemModel(String fileName, Bitmap fileData) {
        this.fileName = fileName;
        this.fileData = fileData;
    }

    /**
     * Leaves fileName null, so code that needs a name must call setFileName.
     */
    public FileUploadItemModel(Bitmap fileData, boolean uploaded) {
        this.fileData = fileData;
        this.uploaded = uploaded;
    }
}
