/*
 * Saves a snapshot of a view to the gallery: the click handler captures the whole parentLayout,
 * while the static save method is shared with the QR long-press handler for a single view.
 */
package com.melvilia.task.pro.share;

import android.graphics.Bitmap;
import android.view.View;

import com.calvirio.shuwukong.ShareActivity;
import com.melvilia.task.pro.util.SdkUtils;

public class SaveImageClickListener implements View.OnClickListener {

    public ShareActivity activity;

    public SaveImageClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        save(activity, activity.parentLayout);
    }

    // Captures the view, saves it to the gallery and tells the result.
    static void save(ShareActivity activity, View view) {
        Bitmap bitmap = SdkUtils.captureView(view);
        // Capture and save run on the calling thread, which for these handlers is the UI thread.
        if (SdkUtils.saveBitmapToGallery(activity, bitmap)) {
            SdkUtils.showShortToast(activity, "已保存到相册");
        } else {
            SdkUtils.showShortToast(activity, "保存失败");
        }
    }
}
