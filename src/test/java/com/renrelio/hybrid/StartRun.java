package com.renrelio.hybrid;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: launches the app from its MAIN/LAUNCHER intent against the stand-in
 * server, runs the main looper with its timed steps, follows each started activity into the next,
 * and prints and draws (target/screens/) every screen it passes. Robolectric is the host here: the
 * run grants what a user would (phone state) and has location on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void firstLaunch() throws Exception {
        launch("first-launch");
    }

    @Test
    public void signedInDevice() throws Exception {
        // What a sign-in leaves on the device, under the app's own keys.
        PreferencesManager prefs = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.setValue(AppUtils.DEVICE_REGISTERED, "Y");
        prefs.setValue(AppUtils.USERID, "rider1");
        prefs.setValue(AppUtils.USERPASSWORD, "pass1");
        launch("signed-in");
    }

    /**
     * Starts the stand-in server, follows the app from its launcher intent and returns the last
     * screen it reached; a run with a name prints and draws each screen.
     */
    public static Activity launch(String run) throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        int screen = 0;
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            intent = waitForNextActivity(activity);
            if (run != null) {
                System.out.println(run + ": " + type.getName());
                draw(activity, new File("target/screens", run + "-" + (++screen) + "-" + type.getSimpleName() + ".png"));
            }
        }
        return activity;
    }

    private static Intent waitForNextActivity(Activity activity) throws InterruptedException {
        // Requests run on background threads; timed steps run as the looper's clock moves on.
        for (int i = 0; i < 150; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    private static void draw(Activity activity, File file) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
