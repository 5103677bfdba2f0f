/*
 * Groups the handle used to cancel a running task with the exception that listeners receive when a
 * task is cancelled.
 */
package com.calvirio.jfj.sdk.xutils.common;

public interface Callback {

    // handle of a running task
    interface Cancelable {
        void cancel();
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String message) {
            super(message);
        }
    }
}
