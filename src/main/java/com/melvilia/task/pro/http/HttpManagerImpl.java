/*
 * Starts a download on the request's own executor and returns at once with a Cancelable that
 * forwards to the same DownloadHandler.
 */
package com.melvilia.task.pro.http;

import com.calvirio.jfj.sdk.xutils.common.Callback;
import com.melvilia.task.pro.download.DownloadHandler;
import com.melvilia.task.pro.download.DownloadListener;

public class HttpManagerImpl implements HttpManager {

    public Callback.Cancelable download(final DownloadRequest request, final DownloadListener listener) {
        // Captured once, so cancel() reaches the handler that was started even if
        // request.requestHandler is replaced later.
        final DownloadHandler handler = request.requestHandler;
        request.executor.execute(new Runnable() {
            @Override
            public void run() {
                handler.run(request, listener);
            }
        });
        return new Callback.Cancelable() {
            @Override
            public void cancel() {
                handler.cancel();
            }
        };
    }
}
