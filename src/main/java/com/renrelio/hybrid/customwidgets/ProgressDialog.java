/*
 * Builds a Dialog from dialog_progress and shows it at once; the constructor is private, so
 * callers go through one of the two show factories. The activity factory gives a bare spinner and
 * lets the caller choose whether it can be cancelled, while the title and message factory is never
 * cancelable.
 */
package com.renrelio.hybrid.customwidgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renrelio.hybrid.R;

/**
 * Busy indicator shown while a request runs: a spinner with an optional message.
 */
public class ProgressDialog extends Dialog {

    private ProgressDialog(Context context, String title, String message, boolean cancelable) {
        super(context);
        // requestWindowFeature must run before setContentView, so the title decision comes first;
        // a null or empty title removes the title bar.
        if (title == null || title.length() == 0) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            setTitle(title);
        }
        setContentView(R.layout.dialog_progress);
        // The message view is made visible only when there is text; otherwise it keeps the
        // visibility the layout gives it.
        if (message != null && message.length() > 0) {
            TextView messageView = findViewById(R.id.progress_dialog_message);
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
        setCancelable(cancelable);
    }

    public static ProgressDialog show(Activity activity, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(activity, null, null, cancelable);
        dialog.show();
        return dialog;
    }

    public static ProgressDialog show(Context context, String title, String message) {
        ProgressDialog dialog = new ProgressDialog(context, title, message, false);
        dialog.show();
        return dialog;
    }
}
