package com.melvilia.task.pro.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.melvilia.task.pro.apk.ApkUtils;
import com.melvilia.task.pro.text.PathUtils;
import com.melvilia.task.pro.http.HttpManagerImpl;
import com.melvilia.task.pro.http.DownloadRequest;
import com.melvilia.task.pro.notification.NotificationBuilder;
import com.melvilia.task.pro.util.DirUtils;
import com.melvilia.task.pro.util.SdkUtils;
import com.melvilia.task.pro.util.SignUtils;
import com.calvirio.jfj.sdk.download.DownloadReceiver;
import com.calvirio.jfj.sdk.xutils.common.Callback;
import com.youzhuanhezi0805.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DownloadManager {

    /**
     * Created lazily by getInstance, which checks again inside a class lock so that concurrent
     * first calls build only one instance.
     */
    public static DownloadManager instance;

    /**
     * Created on the first real download and reused by every later one.
     */
    public Executor executor;

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the caller's listener for each URL. An entry means the URL is in progress, and
     * success, failure and cancel each remove it.
     */
    public Map<String, DownloadListener> taskListeners = new HashMap<>();
    /**
     * Holds the cancel handle returned by the HTTP manager for each URL. onFailure removes the
     * entry.
     */
    public Map<String, Callback.Cancelable> callbacks = new HashMap<>();
    /**
     * Maps each appName to its notification id. Ids are handed out as 1, 2, 3 in first-seen order,
     * so each app keeps updating one notification.
     */
    public Map<String, Integer> notificationIds = new HashMap<>();
    /**
     * Maps each appName to its APK path, recorded at download time and read by deleteApk.
     */
    public Map<String, String> filePaths = new HashMap<>();

    /**
     * Returns null when no listener is registered for the task's URL.
     */
    public DownloadListener getListener(DownloadTask task) {
        if (taskListeners.containsKey(task.downloadUrl)) {
            return taskListeners.get(task.downloadUrl);
        }
        return null;
    }

    /**
     * Built from the download dir, the MD5 of the URL and ".apk". The same URL therefore always
     * maps to the same file, which is what lets download() reuse a file left by an earlier run.
     */
    public String getApkPath(Context context, DownloadTask task) {
        return PathUtils.concat3(DirUtils.getDownloadDir(context),
                SignUtils.md5(task.downloadUrl), ".apk");
    }

    public void download(Context context, DownloadTask task, DownloadListener listener) {
        String url = task.downloadUrl;
        String path = getApkPath(context, task);
        try {
            filePaths.put(task.appName, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the app is already installed, its saved APK is deleted and the app is opened. The
        // listener still gets onSuccess with the computed path even though nothing was downloaded.
        if (ApkUtils.isAppInstalled(
                context, task.appName)) {
            String packageName = task.appName;
            DownloadManager.getInstance().deleteApk(context, packageName);
            ApkUtils.openApp(context, packageName);
            listener.onSuccess(new File(path));
            return;
        }
        // A valid APK left at the path from an earlier download is installed directly, with no
        // network request.
        if (ApkUtils.isApkValid(
                context, path)) {
            ApkUtils.installApk(context, path);
            listener.onSuccess(new File(path));
            return;
        }
        // When the URL is already downloading, no second request starts. The new listener replaces
        // the old one, so the progress that follows reaches the newest caller.
        if (taskListeners.containsKey(url)) {
            taskListeners.remove(url);
            taskListeners.put(url, listener);
            listener.onAlreadyDownloading();
            SdkUtils.showShortToast(context, "\u5f53\u524d\u4efb\u52a1\u6b63\u5728\u4e0b\u8f7d");
            return;
        } else {
            taskListeners.put(url, listener);
        }

        // The file is saved to the per-URL path with autoResume off and autoRename on.
        DownloadRequest downloadRequest = new DownloadRequest(task.downloadUrl, null, null, null);
        downloadRequest.autoResume = false;
        downloadRequest.saveFilePath = path;
        // all downloads share one pool of 20 threads
        if (executor == null) {
            executor = Executors.newFixedThreadPool(20);
        }
        downloadRequest.executor = executor;

        downloadRequest.autoRename = true;
        downloadRequest.requestHandler = new DownloadHandler();

        HttpManagerImpl httpManager = (HttpManagerImpl) SdkUtils.getHttpManager();
        // The internal listener receives the raw callbacks and looks up the caller's listener by
        // URL on every event, so a swap made above takes effect at once.
        DownloadTaskListener downloadTaskListener = new DownloadTaskListener(context, task);
        Callback.Cancelable cancelable =
                httpManager.download(downloadRequest, downloadTaskListener);
        // A handle is kept only when the HTTP manager returns one.
        if (cancelable != null) {
            callbacks.put(task.downloadUrl, cancelable);
        }
    }

    /**
     * Bridges HTTP callbacks to task state, notification updates and the caller's listener. Each
     * download gets its own instance, so the speed sample fields are per download.
     */
    public class DownloadTaskListener extends DownloadListener {
        public Context context;
        /**
         * lastTime and lastLength are the previous time and byte sample used for speed. A lastTime
         * of 0 means no sample has been taken yet.
         */
        public long lastTime;
        public long lastLength;

        public DownloadTaskListener(Context context, DownloadTask task) {
            this.context = context;
            this.task = task;
        }

        public DownloadTask task;

        @Override
        public void onSuccess(File file) {
            // A file that fails the APK check is deleted and reported through onFailure, which
            // marks the task failed. The caller then never sees onSuccess.
            if (ApkUtils.isApkValid(
                    context, file.getAbsolutePath())) {
                ApkUtils.installApk(context, file.getAbsolutePath());
            } else {
                file.delete();
                onFailure("-1", "invalid apk file");
                return;
            }
            DownloadListener listener = getListener(task);
            if (listener != null) {
                listener.onSuccess(file);
            }
            // The status is set before the notification is redrawn so that it shows the finished
            // state. The listener entry is removed last, which frees the URL for a new download.
            task.downloadStatus = 2;
            showNotification(context, task);
            taskListeners.remove(task.downloadUrl);
        }

        @Override
        public void onFailure(String code, String errorMsg) {
            Log.i("json", "download onLoading = "+errorMsg+code);
            DownloadListener listener = getListener(task);
            if (listener != null) {
                listener.onFailure(code, errorMsg);
            }
            // Failure also drops the cancel handle, so a retry of the same URL starts with a fresh
            // request.
            task.downloadStatus = 3;
            showNotification(context, task);
            taskListeners.remove(task.downloadUrl);
            callbacks.remove(task.downloadUrl);
        }

        @Override
        public void onCancelled(Callback.CancelledException e) {
            Log.i("json", "download onCancelled = ");
            DownloadListener listener = getListener(task);
            if (listener != null) {
                listener.onCancelled(e);
            }
            // A cancelled download uses the same failed status, 3, so its notification shows the
            // failure text with a click to retry.
            task.downloadStatus = 3;
            showNotification(context, task);
            taskListeners.remove(task.downloadUrl);
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            Log.i("json", "download onLoading = "+current);
            // The first callback only seeds the sample, so usually no time has passed and the
            // speed reported is 0.
            if (lastTime == 0) {
                lastTime = System.currentTimeMillis();
                lastLength = current;
            }
            long now = System.currentTimeMillis();
            long speed = 0;
            // bytes per second since the previous callback
            if (now - lastTime > 0) {
                // Example: 1,000,000 bytes, then 1,512,000 bytes 500 ms later, gives 512,000 *
                // 1000 / 500 = 1,024,000 bytes per second.
                long loaded = current - lastLength;
                speed = loaded * 1000 / (now - lastTime);
                lastTime = now;
                lastLength = current;
            }
            int progress = 0;
            // An unknown or zero total leaves progress at 0. Otherwise, for example, 512 of 2048
            // bytes gives 25.
            if (total > 0) {
                progress = (int) ((double)current * 100 / total);
            }
            onProgress(progress, speed, current, total);
        }

        @Override
        public void onProgress(int progress, long speed, long current, long total) {
            // Every progress callback sets status 1 and redraws the notification before the
            // caller's listener is told.
            task.downloadProgress = progress;
            task.downloadSpeed = ApkUtils.formatSize(speed);
            task.currentLength = current;
            task.totalLength = total;
            task.downloadStatus = 1;
            DownloadListener listener = getListener(task);
            showNotification(context, task);
            if (listener != null) {
                listener.onProgress(progress, speed, current, total);
            }
        }
    }

    /**
     * Builds a custom notification view for the task's current status and posts it. Any exception
     * is printed and swallowed, so a notification failure never stops the download callbacks.
     */
    public final void showNotification(Context context, DownloadTask task) {
        try {
            Intent intent = new Intent(context, DownloadReceiver.class);
            intent.setAction("com.greendao.action.NOTIFICATION_CLICK");
            intent.putExtra("downloadUrl", task.downloadUrl);
            intent.putExtra("packageName", task.appName);
            intent.putExtra("downloadStatus", task.downloadStatus);
            // Using the URL's hash as the request code gives each download its own PendingIntent.
            // FLAG_UPDATE_CURRENT refreshes its extras with the latest status on every redraw.
            PendingIntent pendingIntent =
                    PendingIntent.getBroadcast(context, task.downloadUrl.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.dy_notification_layout);
            Bitmap iconBitmap = ApkUtils.getAppIcon(context);
            remoteViews.setTextViewText(R.id.name_tv, task.appName);
            remoteViews.setImageViewBitmap(R.id.dy_icon_iv, iconBitmap);
            // status 2: finished, 3: failed, anything else: downloading
            if (task.downloadStatus == 2) {
                remoteViews.setViewVisibility(R.id.dy_progress_bar_layout, View.GONE);
                remoteViews.setViewVisibility(R.id.dy_status_tv, View.VISIBLE);
                remoteViews.setTextViewText(R.id.dy_status_tv, "\u70b9\u51fb\u5b89\u88c5");
            } else if (task.downloadStatus == 3) {
                remoteViews.setViewVisibility(R.id.dy_progress_bar_layout, View.GONE);
                remoteViews.setViewVisibility(R.id.dy_status_tv, View.VISIBLE);
                remoteViews.setTextViewText(R.id.dy_status_tv, "\u4e0b\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u8bd5");
            } else {
                remoteViews.setViewVisibility(R.id.dy_status_tv, View.GONE);
                remoteViews.setViewVisibility(R.id.dy_progress_bar_layout, View.VISIBLE);
                remoteViews.setTextViewText(R.id.dy_speed_tv, task.downloadSpeed);
                remoteViews.setTextViewText(R.id.dy_current_length_tv,
                        String.format("%s/%s",
                                ApkUtils.formatSize(task.currentLength), ApkUtils.formatSize(task.totalLength)));
            }
            // The progress bar is set in every state, even when its layout is hidden.
            remoteViews.setProgressBar(R.id.dy_progress_bar, 100, task.downloadProgress, false);

            NotificationBuilder builder =
                    new NotificationBuilder(context, "douyou");
            builder.notification.icon = R.drawable.dy_small_icon;
            Notification notification = builder.notification;
            notification.when = System.currentTimeMillis();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // ticker text is capped at 5120 characters
            CharSequence ticker = task.appName;
            notification.tickerText = ticker != null && ticker.length() > 5120
                    ? ticker.subSequence(0, 5120) : ticker;
            notification.defaults = 8;
            builder.contentIntent = pendingIntent;
            notification.contentView = remoteViews;
            Notification builtNotification = builder.build();
            int notificationId;
            // On Android O and later, posting requires a channel. Creating one with an id that
            // already exists is allowed, so doing this on every update still leaves a single
            // "douyou" channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("douyou",
                        task.appName,
                        NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);
            }
            // Reuses the app's id so that each update replaces the same notification rather than
            // adding a new one.
            if (notificationIds.containsKey(task.appName)) {
                notificationId = notificationIds.get(task.appName);
            } else {
                int size = notificationIds.size() + 1;
                notificationIds.put(task.appName, size);
                notificationId = size;
            }
            notificationManager.notify(notificationId, builtNotification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the stored APK only once the app is installed. The path entry is removed at that
     * point, so later calls return early.
     */
    public void deleteApk(Context context, String packageName) {
        try {
            String path = getInstance().filePaths.get(packageName);
            if (TextUtils.isEmpty(path)) {
                return;
            }
            if (ApkUtils.isAppInstalled(
                    context, packageName)) {
                getInstance().filePaths.remove(packageName);
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                    SdkUtils.showShortToast(context, "\u5b89\u88c5\u5305\u5df2\u5220\u9664");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the APK if the app is installed, then returns whether ApkUtils.openApp reported
     * success in opening the app.
     */
    public boolean removeDownload(Context context, String packageName) {
        getInstance().deleteApk(context, packageName);
        return ApkUtils.openApp(context, packageName);
    }
}
