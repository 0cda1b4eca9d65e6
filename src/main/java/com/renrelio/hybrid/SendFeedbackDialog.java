/*
 * The dialog's views are built in code, not from a layout. The send button forwards the joined
 * string through HomeScreen's static instance, and cancel only closes the dialog.
 */
package com.renrelio.hybrid;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.renrelio.hybrid.utils.AppUtils;

/**
 * Asks the rider to rate a trip (1 to 5 stars) with an optional comment, and hands the trip's
 * data, the rating and the comment, joined by AppUtils.char14, to the page, which sends them with
 * command 7RF.
 */
public class SendFeedbackDialog {

    private final BaseActivity mActivity;

    public SendFeedbackDialog(BaseActivity activity) {
        mActivity = activity;
    }

    public Dialog getDialog(final String feedbackData) {
        final RatingBar ratingBar = new RatingBar(mActivity);
        ratingBar.setNumStars(5);
        // A step of 1 keeps ratings whole, so the int cast at send time loses nothing; an
        // untouched bar sends 0.
        ratingBar.setStepSize(1);
        final EditText comment = new EditText(mActivity);
        comment.setHint(R.string.trip_feedback_comment_hint);
        LinearLayout content = new LinearLayout(mActivity);
        content.setOrientation(LinearLayout.VERTICAL);
        // WRAP_CONTENT holds the bar to its five stars, because a stretched RatingBar can draw
        // more stars than numStars.
        content.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(comment);

        // show() both creates and displays the dialog, so the caller gets one already on screen.
        return new AlertDialog.Builder(mActivity).setTitle(R.string.trip_feedback_title).setView(content)
                .setPositiveButton(R.string.trip_feedback_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Example: data "A", 4 stars and comment "late" give A, char14, 4, char14,
                        // late. An empty comment still leaves the trailing char14.
                        HomeScreen.sHomeScreen.SendTripFeedBackToServer(feedbackData + AppUtils.char14
                                + (int) ratingBar.getRating() + AppUtils.char14 + comment.getText().toString());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
