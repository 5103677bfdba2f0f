/*
 * Static string get and put over one private SharedPreferences file, opened from AdApp.appContext
 * on every call, so that context must be set before any use.
 */
package com.melvilia.task.pro.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvirio.shuwukong.AdApp;

public class PreferenceUtils {

    private static final String PREFS_NAME = "app_prefs";

    private static SharedPreferences getPreferences() {
        return AdApp.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return getPreferences().getString(key, def);
    }

    public static void putString(String key, String value) {
        // commit writes synchronously, blocking the calling thread until the file is written.
        getPreferences().edit().putString(key, value).commit();
    }
}
