/*
 * Holds the SDK's parameters in one lazily created, process-wide instance whose public fields
 * callers set directly; getInstance is synchronized, but the fields are read and written without
 * locking.
 */
package com.melvilia.task.pro.util;

import android.content.Context;

public class SdkSettings {

    private static SdkSettings instance;

    public Context context;
    public String mediaId;
    public String userId;
    public String taskId;
    // -1 means unset; buildSignedUrl then reads the stored "task_type".
    public int taskType = -1;
    public String channel;
    public String extra;
    public String secret;

    public static synchronized SdkSettings getInstance() {
        if (instance == null) {
            instance = new SdkSettings();
        }
        return instance;
    }
}
