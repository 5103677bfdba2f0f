/*
 * Click handler that closes the bottom sheet and starts SecVerify in the given activity, showing a
 * short toast only when the result reports not signed in; success shows nothing here.
 */
package com.melvilia.task.pro.login;

import android.app.Activity;
import android.view.View;

import com.melvilia.task.pro.dialog.BottomSheetDialog;
import com.melvilia.task.pro.util.SdkUtils;
import com.mob.secverify.SecVerify;

public class LoginPhoneClickListener implements View.OnClickListener {

    public BottomSheetDialog dialog;
    public Activity activity;

    public LoginPhoneClickListener(BottomSheetDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The sheet is dismissed before verification starts, so after a failure only the toast
        // remains and the sheet must be reopened to retry.
        dialog.dismiss();
        SecVerify.verify(activity, new SecVerify.VerifyCallback() {
            @Override
            public void onResult(boolean signedIn) {
                if (!signedIn) {
                    SdkUtils.showShortToast(activity, "手机号一键登录失败");
                }
            }
        });
    }
}
