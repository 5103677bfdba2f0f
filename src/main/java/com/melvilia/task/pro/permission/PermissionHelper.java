/*
 * Static wrapper over ActivityCompat.requestPermissions; the answer arrives in the activity's
 * onRequestPermissionsResult with the same requestCode.
 */
package com.melvilia.task.pro.permission;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class PermissionHelper {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
