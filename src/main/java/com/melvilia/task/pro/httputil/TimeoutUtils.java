package com.melvilia.task.pro.httputil;

import java.util.concurrent.TimeUnit;

public class TimeoutUtils {

    // A timeout in milliseconds as okhttp takes it: not negative, at most Integer.MAX_VALUE ms.
    public static int checkTimeout(String name, long duration, TimeUnit unit) {
        if (duration < 0) {
            throw new IllegalArgumentException(name + " < 0");
        }
        // toMillis saturates at Long.MAX_VALUE instead of overflowing, so a huge duration still
        // reaches the size check.
        long millis = unit.toMillis(duration);
        if (millis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(name + " too large.");
        }
        return (int) millis;
    }
}
