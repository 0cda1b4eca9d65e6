package com.renrelio.hybrid.utils;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps a view from taking a second tap too soon: a tap that starts within the given time after
 * the last one let through is swallowed whole, so the view's click listener runs once.
 */
public class ClickGuard {

    public static void guard(final long millis, View... views) {
        for (View view : views) {
            view.setOnTouchListener(new View.OnTouchListener() {
                private long mLastTap = -millis;
                private boolean mBlocked;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        long now = SystemClock.elapsedRealtime();
                        mBlocked = now - mLastTap < millis;
                        if (!mBlocked) {
                            mLastTap = now;
                        }
                    }
                    return mBlocked;
                }
            });
        }
    }
}
