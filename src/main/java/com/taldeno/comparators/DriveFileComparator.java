/*
 * Orders DriveFile objects oldest first by comparing their dates with the date type's compareTo.
 */
package com.taldeno.comparators;

import com.taldeno.model.DriveFile;

import java.util.Comparator;

public class DriveFileComparator implements Comparator<DriveFile> {
    @Override
    public int compare(DriveFile o1, DriveFile o2) {
        return o1.getDate().compareTo(o2.getDate());
    }
}
