package com.renrelio.hybrid;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Test launcher of the stand-in server (stubs/server/server.py) on 127.0.0.1:8790. Robolectric may load
 * this class once per sandbox, so it asks the port, not a static field, whether the server runs.
 */
public final class StandInServer {

    public static final int PORT = 8790;

    private StandInServer() {
    }

    public static synchronized void start() throws Exception {
        if (answers()) {
            return;
        }
        final Process process = new ProcessBuilder("python3", "stubs/server/server.py", "--port", String.valueOf(PORT))
                .redirectErrorStream(true)
                .redirectOutput(new File("target/stand-in-server.log"))
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        long deadline = System.currentTimeMillis() + 10000;
        while (!answers()) {
            // The second answers() check lets a process that exited still count as started when
            // the port answers, for example because another server already holds it.
            if ((!process.isAlive() && !answers()) || System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("stand-in server did not start, see target/stand-in-server.log");
            }
            Thread.sleep(50);
        }
    }

    public static String url(String path) {
        return "http://127.0.0.1:" + PORT + path;
    }

    private static boolean answers() {
        try (Socket socket = new Socket()) {
            // The 200 ms timeout keeps each probe short, and any IOException, whether refused or
            // timed out, counts as not running.
            socket.connect(new InetSocketAddress("127.0.0.1", PORT), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
