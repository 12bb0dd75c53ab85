package com.google.api.services.drive.model;

/**
 * Stand-in for the Drive v3 client's FileList (see com.google.api.services.drive.Drive): one page
 * of a files().list() answer. The stand-in answers in a single page, so nextPageToken is null.
 */
public class FileList {

    private java.util.List<File> files;
    private String nextPageToken;

    public java.util.List<File> getFiles() {
        return files;
    }

    public FileList setFiles(java.util.List<File> files) {
        this.files = files;
        return this;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public FileList setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
        return this;
    }
}
