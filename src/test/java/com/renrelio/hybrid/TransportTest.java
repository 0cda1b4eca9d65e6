/*
 * Exercises Connection_Universal and WebApiLookup against StandInServer. send5G writes the QTIP
 * base URL into preferences and runs Connection_Universal as an async task. It sends command 5G
 * with user, password and rc_null joined by char14, then waits until the Recorder callback has a
 * command. One test expects a success payload beginning with 5G~OK and char14, then checks that
 * WebApiLookup hands a response payload to the callback set on it. The other targets a closed port
 * and expects a failure that carries the no_data_found string.
 */
package com.renrelio.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class TransportTest {

    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class; start returns at once anyway when the port already answers.
        StandInServer.start();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void commandRoundTripsThroughTheServer() throws Exception {
        Recorder recorder = send5G(StandInServer.url("/qtip/"), "rider1", "pass1");
        assertFalse(recorder.failed);
        assertEquals("5G", recorder.command);
        assertTrue(recorder.payload.startsWith("5G~OK" + AppUtils.char14));

        Recorder screen = new Recorder();
        WebApiLookup.getInstance().setWebApiCallback(screen);
        WebApiLookup.getInstance().sendResponsePayload("20AUC", "NO_DATA_FOUND");
        // Clears the callback so the Recorder is not left set on the WebApiLookup instance after
        // this test.
        WebApiLookup.getInstance().setWebApiCallback(null);
        assertEquals("20AUC", screen.command);
        assertEquals("NO_DATA_FOUND", screen.payload);
    }

    @Test
    public void unreachableServerReportsFailure() throws Exception {
        int port;
        // Binding port 0 lets the system choose a free port, and closing the socket leaves a port
        // with no listener, so the connection below is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Recorder recorder = send5G("http://127.0.0.1:" + port + "/qtip/", "rider1", "pass1");
        assertTrue(recorder.failed);
        assertEquals("5G", recorder.command);
        assertEquals(context.getString(R.string.no_data_found), recorder.payload);
    }


    private Recorder send5G(String baseUrl, String userId, String password) throws Exception {
        PreferencesManager.getInstance(context).setValue(AppUtils.wsuri_QTIP, baseUrl);
        Recorder recorder = new Recorder();
        AppUtils.executeAsyncTask(new Connection_Universal(context, recorder, true, AppUtils.WebURI.wsURI_QTIP),
                new String[]{"5G", userId + AppUtils.char14 + password + AppUtils.char14 + AppUtils.rc_null});
        // command stays null until either callback fires, so this waits for success and failure
        // alike.
        TestSupport.waitFor(() -> recorder.command != null);
        return recorder;
    }

    /**
     * Keeps the last command and payload from either callback, and failed stays false unless
     * onRequestFailed has run.
     */
    private static class Recorder implements WebApiCallback {
        String command;
        String payload;
        boolean failed;

        @Override
        public void requestData(String command, String payload) {
        }

        @Override
        public void onRequestSuccessful(String command, String payload) {
            this.command = command;
            this.payload = payload;
        }

        @Override
        public void onRequestFailed(String command, String payload) {
            this.command = command;
            this.payload = payload;
            failed = true;
        }
    }
}
