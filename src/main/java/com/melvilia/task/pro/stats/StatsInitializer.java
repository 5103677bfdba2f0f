/*
 * Installs a fresh StatsStore into SdkUtils.statsStore; each call replaces the previous instance.
 */
package com.melvilia.task.pro.stats;

import com.melvilia.task.pro.store.StatsStore;
import com.melvilia.task.pro.util.SdkUtils;

public class StatsInitializer {

    public static void initialize() {
        SdkUtils.statsStore = new StatsStore();
    }
}
