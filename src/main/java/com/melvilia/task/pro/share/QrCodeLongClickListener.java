package com.melvilia.task.pro.share;

import android.graphics.Bitmap;
import android.view.View;

import com.calvirio.shuwukong.ShareActivity;
import com.melvilia.task.pro.util.SdkUtils;

public class QrCodeLongClickListener implements View.OnLongClickListener {

    public ShareActivity activity;

    public QrCodeLongClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        Bitmap bitmap = SdkUtils.captureView(activity.quickCodeImageView);
        if (SdkUtils.saveBitmapToGallery(activity, bitmap)) {
            SdkUtils.showShortToast(activity, "已保存到相册");
        } else {
            SdkUtils.showShortToast(activity, "保存失败");
        }
        return true;
    }
}
