package com.renrelio.hybrid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evernote.android.job.JobManager;
import com.renrelio.hybrid.bustracking.application.RealmManager;
import com.renrelio.hybrid.globalvariable.GlobalVar;
import com.renrelio.hybrid.gps.GPS;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Robolectric gives every test a new application: the app's singletons are opened anew on it. */
public final class TestSupport {

    private TestSupport() {
    }

    public static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{PreferencesManager.class, DataSource.class, GlobalVar.class, GPS.class, RealmManager.class}) {
            Field field = type.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // android-job keeps the manager it made on an earlier test's application
        Field jobManager = JobManager.class.getDeclaredField("instance");
        jobManager.setAccessible(true);
        jobManager.set(null, null);
        // HomeScreen's crash handler ends the process: here a test's own failure reports it
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Waits, running the main looper, until a result handed over from a background thread shows. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** The preferences that the start-up leaves on a device whose user rider1 signed in. */
    public static PreferencesManager signIn() {
        PreferencesManager prefs = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.setValue(AppUtils.wsuri_QTAP, StandInServer.url("/qtap/"));
        prefs.setValue(AppUtils.wsuri_QTIP, StandInServer.url("/qtip/"));
        prefs.setValue(AppUtils.url_website, StandInServer.url("/web/"));
        prefs.setValue(AppUtils.resturi_QTIP, StandInServer.url("/rest/"));
        prefs.setValue(AppUtils.DEVICE_REGISTERED, "Y");
        prefs.setValue(AppUtils.USERID, "rider1");
        prefs.setValue(AppUtils.USERPASSWORD, "pass1");
        prefs.setValue(AppUtils.USERTYPE, 1);
        return prefs;
    }
}
