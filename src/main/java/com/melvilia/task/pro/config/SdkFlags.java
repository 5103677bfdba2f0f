/*
 * Holds one global on/off switch as a static field, false until something sets it.
 */
package com.melvilia.task.pro.config;

public class SdkFlags {
    public static boolean enabled;
}
