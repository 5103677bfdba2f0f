/*
 * Click handler that finishes the given ShareActivity, closing the share screen.
 */
package com.melvilia.task.pro.share;

import android.view.View;

import com.calvirio.shuwukong.ShareActivity;

public class BackClickListener implements View.OnClickListener {

    public ShareActivity activity;

    public BackClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
