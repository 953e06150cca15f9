package com.fenlenor.kapishgroup.apphelper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and requests the camera and storage permissions the profile photo needs. The answer to a
 * request goes to the activity's onRequestPermissionsResult with the caller's request code.
 */
public class CheckAppPermission {
    private Activity activity;

    /**
     * Checks are made against this activity, and request answers come back to it.
     */
    public CheckAppPermission(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reports the current grant only; it never asks the user.
     */
    public boolean checkPermissionForCamera() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reports the current grant only; it never asks the user.
     */
    public boolean checkPermissionForReadExternalStorage() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    // Asks for both, since the callers go ahead only when both are granted
    public void requestPermissionForReadExternalStoragee(int requestCode) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                requestCode);
    }
}
