package com.melvilia.task.pro.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;

import androidx.core.widget.ContentLoadingProgressBar;

import com.melvilia.task.pro.resources.ResourceUtils;
import com.youzhuanhezi0805.R;

public class LoadingDialog extends Dialog {

    public ContentLoadingProgressBar progressBar;

    public LoadingDialog(Context context) {
        super(context, R.style.H5DialogStyle);
        setContentView(R.layout.dialog_loading_layout);
        progressBar = findViewById(R.id.pbLarge);
        progressBar.getIndeterminateDrawable()
                .setColorFilter(
                        ResourceUtils.getColor(this.getContext(), android.R.color.white),
                        PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void dismiss() {
        // An exception from hide is caught and printed, so super.dismiss always runs.
        try {
            progressBar.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.dismiss();
    }
}
