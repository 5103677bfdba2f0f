package com.melvilia.task.pro.http;

import com.melvilia.task.pro.download.DownloadHandler;

import java.util.concurrent.Executor;

public class DownloadRequest {

    public String url;
    /**
     * None of these fields is set by the constructor; they keep their defaults until assigned.
     */
    public boolean autoResume;
    public String saveFilePath;
    public Executor executor;
    public boolean autoRename;
    public DownloadHandler requestHandler;

    // the three other arguments are passed as null by every caller and are not used
    public DownloadRequest(String url, Object unusedA, Object unusedB, Object unusedC) {
        this.url = url;
    }
}
