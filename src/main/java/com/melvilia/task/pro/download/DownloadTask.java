package com.melvilia.task.pro.download;

/**
 * A plain holder; DownloadReceiver fills url, appName and status from the notification's extras.
 */
public class DownloadTask {

    public String downloadUrl;
    // package name of the app being downloaded, also the notification's title
    public String appName;
    // 1: downloading, 2: finished, 3: failed
    public int downloadStatus;
    public int downloadProgress;
    public String downloadSpeed;
    public long currentLength;
    public long totalLength;
}
