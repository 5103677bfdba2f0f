/*
 * Builds and shows a one-button message dialog over an activity, with a fixed layout and style.
 * Builder collects the message, the button text and an optional click listener. show() creates the
 * dialog, fills the message and button views, wires the button and displays it, then returns the
 * dialog so the caller can dismiss it later.
 */
package com.calvirio.jfj.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.youzhuanhezi0805.R;

public class MyAlertDialog extends Dialog {

    /**
     * Private, so a dialog can only be made through Builder.show().
     */
    private MyAlertDialog(Activity activity) {
        super(activity, R.style.DyDialogStyle);
    }

    public static class Builder {

        private final Activity activity;
        private String message;
        private String positiveText;
        private View.OnClickListener positiveListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setOnPositiveListener(String text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public MyAlertDialog show() {
            final MyAlertDialog dialog = new MyAlertDialog(activity);
            dialog.setContentView(R.layout.my_alert_dialog);
            TextView messageTextView = dialog.findViewById(R.id.message_tv);
            messageTextView.setText(message);
            TextView positiveTextView = dialog.findViewById(R.id.positive_tv);
            positiveTextView.setText(positiveText);
            // The button always dismisses first and then runs the caller's listener, if any. The
            // listener is read from the Builder at click time, not when show() runs.
            positiveTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                }
            });
            dialog.show();
            return dialog;
        }
    }
}
