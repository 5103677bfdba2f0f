/*
 * A dialog bound to an Activity, using the DyDialogStyle theme and not closed by touches outside
 * it, with a helper that looks up a view by its resource name at runtime.
 */
package com.melvilia.task.pro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.youzhuanhezi0805.R;

public class BaseDialog extends Dialog {

    public Activity activity;

    public <T extends View> T findViewByName(String resName) {
        Context context = getContext();
        // The id is resolved by name in the app's own package, so a name with no matching view id
        // yields 0.
        int id = context.getResources().getIdentifier(resName, "id",
                context.getPackageName());
        return findViewById(id);
    }

    public BaseDialog(Activity activity) {
        super(activity, R.style.DyDialogStyle);
        this.activity = activity;
        this.setCanceledOnTouchOutside(false);
    }
}
