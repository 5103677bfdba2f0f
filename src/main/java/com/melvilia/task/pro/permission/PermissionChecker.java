/*
 * Lazily created singleton, through the Holder class, that reports whether the app holds the
 * INTERNET permission.
 */
package com.melvilia.task.pro.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.melvilia.task.pro.resources.ResourceUtils;

public class PermissionChecker {

    public static class Holder {
        public static final PermissionChecker INSTANCE = new PermissionChecker();
    }

    public boolean isAllowed(Context context) {
        // INTERNET is a normal permission, so it counts as granted whenever the manifest declares
        // it.
        return ResourceUtils.checkPermission(context, Manifest.permission.INTERNET)
                == PackageManager.PERMISSION_GRANTED;
    }
}
