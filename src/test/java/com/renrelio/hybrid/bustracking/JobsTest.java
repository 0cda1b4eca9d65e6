/*
 * Tests the two android-job jobs the app schedules at start-up. Each job must have exactly one
 * request with the expected period, and that request is run in-process. The weekly data fetch only
 * has to succeed. The notification job is first given Realm routes for two transit systems and one
 * favourite stop; the test then checks the AlarmManager alarms it sets and fires one to check the
 * notification it shows.
 */
package com.renrelio.hybrid.bustracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.google.gson.Gson;
import com.renrelio.hybrid.TestSupport;
import com.renrelio.hybrid.bustracking.application.FetchDataJob;
import com.renrelio.hybrid.bustracking.application.RealmManager;
import com.renrelio.hybrid.bustracking.application.ScheduleNotificationJob;
import com.renrelio.hybrid.bustracking.model.FavoriteStop;
import com.renrelio.hybrid.bustracking.model.Route;
import com.renrelio.hybrid.bustracking.workers.SystemWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

/** The bus tracker's android-job jobs: scheduled by the starting app, run by android-job. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class JobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The reset has to come before getApplication: with LazyApplication ON, the application is
        // created on that first call, and its start-up schedules the jobs that run() looks up.
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication(); // the app starts here, after the reset
    }

    /** Runs the app's only request for the tag the way android-job's services do. */
    private Job.Result run(String tag, long periodMs) {
        // Exactly one request per tag is required, so a duplicate schedule, or none at all, fails
        // here before the job is run.
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(tag);
        assertEquals(1, requests.size());
        JobRequest request = requests.iterator().next();
        // Checking the interval ties each test to its period; for example, 7 * 24 * 60 * 60 * 1000
        // = 604800000 ms for the weekly fetch.
        assertEquals(periodMs, request.getIntervalMs());
        // executeJobRequest runs the job on the calling thread and returns its Result, so
        // assertions made after run() see the job's effects.
        return new JobProxy.Common(app, new JobCat(tag), request.getJobId()).executeJobRequest(request, null);
    }

    @Test
    public void fetchDataJobRunsWeekly() {
        assertEquals(Job.Result.SUCCESS, run(FetchDataJob.TAG, 7 * 24 * 60 * 60 * 1000L));
    }

    @Test
    public void scheduleNotificationJobRemindsOfFavouriteStopsOfTheSelectedSystem() throws Exception {
        RealmManager realm = RealmManager.getInstance();
        SystemWorker systems = new SystemWorker();
        // "Other" gets its own route with an 0800 ETA before "Campus" becomes the selected system;
        // the six alarms asserted below come from Campus's three ETAs alone, so none may come from
        // Other.
        systems.setSystem(app, "Other", "o");
        realm.saveTransitSystem(realm.getTransitSystem("Other"), routes("Green", "Elm St", "0800"));
        systems.setSystem(app, "Campus", "c");
        // a bus of 20 minutes ago: its reminders are for tomorrow, not for the past
        long now = System.currentTimeMillis();
        // HHmm gives the same four-digit form as the other ETAs, e.g. 1405.
        String past = new SimpleDateFormat("HHmm").format(new Date(now - 20 * 60000));
        // Each ETA yields two alarms, 10 and 2 minutes ahead of it: 930 gives 09:20 and 09:28, and
        // 1405 gives 13:55 and 14:03. Three ETAs therefore make six alarms.
        realm.saveTransitSystem(realm.getTransitSystem("Campus"), routes("Blue", "Main St", "930", "1405", past));
        // The job names a stop with its own format (a hidden literal, blank as written): the id is "".
        Field favorites = RealmManager.class.getDeclaredField("mFavoriteStops");
        // The private mFavoriteStops field is opened with reflection so a favourite can be added
        // without any other RealmManager call.
        favorites.setAccessible(true);
        ((List<FavoriteStop>) favorites.get(realm)).add(new FavoriteStop(""));

        assertEquals(Job.Result.SUCCESS, run(ScheduleNotificationJob.TAG, 23 * 60 * 60 * 1000L));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<String> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            times.add(new SimpleDateFormat("HH:mm").format(new Date(alarm.getTriggerAtMs())));
            // An alarm for the past ETA set for today would fall 30 and 22 minutes before now and
            // fail the first bound, so those two alarms must be about 23.6 hours ahead.
            assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + 24 * 60 * 60 * 1000L);
        }
        assertEquals(6, times.size());
        assertTrue(times.containsAll(Arrays.asList("09:20", "09:28", "13:55", "14:03")));

        // Every alarm belongs to route Blue at Main St, so firing the first one is enough; idling
        // the main looper lets the alarm's handling post the notification.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Blue", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Main St", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    private List<Route> routes(String name, String address, String... etas) {
        // Gson reads this single-quoted JSON leniently; name and address are spliced in unescaped,
        // so they must not contain a quote, and name serves as both routeId and routeName.
        String json = "{routeId:'" + name + "',routeName:'" + name + "',stops:[{address:'" + address + "',etas:" + new Gson().toJson(etas) + "}]}";
        return Collections.singletonList(new Gson().fromJson(json, Route.class));
    }
}
