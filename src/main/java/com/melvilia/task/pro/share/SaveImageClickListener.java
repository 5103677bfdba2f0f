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
        Bitmap bitmap = SdkUtils.captureView(activity.parentLayout);
        if (SdkUtils.saveBitmapToGallery(activity, bitmap)) {
            SdkUtils.showShortToast(activity, "已保存到相册");
        } else {
            SdkUtils.showShortToast(activity, "保存失败");
        }
    }
}
