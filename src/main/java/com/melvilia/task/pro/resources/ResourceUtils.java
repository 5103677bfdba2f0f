/*
 * Static shortcuts to ContextCompat: checkPermission returns PERMISSION_GRANTED or
 * PERMISSION_DENIED, and getColor resolves a colour resource id to an ARGB int.
 */
package com.melvilia.task.pro.resources;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class ResourceUtils {

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
