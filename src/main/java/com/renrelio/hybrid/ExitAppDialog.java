package com.renrelio.hybrid;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks whether to leave the app, shown when back is pressed on the home screen's root page. Yes
 * finishes the activity, whose onDestroy does the clean-up; No just closes the dialog.
 */
public class ExitAppDialog {

    private final Activity mActivity;

    public ExitAppDialog(Activity activity) {
        mActivity = activity;
    }

    public AlertDialog getDialog() {
        return new AlertDialog.Builder(mActivity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.exit_app_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.finish();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }
}
