package com.taldeno.helper;

import com.google.api.services.drive.Drive;

/**
 * Holds the Drive client of the signed-in account. The backup screens only construct it; the
 * Drive calls themselves are made by BackupRestoreUtil.
 */
public class DriveServiceHelper {

    private final Drive driveService;

    public DriveServiceHelper(Drive driveService) {
        this.driveService = driveService;
    }
}
