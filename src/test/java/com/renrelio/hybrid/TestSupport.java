package com.renrelio.hybrid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.renrelio.hybrid.bustracking.application.RealmManager;
import com.renrelio.hybrid.globalvariable.GlobalVar;
import com.renrelio.hybrid.gps.GPS;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, running the main looper, until a result handed over from a background thread shows. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.call());
    }

    /** The preferences that the start-up leaves on a device whose user rider1 signed in; starts the stand-in server. */
    public static PreferencesManager signIn() throws Exception {
        StandInServer.start();
        PreferencesManager prefs = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.setValue(AppUtils.wsuri_QTAP, StandInServer.url("/qtap/"));
        prefs.setValue(AppUtils.wsuri_QTIP, StandInServer.url("/qtip/"));
        prefs.setValue(AppUtils.url_website, StandInServer.url("/web/"));
        prefs.setValue(AppUtils.resturi_QTIP, StandInServer.url("/rest/"));
        prefs.setValue(AppUtils.DEVICE_REGISTERED, "Y");
        prefs.setValue(AppUtils.USERID, "rider1");
        prefs.setValue(AppUtils.USERPASSWORD, "pass1");
        prefs.setValue(AppUtils.USERTYPE, 1);
        prefs.setValue(AppUtils.nemt_version, "v1/");
        return prefs;
    }

    /** The HomeScreen after its start: 20AUC, then 20AC, then 5CMD have been answered. */
    public static HomeScreen startedHome() throws Exception {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        PreferencesManager prefs = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
        waitFor(() -> prefs.getStringValue(AppUtils.NEMTCLIENTID, "").equals("NC1"));
        return home;
    }

    /** The message of the last dialog shown with one, null when none was. */
    public static String alertText() {
        String text = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null) {
                text = message.getText().toString();
            }
        }
        return text;
    }

    /** The rows of a query on the app's database, each row's values joined by "|". */
    public static List<String> rows(String sql, String... args) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = DataSource.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                String[] row = new String[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = cursor.getString(i);
                }
                rows.add(String.join("|", row));
            }
        }
        return rows;
    }

    /** The device geocoder as a test feeds it: every position but 0,0 (no fix) has the addresses. */
    @Implements(Geocoder.class)
    public static class FedGeocoder {
        public static List<Address> sAddresses = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            return lat == 0 && lng == 0 ? Collections.<Address>emptyList() : sAddresses;
        }
    }
}
