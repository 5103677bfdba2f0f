/*
 * Base for download callbacks, with every method a no-op, so callers override only what they need.
 * DownloadHandler calls onLoading, onSuccess, onFailure and onCancelled.
 */
package com.melvilia.task.pro.download;

import com.calvirio.jfj.sdk.xutils.common.Callback;

import java.io.File;

public abstract class DownloadListener {

    public void onSuccess(File file) {
    }

    public void onFailure(String code, String msg) {
    }

    public void onCancelled(Callback.CancelledException e) {
    }

    public void onLoading(long total, long current, boolean isDownloading) {
    }

    public void onProgress(int progress, long speed, long current, long total) {
    }

    public void onAlreadyDownloading() {
    }
}
