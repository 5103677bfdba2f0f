/*
 * Empty class; StatsInitializer creates one and stores it in SdkUtils.
 */
package com.melvilia.task.pro.store;

public class StatsStore {
}
