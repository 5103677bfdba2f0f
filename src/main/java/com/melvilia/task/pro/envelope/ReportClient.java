/*
 * Lazily created singleton, bound to the application context, that holds a j built from the
 * Android id and the current time. refresh() replaces that value, and getIdTracking() returns the
 * latest one, or null until refresh() first runs.
 */
package com.melvilia.task.pro.envelope;

import android.content.Context;

import com.melvilia.task.pro.util.SdkUtils;
import com.umeng.commonsdk.proguard.j;

public class ReportClient {

    private static ReportClient instance;

    private Context context;
    private j idTracking;

    private ReportClient(Context context) {
        this.context = context;
    }

    public static synchronized ReportClient getInstance(Context context) {
        if (instance == null) {
            instance = new ReportClient(context.getApplicationContext());
        }
        return instance;
    }

    public void refresh() {
        idTracking = new j(SdkUtils.getAndroidId(context), System.currentTimeMillis());
    }

    public j getIdTracking() {
        return idTracking;
    }
}
