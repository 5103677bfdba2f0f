/*
 * Shows a device-problem screen whose label combines an error code and a message taken from the
 * launching Intent's extras. Tapping the contact text opens a fixed chat URI through ACTION_VIEW.
 * AdApp.finishAllActivities() is called once the screen is set up and again when the user goes
 * back.
 */
package com.calvirio.shuwukong;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melvilia.task.pro.text.PathUtils;
import com.youzhuanhezi0805.R;

public class CheckActivity extends AppCompatActivity {
    public TextView kefuTextView;
    public TextView deviceProblemTextView;
    public String errorCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_layout);
        initViews();
        bindKefuClick();
        AdApp.finishAllActivities();
    }

    public void bindKefuClick() {
        kefuTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no app handles this URI scheme, starting the intent throws; the exception
                    // is caught and only logged, so the tap does nothing.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=crm&version=1&src_type=web&web_src=1&wpaType=1&uin=123456789"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void initViews() {
        kefuTextView = findViewById(R.id.kefu_tv);
        deviceProblemTextView = findViewById(R.id.device_problem_tv);
        errorCode = getIntent().getStringExtra("errorCode");
        String message = getIntent().getStringExtra("message");
        // A null or empty "message" extra is replaced by a fixed default text, while errorCode
        // gets no such fallback.
        if (TextUtils.isEmpty(message)){
            message = "设备异常";
        }
        // The label is built by appending "(", the error code, ")" and the message in that order.
        deviceProblemTextView.setText(PathUtils.newBuilder("(").append(errorCode).append(")").append(message).toString());
    }

    @Override
    public void onBackPressed() {
        // Back does more than pop this screen, because closePage calls AdApp.finishAllActivities()
        // before finish().
        closePage();
    }

    public void closePage() {
        AdApp.finishAllActivities();
        finish();
    }
}
