package com.renrelio.hybrid;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.renrelio.hybrid.bustracking.ui.map.MapActivity;
import com.renrelio.hybrid.utils.AppUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.signIn();
    }

    @Test
    public void startsThroughItsLifecycle() {
        ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        HomeScreen home = controller.get();
        // activity_homescreen stands in BaseActivity's container.
        ViewGroup container = home.findViewById(R.id.rlContainer);
        assertNotNull(container.findViewById(R.id.content_webview));
        assertNotNull(container.findViewById(R.id.tablayout));
        // A rider (user type 1) starts on the bus tracker screen.
        assertTrue(AppUtils.getActiveFragment(home) instanceof MapActivity);
        controller.pause().stop();
    }
}
