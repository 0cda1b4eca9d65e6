/*
 * Shows a list of country names that cannot be dismissed. Picking one saves the code at the same
 * position in a parallel array under USERTEMPISOCODE, starts HomeScreen and finishes the calling
 * activity. The push type and id are passed on as extras only when a push type was given.
 */
package com.renrelio.hybrid.intermediate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

/**
 * Asks for the country whose menu the app shows, keeps its ISO code (read by the home screen when
 * uselocationDialog is set) and opens the home screen with the push data.
 */
public class CountryForMenuDialog {

    private final Activity mActivity;
    private final String mPushType;
    private final String mQuonId;

    public CountryForMenuDialog(Activity activity, String pushType, String quonId) {
        mActivity = activity;
        mPushType = pushType;
        mQuonId = quonId;
    }

    public void show() {
        // The tapped row indexes this second array. menu_country_codes must therefore list its
        // entries in the same order as menu_country_names and be at least as long, or the wrong
        // code is saved or the index fails.
        final String[] countryCodes = mActivity.getResources().getStringArray(R.array.menu_country_codes);
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.select_menu_country)
                .setCancelable(false)
                .setItems(R.array.menu_country_names, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PreferencesManager.getInstance(mActivity).setValue(AppUtils.USERTEMPISOCODE, countryCodes[which]);
                        Intent aIntent = new Intent(mActivity, HomeScreen.class);
                        // With CLEAR_TOP, if HomeScreen is already in the task, the activities
                        // above it are closed instead of a new copy being stacked on top.
                        aIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The id is put even when it is null. Both extras are skipped only when
                        // the push type is null.
                        if (mPushType != null) {
                            aIntent.putExtra("pt", mPushType);
                            aIntent.putExtra("QuOnId", mQuonId);
                        }
                        mActivity.startActivity(aIntent);
                        // Finishing right after the start takes this activity off the back stack,
                        // so Back does not return to the country choice.
                        mActivity.finish();
                    }
                })
                .show();
    }
}
