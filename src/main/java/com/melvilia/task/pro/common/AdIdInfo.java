package com.melvilia.task.pro.common;

// The advertising id and whether the user limited ad tracking.
public class AdIdInfo {

    public String id;
    public boolean limited;

    /**
     * Values are stored as given, with no checking.
     */
    public AdIdInfo(String id, boolean limited) {
        this.id = id;
        this.limited = limited;
    }
}
