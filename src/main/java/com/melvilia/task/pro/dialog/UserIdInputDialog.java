/*
 * Shows a dialog with a text field and a confirm button, both looked up through findViewByName. On
 * confirm it trims the input. Empty input only shows a toast. Otherwise it closes and passes the
 * id to the callback given at construction.
 */
package com.melvilia.task.pro.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvilia.task.pro.util.SdkUtils;
import com.youzhuanhezi0805.R;

public class UserIdInputDialog extends BaseDialog {

    public UserIdInputDialog(Activity activity, final UserIdCallback callback) {
        super(activity);
        setContentView(R.layout.user_id_input_dialog);
        final EditText userIdEditText = findViewByName("user_id_et");
        TextView confirmTextView = findViewByName("confirm_tv");
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = userIdEditText.getText().toString().trim();
                if (TextUtils.isEmpty(userId)) {
                    // The dialog stays open until an id is entered.
                    SdkUtils.showShortToast(getContext(), "请输入用户ID");
                    return;
                }
                // The dialog is dismissed before the callback runs, so it is already closing when
                // the callback acts on the id.
                dismiss();
                callback.onUserId(userId);
            }
        });
    }
}
