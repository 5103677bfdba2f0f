/*
 * Downloads one URL to a file with a shared OkHttpClient and reports to a DownloadListener,
 * blocking the calling thread. run() creates the Call under the object lock, so a concurrent
 * cancel() either stops it before it starts or cancels the live call. save() streams the body to
 * disk and checks the volatile cancelled flag on each chunk. run() then reports cancellation,
 * failure or success, deleting the file in the first two cases.
 */
package com.melvilia.task.pro.download;

import com.calvirio.jfj.sdk.xutils.common.Callback;
import com.melvilia.task.pro.http.DownloadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadHandler {

    private static final OkHttpClient client = new OkHttpClient();

    // onLoading is called at most this often while bytes come, and once at the end
    private static final long LOADING_INTERVAL = 500;

    private Call call;
    private volatile boolean cancelled;

    public void run(DownloadRequest request, DownloadListener listener) {
        File file = new File(request.saveFilePath);
        Request httpRequest;
        try {
            // A malformed URL makes the builder throw IllegalArgumentException. It is reported as
            // code "-1" before any file is touched.
            httpRequest = new Request.Builder().url(request.url).build();
        } catch (IllegalArgumentException e) {
            listener.onFailure("-1", e.getMessage());
            return;
        }
        synchronized (this) {
            if (cancelled) {
                listener.onCancelled(new Callback.CancelledException("download cancelled"));
                return;
            }
            call = client.newCall(httpRequest);
        }
        String errorCode = null;
        String errorMsg = null;
        Response response = null;
        try {
            response = call.execute();
            if (response.isSuccessful()) {
                save(response.body(), file, listener);
            } else {
                // An HTTP error status is reported with its numeric code as text, such as "404",
                // and the body is not saved.
                errorCode = String.valueOf(response.code());
                errorMsg = response.message();
            }
        } catch (IOException e) {
            // Network errors, and the IOException that save() throws on cancel, both get "-1".
            // Cancellation is told apart afterwards by the flag.
            errorCode = "-1";
            errorMsg = e.getMessage();
        } finally {
            if (response != null) {
                response.close();
            }
        }
        // The flag is checked first, so a cancel wins over the error it caused. A cancel that
        // lands after a complete save still deletes the file and reports cancelled.
        if (cancelled) {
            file.delete();
            listener.onCancelled(new Callback.CancelledException("download cancelled"));
        } else if (errorCode != null) {
            file.delete();
            listener.onFailure(errorCode, errorMsg);
        } else {
            listener.onSuccess(file);
        }
    }

    private void save(ResponseBody body, File file, DownloadListener listener) throws IOException {
        // contentLength() is -1 when the server sends no length. The final report then uses the
        // byte count as the total: 30,000 bytes read reports (30000, 30000).
        long total = body.contentLength();
        long current = 0;
        long lastReport = 0;
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (cancelled) {
                    throw new IOException("download cancelled");
                }
                out.write(buffer, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                // lastReport starts at 0, so the first chunk always reports. Later chunks report
                // only once 500 ms have passed.
                if (now - lastReport >= LOADING_INTERVAL) {
                    lastReport = now;
                    listener.onLoading(total, current, true);
                }
            }
        } finally {
            // Only the output stream is closed here; the body is released when run() closes the
            // response.
            out.close();
        }
        listener.onLoading(total > 0 ? total : current, current, true);
    }

    public void cancel() {
        synchronized (this) {
            cancelled = true;
            if (call != null) {
                call.cancel();
            }
        }
    }
}
