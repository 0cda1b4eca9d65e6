/*
 * Both handlers return true, which tells the WebView that the dialog is handled here. The page's
 * script then waits until its JsResult is confirmed or cancelled, and only the dialog's buttons do
 * that. The dialogs are not cancelable, so the user has to press a button.
 */
package com.renrelio.hybrid;

import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows the pages' alert() and confirm() as the app's own dialogs, titled with the app name
 * rather than the page address.
 */
public class JavaScriptChromeClient extends WebChromeClient {

    private final BaseActivity mActivity;

    public JavaScriptChromeClient(BaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        dialog(message, result).show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        dialog(message, result)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel makes the page's confirm() return false.
                        result.cancel();
                    }
                }).show();
        return true;
    }

    /** The page's message under the app name; OK confirms it. */
    private AlertDialog.Builder dialog(String message, final JsResult result) {
        return new AlertDialog.Builder(mActivity).setTitle(R.string.app_name).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming closes an alert, and for confirm() it returns true to the
                        // page.
                        result.confirm();
                    }
                });
    }
}
