/*
 * Runs as a periodic background job that reads the saved favorite stops and the selected transit
 * system, then sets alarms for favorite stops. For each route stop whose formatted id matches a
 * favorite, it sets two alarms per ETA, 10 and 2 minutes before that time. The alarms are
 * broadcasts to NotificationReceiver that carry the route name, the stop address and the lead
 * time. The job does nothing until scheduleJob has registered it, and scheduleNotification expects
 * each ETA as at least four digits, HHMM.
 */
package com.renrelio.hybrid.bustracking.application;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.renrelio.hybrid.bustracking.model.FavoriteStop;
import com.renrelio.hybrid.bustracking.model.Route;
import com.renrelio.hybrid.bustracking.model.RouteStop;
import com.renrelio.hybrid.bustracking.model.TransitSystem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScheduleNotificationJob extends Job {

    public static final String TAG = "ScheduleNotificationJob";
    /**
     * 23 hours in milliseconds: 82,800,000.
     */
    private static final int TWENTY_THREE_HOURS_INTERVAL = 23 * 60 * 60 * 1000;
    private SharedPreferencesManager preferencesManager = SharedPreferencesManager.getInstance();
    private RealmManager realmManager = RealmManager.getInstance();

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {

        List<FavoriteStop> favoriteList = realmManager.getFavoriteStops();

        String system = preferencesManager.getSelectedSystem(getContext());
        TransitSystem transitSystem = realmManager.getTransitSystem(system);
        // With no stored system for the saved selection, no alarms are set but the run still
        // reports success.
        if (transitSystem == null) return Result.SUCCESS;

        // Ids already handled in this run. A second match on the same id is skipped, so each
        // route-stop pair gets its alarms set only once per run, even if several favorites or
        // repeated stops match it.
        List<String> processedRouteStops = new ArrayList<>();

        for (Route route : transitSystem.getRoutes()) {
            for (RouteStop stop : route.getStops()) {
                for (FavoriteStop fs : favoriteList) {
                    String id = String.format("", route.getRouteId(), stop.getAddress());
                    if (fs.getId().equals(id)) {
                        if (processedRouteStops.contains(id)) continue;
                        processedRouteStops.add(id);
                        for (String time : stop.getEtas()) {
                            // Each ETA goes through StringUtils.padLeft before it is read, because
                            // scheduleNotification reads fixed positions 0–2 and 2–4 of the
                            // string.
                            scheduleNotification(route.getRouteName(), stop.getAddress(), StringUtils.padLeft(time), -10);
                            scheduleNotification(route.getRouteName(), stop.getAddress(), StringUtils.padLeft(time), -2);
                        }
                    }
                }
            }
        }
        return Result.SUCCESS;
    }

    private void scheduleNotification(String routeName, String stopAddress, String schedule, int reminderTime) {

        // The first two characters are the hour and the next two are the minutes. For example,
        // "0805" gives hour 8 and minute 5, and a reminder of -10 turns the minute into -5.
        int hour = Integer.parseInt(schedule.substring(0, 2));
        int minutes = Integer.parseInt(schedule.substring(2, 4));

        // Calculating schedule minus user defined time alert
        minutes += reminderTime;

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        // The minute is set to zero and the offset is then added, so a negative total rolls back
        // across the hour. For example, 08:00 plus -5 minutes is 07:55. Seconds and milliseconds
        // keep their current values.
        calendar.set(Calendar.MINUTE, 0);
        calendar.add(Calendar.MINUTE, minutes);
        // A reminder whose time has passed today is set for tomorrow.
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DATE, 1);
        }

        Intent notificationIntent = new Intent("local.notification");
        notificationIntent.setClass(getContext(), NotificationReceiver.class);
        notificationIntent.putExtra("routeName", routeName);
        notificationIntent.putExtra("address", stopAddress);
        // Dividing by -1 stores the lead time as a positive number of minutes, 10 or 2.
        notificationIntent.putExtra("", reminderTime / -1);

        AlarmManager alarm = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        // The request code hashes route, stop, ETA and lead together, so each alarm gets its own
        // PendingIntent. A later run with the same values replaces that alarm instead of adding
        // another, and FLAG_UPDATE_CURRENT refreshes its extras.
        alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), PendingIntent.getBroadcast(getContext(),
                (routeName + stopAddress + schedule + reminderTime).hashCode(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Re-registers the 23-hour periodic job with no network requirement; setUpdateCurrent replaces
     * an existing job with the same tag.
     */
    public static void scheduleJob() {
        new JobRequest.Builder(ScheduleNotificationJob.TAG)
                .setPeriodic(TWENTY_THREE_HOURS_INTERVAL)
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }
}
