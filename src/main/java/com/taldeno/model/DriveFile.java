/*
 * Pairs a Google Drive API File with a display name and a date. Its fields are set only in the
 * constructor, and toString returns the display name, so widgets that show objects through
 * toString show that name.
 */
package com.taldeno.model;

import com.google.api.services.drive.model.File;

public class DriveFile
{
    private String displayName;
    private File file;
    private Long date;

    public DriveFile(String displayName, File file, Long date)
    {
        this.displayName = displayName;
        this.file = file;
        this.date = date;
    }

    public Long getDate()
    {
        return date;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public File getFile()
    {
        return file;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

}
