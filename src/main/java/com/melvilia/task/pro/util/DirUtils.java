/*
 * Returns a download directory path, preferring app-specific external storage and falling back to
 * a "download" folder under internal files.
 */
package com.melvilia.task.pro.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DirUtils {

    public static String getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // The fallback is taken when external storage is absent (null) or its directory can't be
        // created.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = new File(context.getFilesDir(), "download");
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        // The trailing slash lets callers append a file name directly.
        return dir.getAbsolutePath() + "/";
    }
}
