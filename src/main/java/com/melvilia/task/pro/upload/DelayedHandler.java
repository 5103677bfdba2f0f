package com.melvilia.task.pro.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class DelayedHandler {

    // 770 comes when the delay window is over: the upload goes ahead.
    public static Handler delayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 770) {
                // 273 makes the upload thread send the stored envelopes, off the main thread.
                UploadScheduler.uploadHandler.sendEmptyMessage(273);
            }
        }
    };
}
