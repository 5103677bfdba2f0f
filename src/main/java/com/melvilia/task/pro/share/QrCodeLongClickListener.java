/*
 * Long-press handler that saves the activity's QR image view to the gallery through
 * SaveImageClickListener.save.
 */
package com.melvilia.task.pro.share;

import android.view.View;

import com.calvirio.shuwukong.ShareActivity;

public class QrCodeLongClickListener implements View.OnLongClickListener {

    public ShareActivity activity;

    public QrCodeLongClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        SaveImageClickListener.save(activity, activity.quickCodeImageView);
        // Returning true consumes the long press, so no click or context menu follows it.
        return true;
    }
}
