package com.melvilia.task.pro.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.youzhuanhezi0805.R;

public class UpdateDialog extends Dialog {

    public UpdateInfo updateInfo;
    public TextView versionText;
    public TextView contentText;
    public View updateButtonLayout;
    public TextView passButton;
    public TextView updateButton;
    public TextView statusText;
    public View progressBarLayout;
    public ProgressBar progressBar;

    public UpdateDialog(Context context, UpdateInfo updateInfo) {
        super(context, R.style.DyDialogStyle);

        this.updateInfo = updateInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_layout);

        versionText = findViewById(R.id.version_tv);
        contentText = findViewById(R.id.content_tv);
        updateButtonLayout = findViewById(R.id.update_button_layout);
        passButton = findViewById(R.id.pass_tv);
        updateButton = findViewById(R.id.update_tv);
        statusText = findViewById(R.id.status_tv);
        progressBarLayout = findViewById(R.id.progress_bar_layout);
        progressBar = findViewById(R.id.progress_bar);

        versionText.setText(updateInfo.versionName);
        contentText.setText(updateInfo.content);

        // An updateType of 1 hides the skip button, so the only choice left is to update. Any
        // other value shows it.
        if (updateInfo.updateType == 1) {
            passButton.setVisibility(View.GONE);
        } else {
            passButton.setVisibility(View.VISIBLE);
        }
        passButton.setOnClickListener(new PassClickListener(this));
        updateButton.setOnClickListener(new UpdateClickListener(this));
    }
}
