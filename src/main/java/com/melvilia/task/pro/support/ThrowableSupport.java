/*
 * Shared instance that forwards to Throwable.addSuppressed, attaching exception to cause's
 * suppressed list.
 */
package com.melvilia.task.pro.support;

public class ThrowableSupport {

    public static ThrowableSupport implementations = new ThrowableSupport();

    public void addSuppressed(Throwable cause, Throwable exception) {
        cause.addSuppressed(exception);
    }
}
