/*
 * Click handler that closes the bottom sheet and starts the Wechat login in the given activity,
 * showing a short toast only when the result reports not signed in.
 */
package com.melvilia.task.pro.login;

import android.app.Activity;
import android.view.View;

import com.melvilia.task.pro.dialog.BottomSheetDialog;
import com.melvilia.task.pro.util.SdkUtils;

import cn.sharesdk.wechat.friends.Wechat;

public class LoginWxClickListener implements View.OnClickListener {

    public Activity activity;
    public BottomSheetDialog dialog;

    /**
     * Takes the activity first and the dialog second, the reverse of LoginPhoneClickListener, so
     * swapped arguments there would not compile the same way.
     */
    public LoginWxClickListener(Activity activity, BottomSheetDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Wechat.login(activity, new Wechat.LoginCallback() {
            @Override
            public void onResult(boolean signedIn) {
                if (!signedIn) {
                    SdkUtils.showShortToast(activity, "微信登录失败");
                }
            }
        });
    }
}
