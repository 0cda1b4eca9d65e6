package com.renrelio.hybrid;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.renrelio.hybrid.utils.AppUtils;

/**
 * Shows a QuOn member's details sent by the page under the "userconfirm" key, an id, char15, then
 * the detail fields joined by char14, and asks the user to confirm them. Either answer goes back
 * to the page under the same key as the id, char15, then Y or N, as the "confirm" dialog does.
 */
public class QuonMemberDetailDialog {

    private static final String KEY = "userconfirm";
    private final BaseActivity mActivity;

    public QuonMemberDetailDialog(BaseActivity activity) {
        mActivity = activity;
    }

    public AlertDialog getDialog(String value) {
        String[] parts = value.split(AppUtils.char15);
        final String memberId = parts[0];
        String details = parts[1].replace(AppUtils.char14, "\n");

        return new AlertDialog.Builder(mActivity)
                .setTitle(R.string.app_name)
                .setMessage(details)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.sendRequestToWeb(KEY, memberId + AppUtils.char15 + "Y");
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.sendRequestToWeb(KEY, memberId + AppUtils.char15 + "N");
                    }
                })
                .show();
    }
}
