package com.renrelio.hybrid.crashreport;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Set as the default handler by HomeScreen: an uncaught crash is logged, the given activity is
 * started again in a new task and the crashed process ends.
 */
public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Activity mActivity;
    private final Class<?> mRestartClass;

    public MyExceptionHandler(Activity activity, Class<?> restartClass) {
        mActivity = activity;
        mRestartClass = restartClass;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("MyExceptionHandler", "Uncaught exception in " + thread.getName(), throwable);

        Intent intent = new Intent(mActivity, mRestartClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.startActivity(intent);

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }
}
