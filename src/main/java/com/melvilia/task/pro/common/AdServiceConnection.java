package com.melvilia.task.pro.common;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

// Hands the bound advertising-id service's binder to a thread waiting in getBinder() (never the main thread).
public class AdServiceConnection implements ServiceConnection {

    /**
     * Capacity 1: while one binder is still queued, offer drops a second one.
     */
    private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);
    private final long timeoutMs;

    // timeoutMs: how long getBinder() waits; null: 10 s.
    public AdServiceConnection(Long timeoutMs) {
        this.timeoutMs = timeoutMs != null ? timeoutMs : 10000L;
    }

    public IBinder getBinder() throws InterruptedException, TimeoutException {
        // This blocks up to timeoutMs, and onServiceConnected is delivered on the main thread.
        // Polling removes the binder, so a second call waits again.
        IBinder binder = queue.poll(timeoutMs, TimeUnit.MILLISECONDS);
        if (binder == null) {
            throw new TimeoutException("Timed out waiting for the advertising id service");
        }
        return binder;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        queue.offer(service);
    }

    /**
     * Nothing is removed on disconnect, so a binder still in the queue may be dead.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
