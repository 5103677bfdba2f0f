/*
 * Shows the task web page: styles the title bar from the TaskSdk singleton, configures the
 * WebView, and either loads a signed task URL or, when no user id is set, asks the host app for
 * one and stops. The optional right button carries the same URL as its view tag so its listener
 * can read it.
 */
package com.melvilia.task.pro.sdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melvilia.task.pro.resources.ResourceUtils;
import com.melvilia.task.pro.util.SdkSettings;
import com.melvilia.task.pro.util.SdkUtils;
import com.youzhuanhezi0805.R;

public class TaskActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_activity);
        TaskSdk sdk = TaskSdk.getInstance();
        // 0 means no colour was set; the stored value is a colour resource id, resolved to a
        // colour here.
        if (sdk.titleBarColor != 0) {
            findViewById(R.id.title_bar_layout).setBackgroundColor(ResourceUtils.getColor(this, sdk.titleBarColor));
        }
        TextView titleTextView = findViewById(R.id.title_tv);
        titleTextView.setText(sdk.title);
        WebView webView = findViewById(R.id.web_view);
        SdkUtils.configureWebView(this, webView);

        // Without a user id the page asks for one; setUserId and recreate() bring it back here to load.
        if (TextUtils.isEmpty(SdkSettings.getInstance().userId)) {
            if (sdk.userIdRequestListener != null) {
                sdk.userIdRequestListener.onRequest(this);
            }
            return;
        }

        // Built only after the user-id check, since signing relies on the SdkSettings values that
        // TaskSdk.open fills.
        String url = SdkUtils.buildSignedUrl(this, getString(R.string.task_url));
        // The button is shown only when a listener was given; that listener receives the view and
        // can read the URL through getTag().
        if (sdk.rightButtonListener != null) {
            TextView rightTextView = findViewById(R.id.right_tv);
            rightTextView.setText(sdk.rightButtonText);
            rightTextView.setTag(url);
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setOnClickListener(sdk.rightButtonListener);
        }
        webView.loadUrl(url);
    }
}
