/*
 * Copies the ShareActivity's url to the clipboard as plain text labelled url and confirms with a
 * short toast.
 */
package com.melvilia.task.pro.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.calvirio.shuwukong.ShareActivity;
import com.melvilia.task.pro.util.SdkUtils;

public class CopyClickListener implements View.OnClickListener {

    public ShareActivity activity;

    public CopyClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // activity.url is read at click time, so its value then is what gets copied; the toast
        // follows whatever that value is.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("url", activity.url));
        SdkUtils.showShortToast(activity, "复制成功");
    }
}
