package com.google.api.services.drive;

/**
 * Stand-in for the Drive v3 client's DriveScopes (see Drive): the OAuth scope the app asks for.
 */
public class DriveScopes {

    /** Files this app created or opened. */
    public static final String DRIVE_FILE = "https://www.googleapis.com/auth/drive.file";

    private DriveScopes() {
    }
}
