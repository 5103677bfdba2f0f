/*
 * Starts the update download when the update button is clicked and mirrors its progress in the
 * UpdateDialog. The click swaps the button row for a progress row and hands a DownloadTask to
 * DownloadManager; each listener callback is posted to the main looper before touching views. A
 * failure or a missing file restores the button row for another try.
 */
package com.melvilia.task.pro.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.melvilia.task.pro.download.DownloadListener;
import com.melvilia.task.pro.download.DownloadManager;
import com.melvilia.task.pro.download.DownloadTask;

import java.io.File;

public class UpdateClickListener implements View.OnClickListener {

    public UpdateDialog dialog;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread the
     * download calls back on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UpdateClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The application context is handed on so the download does not hold the dialog's
        // activity.
        Context context = dialog.getContext().getApplicationContext();
        dialog.updateButtonLayout.setVisibility(View.GONE);
        dialog.progressBarLayout.setVisibility(View.VISIBLE);
        // Reset to 0 so a retry after a failure starts the bar and text from zero.
        dialog.progressBar.setProgress(0);
        dialog.statusText.setText("\u6b63\u5728\u4e0b\u8f7d 0%");

        DownloadTask task = new DownloadTask();
        task.downloadUrl = dialog.updateInfo.downloadUrl;
        // the app's own name: its package name would always count as installed, and nothing would be downloaded
        task.appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        // DownloadManager installs the file when it is done
        DownloadManager.getInstance().download(context, task, new DownloadListener() {
            @Override
            public void onProgress(final int progress, long speed, long current, long total) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // progress is a percentage, shown both on the bar and in the status text.
                        dialog.progressBar.setProgress(progress);
                        dialog.statusText.setText("\u6b63\u5728\u4e0b\u8f7d " + progress + "%");
                    }
                });
            }

            @Override
            public void onSuccess(final File file) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The file is checked on the UI thread; a success report with no file on
                        // disk is treated as a failure.
                        if (file.exists()) {
                            dialog.progressBar.setProgress(100);
                            dialog.statusText.setText("\u4e0b\u8f7d\u5b8c\u6210\uff0c\u6b63\u5728\u5b89\u88c5");
                        } else {
                            showFailure();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String code, String msg) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showFailure();
                    }
                });
            }
        });
    }

    // the update button comes back so the download can be tried again
    private void showFailure() {
        dialog.statusText.setText("\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
        // The progress row stays visible with the failure text beside the restored button.
        dialog.updateButtonLayout.setVisibility(View.VISIBLE);
    }
}
