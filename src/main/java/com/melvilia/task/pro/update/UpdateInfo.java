package com.melvilia.task.pro.update;

/**
 * What an update dialog shows and downloads; updateType 1 hides the pass button.
 */
public class UpdateInfo {

    public String versionName;
    public String content;
    // 1: forced update, the dialog cannot be passed
    public int updateType;
    public String downloadUrl;
}
