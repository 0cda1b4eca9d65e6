/*
 * Sends a "102A" command with a message through Connection_Universal, passing this instance to
 * that connection, and handles the reply in Process. A reply is split into a command and a
 * payload. A reply with any other command resends the stored message until the max_attempt
 * resource limit is reached. A matching reply marks recipients as acknowledged in DataSource,
 * using an id taken from the payload, and it can refresh the heartbeat screen.
 */
package com.renrelio.hybrid.gps;

import android.content.Context;

import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.heartbeat.HeartBeatScreen;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;

public class SendAcknowledgment102A {

    /**
     * Command name that is both sent with each message and expected at the start of the reply.
     */
    private static String cmd = "102A";
    private Context context;

    private Connection_Universal ws = null;
    private String[] params = new String[2];

    private DataSource mDataSource;

    private String[] payloadElements;
    private String char14 = AppUtils.char14;

    public SendAcknowledgment102A(Context context) {
        this.context = context;
        mDataSource = DataSource.getInstance(context);
    }

    /**
     * Takes the raw reply text, in the form command '~' payload, for example "102A~...".
     */
    public void Process(String result) {
        boolean updateList = false;
        // The limit of 2 keeps any later '~' inside the payload. A reply without '~' has none.
        String cmd = result.split("~", 2)[0];
        String payload = result.contains("~") ? result.split("~", 2)[1] : null;

        // This is called for every reply, before the command is checked, so it also runs on the
        // resend path.
        MonitorLocation.instantiateAcknowledgeMessageHandler();

        // The local cmd shadows the static one, so the reply's command is compared with "102A"
        // through the class name. Any other reply sends the last message again, at most
        // max_attempt times.
        if (!cmd.equalsIgnoreCase(SendAcknowledgment102A.cmd)) {
            if (attempt_count < context.getResources().getInteger(R.integer.max_attempt)) {
                attempt_count++;
                SendAcknowledgment102A(theMsg);
            }
            return;
        }

        // A payload with no "Y" anywhere can't contain a confirmation, so it is skipped and the
        // list is not refreshed.
        if (payload != null && payload.contains("Y")) {
            try {

                if (payload.contains(AppUtils.char14)) {

                    payloadElements = payload.split(AppUtils.char14);
                    //Acknowledgment message id is encoded in the first element
                    String acknowledgeId = null;

                    // processing stops at the first element that cannot be parsed
                    elementLoop:
                    for (int i = 0; i < payloadElements.length; i++) {
                        if (i == 0) {
                            String[] msgIdElems = payloadElements[i].split("\\^");
                            // The id is the text after the last '^' in the first element;
                            // "555^Y^42" gives "42".
                            acknowledgeId = msgIdElems[msgIdElems.length - 1];
                        }
                        if (payloadElements[i] != null && payloadElements[i].contains("Y")) {
                            String[] elements = payloadElements[i].split(",");
                            if (elements != null && elements.length > 0) {
                                for (int j = 0; j < elements.length; j++) {
                                    try {
                                        if ((acknowledgeId != null)) {
                                            // Each comma-separated entry is read as recipient '^'
                                            // status, so "333^Y" marks recipient "333" as
                                            // acknowledged for the current id; entries with other
                                            // statuses are left unchanged.
                                            if ((elements[j].split("\\^")[1]).compareTo("Y") == 0) {
                                                mDataSource.updateAcknowledgeMsg(elements[j].split("\\^")[0], acknowledgeId);
                                            }
                                        }
                                    } catch (Exception e) {
                                        updateList = true;
                                        break elementLoop;
                                    }
                                }
                                // Any element that holds a "Y" triggers a refresh, even when none
                                // of its entries matched.
                                updateList = true;
                            } else {
                                try {
                                    if ((acknowledgeId != null)) {
                                        if (elements[i].split("\\^")[1].compareTo("Y") == 0) {
                                            mDataSource.updateAcknowledgeMsg(payloadElements[i].split("\\^")[0], acknowledgeId);
                                        }
                                    }

                                } catch (Exception e) {
                                    updateList = true;
                                    break elementLoop;
                                }
                                updateList = true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // a malformed payload is ignored
            }

            // The refresh runs only if the heartbeat screen currently exists.
            if (updateList) {
                if (HeartBeatScreen.sHeartBeatScreen != null) {
                    HeartBeatScreen.sHeartBeatScreen.updateList();
                }
            }
        }
    }


    /**
     * The last message sent, kept so a reply with the wrong command can resend it.
     */
    private String theMsg;
    /**
     * Counts the resends made by this instance, compared against the max_attempt limit.
     */
    private int attempt_count = 0;

    /**
     * Stores the message for retries and sends the static "102A" command along with it as a fresh
     * async task each time.
     */
    public void SendAcknowledgment102A(String msg) {
        theMsg = msg;
        ws = new Connection_Universal(context, this, false, AppUtils.WebURI.wsURI_QTAP);
        if (ws != null) {
            params = new String[]{cmd, msg};
            AppUtils.executeAsyncTask(ws, params);
        }
    }
}
