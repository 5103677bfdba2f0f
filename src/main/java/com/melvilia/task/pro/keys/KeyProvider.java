/*
 * Reads one application-level meta-data value from the manifest through the PackageManager.
 */
package com.melvilia.task.pro.keys;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class KeyProvider {

    // The APP_KEY meta-data of the application in the manifest.
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Any value type is accepted and turned into text by toString, so a numeric
                // meta-data value comes back as its decimal digits.
                Object key = info.metaData.get("APP_KEY");
                if (key != null) {
                    return key.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // null when there is no meta-data bundle, no APP_KEY entry, or the package lookup fails.
        return null;
    }
}
