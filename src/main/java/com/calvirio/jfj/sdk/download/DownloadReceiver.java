/*
 * Rebuilds a DownloadTask from the broadcast's downloadUrl, packageName and downloadStatus extras
 * and hands it to the shared DownloadManager. For a finished download it skips installing when the
 * package is already present and has the manager remove the download instead. Otherwise it prefers
 * the manager's stored path and only asks the manager for a path when none is stored and a URL is
 * known. A retry needs a URL and uses a listener that ignores every callback.
 */
package com.calvirio.jfj.sdk.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvilia.task.pro.apk.ApkUtils;
import com.melvilia.task.pro.download.DownloadListener;
import com.melvilia.task.pro.download.DownloadManager;
import com.melvilia.task.pro.download.DownloadTask;

// Handles a tap on the download notification: status 2 (finished) installs, status 3 (failed) downloads again.
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Context appContext = context.getApplicationContext();
        DownloadTask task = new DownloadTask();
        task.downloadUrl = intent.getStringExtra("downloadUrl");
        task.appName = intent.getStringExtra("packageName");
        // A missing status reads as 0, which matches neither branch, so the tap then does nothing.
        task.downloadStatus = intent.getIntExtra("downloadStatus", 0);
        DownloadManager manager = DownloadManager.getInstance();
        if (task.downloadStatus == 2) {
            if (ApkUtils.isAppInstalled(appContext, task.appName)) {
                manager.removeDownload(appContext, task.appName);
                return;
            }
            String path = manager.filePaths.get(task.appName);
            if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(task.downloadUrl)) {
                path = manager.getApkPath(appContext, task);
            }
            if (!TextUtils.isEmpty(path)) {
                ApkUtils.installApk(appContext, path);
            }
        } else if (task.downloadStatus == 3) {
            if (TextUtils.isEmpty(task.downloadUrl)) {
                return;
            }
            manager.download(appContext, task, new DownloadListener() {
            });
        }
    }
}
