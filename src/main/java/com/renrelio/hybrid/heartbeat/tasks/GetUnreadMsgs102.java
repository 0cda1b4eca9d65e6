/*
 * Sends command 102 to the QTAP endpoint on a background task. On success it checks the echoed
 * command, splits records by char15 and fields by char14, and stores each valid record with
 * DataSource.createSendingMsg. When at least one record is stored and the list screen exists, it
 * refreshes that list once. Failures are ignored.
 */
package com.renrelio.hybrid.heartbeat.tasks;

import android.content.Context;

import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.heartbeat.HeartBeatScreen;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;

/**
 * Fetches the user's unread heartbeat messages with command 102 (payload "ISO.phone") and stores
 * them as incoming ("IN") messages. Each reply record has the fields of a sent waypoint message:
 * sender, recipients, type, "lat,lng", address, timestamp, sender name.
 */
public class GetUnreadMsgs102 implements WebApiCallback {

    private static final String cmd = "102";
    private Context context;

    public GetUnreadMsgs102(Context context) {
        this.context = context;
    }

    public void GetMsg(String isoPhone) {
        requestData(cmd, isoPhone);
    }

    @Override
    public void requestData(String command, String payload) {
        AppUtils.executeAsyncTask(new Connection_Universal(context, this, true, AppUtils.WebURI.wsURI_QTAP), new String[]{command, payload});
    }

    @Override
    public void onRequestSuccessful(String command, String payload) {
        String[] reply = payload.split("~", 2);
        // Stops on a reply that does not echo 102 or has no body after '~'. For example, "102"
        // alone or "101~..." stores nothing.
        if (!reply[0].equalsIgnoreCase(cmd) || reply.length < 2) {
            return;
        }
        DataSource dataSource = DataSource.getInstance(context);
        // Every record in one reply gets the same receipt time, in whole seconds since the epoch.
        String timeSecs = String.valueOf(System.currentTimeMillis() / 1000L);
        boolean stored = false;
        for (String record : reply[1].split(AppUtils.char15)) {
            String[] fields = record.split(AppUtils.char14);
            // A record with fewer than seven fields gets an empty array and is skipped. So is a
            // record whose fourth field does not split into exactly two parts at commas:
            // "12.5,77.6" passes, but "12.5" does not.
            String[] latlng = fields.length >= 7 ? fields[3].split(",") : new String[0];
            if (latlng.length != 2) {
                continue;
            }
            // The arguments run in a different order from the record: type, address, lat, lng,
            // sender name, timestamp, receipt time, then sender, marked "IN".
            dataSource.createSendingMsg(fields[2], fields[4], Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1]),
                    fields[6], fields[5], timeSecs, fields[0], "IN", "", "...");
            stored = true;
        }
        // Refreshes at most once per reply, and only while the list screen is alive.
        if (stored && HeartBeatScreen.sHeartBeatScreen != null) {
            HeartBeatScreen.sHeartBeatScreen.updateList();
        }
    }

    @Override
    public void onRequestFailed(String command, String payload) {
    }
}
