/*
 * Checks the login bottom sheet under Robolectric. Each round opens it over a plain activity and
 * checks that it sits at the bottom at full width and ignores outside touches and back. It then
 * clicks one sign-in button and expects the sheet to close with that button's failure toast.
 */
package com.melvilia.task.pro.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.melvilia.task.pro.util.SdkUtils;
import com.youzhuanhezi0805.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void sheetStaysAndEachButtonReportsSignInFailed() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        int[] buttons = {R.id.wx_login_tv, R.id.phone_login_tv};
        String[] toasts = {"微信登录失败", "手机号一键登录失败"};
        // There are two rounds, one per button, and the arrays pair each button id with its
        // expected toast by index.
        for (int i = 0; i < 2; i++) {
            SdkUtils.showLoginDialog(a);
            Dialog d = ShadowDialog.getLatestDialog();
            WindowManager.LayoutParams p = d.getWindow().getAttributes();
            assertEquals(Gravity.BOTTOM, p.gravity);
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, p.width);
            assertFalse(shadowOf(d).isCancelableOnTouchOutside());
            // Back must not dismiss the sheet, so only a button can close it.
            d.onBackPressed();
            assertTrue(d.isShowing());
            d.findViewById(buttons[i]).performClick();
            assertFalse(d.isShowing());
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }
}
