package com.melvilia.task.pro.upload;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Debug;
import android.os.Process;
import android.text.TextUtils;

import com.melvilia.task.pro.util.SdkUtils;
import com.umeng.commonsdk.framework.UMLogDataProtocol;

import java.util.Arrays;

public class NetworkChecker {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    // the active network's type + 1, 0 when not connected
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() + 1;
    }

    // The online config's "blocked_types" lists the business types (comma separated) not to upload.
    public static boolean isUploadBlocked(Context context, UMLogDataProtocol.UMBusinessType type) {
        String blocked = SdkUtils.getConfigString(context, "blocked_types", null);
        if (TextUtils.isEmpty(blocked)) {
            return false;
        }
        return Arrays.asList(blocked.split(",")).contains(type.name());
    }

    // this process's memory (total PSS) in KB
    public static long readLongValue(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] infos = manager.getProcessMemoryInfo(new int[]{Process.myPid()});
        if (infos == null || infos.length == 0) {
            return 0L;
        }
        return infos[0].getTotalPss();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
