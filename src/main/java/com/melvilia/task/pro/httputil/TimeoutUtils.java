package com.melvilia.task.pro.httputil;

import java.util.concurrent.TimeUnit;

public class TimeoutUtils {

    // A timeout in milliseconds as okhttp takes it: not negative, at most Integer.MAX_VALUE ms,
    // and a positive duration may not round down to 0 (0 means "no timeout").
    public static int checkTimeout(String name, long duration, TimeUnit unit) {
        if (duration < 0) {
            throw new IllegalArgumentException(name + " < 0");
        }
        long millis = unit.toMillis(duration);
        if (millis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(name + " too large.");
        }
        if (millis == 0 && duration > 0) {
            throw new IllegalArgumentException(name + " too small.");
        }
        return (int) millis;
    }
}
