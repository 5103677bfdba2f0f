/*
 * Answers questions about the device's connection, an online-config block list and the heap in
 * use, each as a static call that reads fresh state and caches nothing. Both network checks go
 * through getActiveNetwork, so a missing ConnectivityManager or no active network reads as
 * offline.
 */
package com.melvilia.task.pro.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.melvilia.task.pro.util.SdkUtils;
import com.umeng.commonsdk.framework.UMLogDataProtocol;

import java.util.Arrays;

public class NetworkChecker {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that is present but still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    // the active network's type + 1, 0 when not connected
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // The mobile type is 0, so adding 1 keeps it apart from the 0 that means offline; Wi-Fi,
        // type 1, is returned as 2.
        return info.getType() + 1;
    }

    // The online config's "blocked_types" lists the business types (comma separated) not to upload.
    public static boolean isUploadBlocked(Context context, UMLogDataProtocol.UMBusinessType type) {
        String blocked = SdkUtils.getConfigString(context, "blocked_types", null);
        if (TextUtils.isEmpty(blocked)) {
            return false;
        }
        // Entries are not trimmed, so the match is on whole entries against the enum name: "A,B"
        // blocks B, but "A, B" does not, because of the space.
        return Arrays.asList(blocked.split(",")).contains(type.name());
    }

    // the memory this process's runtime has in use, in bytes
    public static long getUsedMemory(Context context) {
        Runtime runtime = Runtime.getRuntime();
        // This is the heap the runtime has reserved minus the free part of it, not the device's
        // memory.
        return runtime.totalMemory() - runtime.freeMemory();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
