/*
 * Click handler for the dialog's skip choice: it only dismisses UpdateDialog.
 */
package com.melvilia.task.pro.update;

import android.view.View;

public class PassClickListener implements View.OnClickListener {

    public UpdateDialog dialog;

    public PassClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
