/*
 * Installs a new CacheStore as SdkUtils' shared cache store, replacing any earlier one.
 */
package com.melvilia.task.pro.cache;

import com.melvilia.task.pro.store.CacheStore;
import com.melvilia.task.pro.util.SdkUtils;

public class CacheInitializer {

    public static void initialize() {
        SdkUtils.cacheStore = new CacheStore();
    }
}
