package com.melvilia.task.pro.envelope;

import android.content.Context;
import android.provider.Settings;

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
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        idTracking = new j(androidId, System.currentTimeMillis());
    }

    public j getIdTracking() {
        return idTracking;
    }
}
