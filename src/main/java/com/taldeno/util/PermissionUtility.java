/*
 * Each single-permission check passes its own request code into checkPermission, while
 * grandAllPermission builds a list and sends one combined request under REQUEST_ALL_PERMISSION.
 * Grant state is read through ContextCompat and requests go through ActivityCompat, so nothing is
 * kept between calls. The notification check returns true at once below API 33, and the combined
 * list leaves that permission out under the same version test.
 */
package com.taldeno.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks. Each check returns true when the permission is already granted;
 * otherwise it asks for it and returns false, so the caller's action runs on the next tap.
 * No screen handles onRequestPermissionsResult, so the request codes are informational only.
 */
public class PermissionUtility {

    /**
     * The codes are distinct so a result callback could tell the requests apart; 100 marks the
     * combined request.
     */
    public static final int REQUEST_ALL_PERMISSION = 100;
    public static final int REQUEST_EXTERNAL_READ = 101;
    public static final int REQUEST_EXTERNAL_WRITE = 102;
    public static final int REQUEST_CAMERA = 103;
    public static final int REQUEST_READ_CONTACTS = 104;
    public static final int REQUEST_POST_NOTIFICATIONS = 105;

    public static boolean checkExternalReadPermission(Context context, Activity activity) {
        return checkPermission(context, activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                REQUEST_EXTERNAL_READ);
    }

    public static boolean checkExternalWritePermission(Context context, Activity activity) {
        return checkPermission(context, activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                REQUEST_EXTERNAL_WRITE);
    }

    public static boolean checkCameraPermission(Context context, Activity activity) {
        return checkPermission(context, activity, Manifest.permission.CAMERA, REQUEST_CAMERA);
    }

    public static boolean checkReadContactPermission(Context context, Activity activity) {
        return checkPermission(context, activity, Manifest.permission.READ_CONTACTS,
                REQUEST_READ_CONTACTS);
    }

    /**
     * Notifications need a runtime grant only from Android 13 (API 33) on.
     */
    public static boolean checkPushNotificationPermission(Context context, Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        return checkPermission(context, activity, Manifest.permission.POST_NOTIFICATIONS,
                REQUEST_POST_NOTIFICATIONS);
    }

    /**
     * Asks at once for every runtime permission of the manifest that is not granted yet.
     */
    public static void grandAllPermission(Activity activity) {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.READ_CONTACTS);
        // POST_NOTIFICATIONS is a runtime permission only from API 33, which is why
        // checkPushNotificationPermission returns early below that version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS);
        }

        // Only permissions not yet granted are requested, so when all are granted no request is
        // made and no dialog appears.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // The request is skipped when nothing is missing; with, say, CAMERA and READ_CONTACTS
        // missing, it holds just those two.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]),
                    REQUEST_ALL_PERMISSION);
        }
    }

    /**
     * Grant state is read through context, while the request needs activity because the activity
     * shows the system dialog.
     */
    private static boolean checkPermission(Context context, Activity activity, String permission,
                                           int requestCode) {
        if (ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The dialog does not block, so false comes back before the user answers; true is returned
        // only on a later call made after the grant.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
