/*
 * Sends queued envelope files to the report server on a dedicated background thread and backs off
 * after a failure. A 273 message on uploadHandler runs sendEnvelopes, which posts each file in the
 * envelopes directory and deletes it once the server accepts it. The first failed or erroring send
 * stores a next-upload time in preferences and stops the pass. Until that time passes, isDelayed
 * makes the handler drop further 273 messages, so the remaining files wait for a later trigger.
 */
package com.melvilia.task.pro.upload;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.calvirio.shuwukong.AdApp;
import com.melvilia.task.pro.util.SdkUtils;
import com.youzhuanhezi0805.R;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadScheduler {

    // after a failed send, uploads and new packets wait this long
    private static final long RETRY_DELAY = 30 * 1000L;

    /**
     * One client serves all sends, and each call runs synchronously on the handler thread.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static boolean uploadEnabled = true;

    public static Handler uploadHandler;

    static {
        // The thread is started in the static initializer, so the handler can take messages once
        // the class is loaded, and network calls stay off the main thread.
        HandlerThread thread = new HandlerThread("envelope-upload");
        thread.start();
        uploadHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A 273 that arrives inside the delay window is dropped, not queued, so another
                // message must be sent after the window ends.
                if (msg.what == 273 && AdApp.appContext != null && !isDelayed()) {
                    sendEnvelopes(AdApp.appContext);
                }
            }
        };
    }

    // Uploads wait while a failed send's delay window lasts.
    public static boolean isDelayed() {
        return getDelayTime() > 0;
    }

    // time left until the stored next upload time, 0 when not delayed
    public static long getDelayTime() {
        if (AdApp.appContext == null) {
            return 0L;
        }
        long next = SdkUtils.getUmengPrefs(AdApp.appContext).getLong("next_upload_time", 0L);
        // The result is clamped at 0, so a past or missing time reads as not delayed; a stored
        // time 10 s ahead gives 10000, and one 5 s behind gives 0.
        return Math.max(0L, next - System.currentTimeMillis());
    }

    // Sends each envelope that ReportHelper.writeEnvelope wrote, deleting the ones the server took.
    private static void sendEnvelopes(Context context) {
        // listFiles returns null when the directory is missing or unreadable, which is treated as
        // nothing to send.
        File[] files = new File(context.getFilesDir(), "envelopes").listFiles();
        if (files == null) {
            return;
        }
        // The URL comes from config and falls back to the bundled resource string.
        String url = SdkUtils.getStringConfig(context, "report_url", context.getString(R.string.report_url));
        for (File file : files) {
            try {
                RequestBody body = RequestBody.create(file, MediaType.get("application/octet-stream"));
                Request request = new Request.Builder().url(url).post(body).build();
                Response response = client.newCall(request).execute();
                boolean sent = response.isSuccessful();
                // The response is closed before its result is acted on, so the connection is
                // released on both paths.
                response.close();
                // A non-2xx answer keeps this file and every file not yet sent, and opens a 30 s
                // window.
                if (!sent) {
                    delayUploads(context);
                    return;
                }
                // The file is deleted only after the server accepted it, so a file is sent again
                // if the process stops before this line.
                file.delete();
            } catch (IOException e) {
                e.printStackTrace();
                delayUploads(context);
                return;
            }
        }
    }

    private static void delayUploads(Context context) {
        // The stored time is absolute wall-clock time, so changing the device clock shifts the
        // window; commit writes before returning, on the upload thread.
        SdkUtils.getUmengPrefs(context).edit()
                .putLong("next_upload_time", System.currentTimeMillis() + RETRY_DELAY).commit();
    }
}
