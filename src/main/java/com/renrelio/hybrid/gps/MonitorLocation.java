package com.renrelio.hybrid.gps;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.globalvariable.GlobalVar;
import com.renrelio.hybrid.heartbeat.RydeAddrObj;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;

/**
 * The timers of a running heartbeat, on the main thread. Each instantiate call (re)starts one, and
 * each ends by itself once monitoring is stopped:
 * the way point timer stores the user's position for the recipients (PrepareSendWaypoint) every
 * heartbeat period; the unsent message timer asks the server with command 102A which recipients
 * have acknowledged the latest way point, while some have not; the destination timer ends the
 * monitoring once the user is at the destination.
 */
public class MonitorLocation {

    private static final long DESTINATION_CHECK_MS = 15000;
    private static final long ACKNOWLEDGE_CHECK_MS = 30000;
    private static final float ARRIVAL_RADIUS_METRES = 100;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private static final Runnable sWayPointRunnable = new Runnable() {
        @Override
        public void run() {
            if (globalVar().isMonitoringStopped()) {
                return;
            }
            AppUtils.executeAsyncTask(new PrepareSendWaypoint(context()));
            // HEARTBEAT_FREQUENCTY is the period in minutes
            sHandler.postDelayed(this, PreferencesManager.getInstance(context())
                    .getIntValue(AppUtils.HEARTBEAT_FREQUENCTY, 1) * 60000L);
        }
    };

    private static final Runnable sUnsentMessageRunnable = new Runnable() {
        @Override
        public void run() {
            if (globalVar().isMonitoringStopped()) {
                return;
            }
            String ackId = globalVar().getLatest_AckId();
            if (ackId != null) {
                ArrayList<String> recipients = DataSource.getInstance(context()).getNotAcknowledgedRecipients(ackId);
                if (!recipients.isEmpty()) {
                    // sender, message id and the recipients still to acknowledge (comma-separated)
                    String msg = PreferencesManager.getInstance(context()).getStringValue(AppUtils.USERPHONE, "")
                            + AppUtils.char14 + ackId + AppUtils.char14 + TextUtils.join(",", recipients);
                    new SendAcknowledgment102A(context()).SendAcknowledgment102A(msg);
                }
            }
            sHandler.postDelayed(this, ACKNOWLEDGE_CHECK_MS);
        }
    };

    private static final Runnable sMonitorDestinationRunnable = new Runnable() {
        @Override
        public void run() {
            if (globalVar().isMonitoringStopped()) {
                return;
            }
            Location location = globalVar().GetLastLocation();
            if (!globalVar().isMonitoringPaused() && location != null && globalVar().GetRydeAddrList().size() > 0) {
                RydeAddrObj destination = globalVar().GetRydeAddrArrListItem(0);
                float[] distance = new float[1];
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        destination.getLat(), destination.getLng(), distance);
                destination.setDistance(distance[0]);
                if (distance[0] <= ARRIVAL_RADIUS_METRES) {
                    destination.setArrived(true);
                    globalVar().setMonitoringStopped(true);
                    HomeScreen.sHomeScreen.stopAllMonitoring();
                    return;
                }
            }
            sHandler.postDelayed(this, DESTINATION_CHECK_MS);
        }
    };

    private static Context context() {
        return HomeScreen.sHomeScreen.getApplicationContext();
    }

    private static GlobalVar globalVar() {
        return GlobalVar.getInstance(context());
    }

    /** Runs the timer's first turn once the current main-thread work is done, e.g. after the
     * monitoring flags are reset. */
    private static void restart(Runnable runnable, long delayMs) {
        sHandler.removeCallbacks(runnable);
        sHandler.postDelayed(runnable, delayMs);
    }

    public static void instantiateWayPointHandler() {
        restart(sWayPointRunnable, 0);
    }

    public static void instantiateUnsentMessageHandler() {
        restart(sUnsentMessageRunnable, 0);
    }

    public static void instantiateMonitorDestinationHandler() {
        restart(sMonitorDestinationRunnable, 0);
    }

    /** A 102A reply has come back: the next ask is due one period after it. */
    public static void instantiateAcknowledgeMessageHandler() {
        restart(sUnsentMessageRunnable, ACKNOWLEDGE_CHECK_MS);
    }
}
