package com.renrelio.hybrid;

import com.renrelio.hybrid.globalvariable.GlobalVar;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.lang.reflect.Field;

/** Robolectric gives every test a new application: the app's singletons are opened anew on it. */
public final class TestSupport {

    private TestSupport() {
    }

    public static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{PreferencesManager.class, DataSource.class, GlobalVar.class}) {
            Field field = type.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
