/*
 * Lazily creates one process-wide holder of the private "online_config" preferences, built from
 * the application context. getInstance is synchronized, so concurrent first calls create only one
 * instance.
 */
package com.melvilia.task.pro.envelope;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigManager {

    private static ConfigManager instance;

    // the online config
    public SharedPreferences configStore;

    private ConfigManager(Context context) {
        configStore = context.getSharedPreferences("online_config", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context.getApplicationContext());
        }
        return instance;
    }
}
