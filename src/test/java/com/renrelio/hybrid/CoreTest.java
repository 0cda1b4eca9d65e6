/*
 * Checks the settings store and the contact database against the application context under
 * Robolectric. Singletons are reset before each test. One test writes a value of each type,
 * fetches the store again and reads every value back. The other saves a contact, looks it up by
 * phone number, updates it and reads the list back.
 */
package com.renrelio.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renrelio.hybrid.heartbeat.ContactBean;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void preferencesReadBackUnderTheirKeys() {
        PreferencesManager prefs = PreferencesManager.getInstance(context);
        prefs.setValue(AppUtils.USERID, "u1");
        prefs.setValue(AppUtils.USERTYPE, 1);
        prefs.setValue(AppUtils.RemindmeLaterCDate, 42L);
        prefs.setValue("flag", true);

        // Returns the same object as prefs because sInstance is already set, so the reads go
        // through the one SharedPreferences file.
        PreferencesManager again = PreferencesManager.getInstance(context);
        assertEquals("u1", again.getStringValue(AppUtils.USERID, ""));
        assertEquals(1, again.getIntValue(AppUtils.USERTYPE, 0));
        // The default of 1 differs from the stored 42, so a lost write would fail here.
        assertEquals(42L, again.getLongValue(AppUtils.RemindmeLaterCDate, 1));
        assertTrue(again.getBooleanValue("flag", false));
        // Nothing has written this key yet, so the caller's default "N" comes back.
        assertEquals("N", again.getStringValue(AppUtils.DEVICE_REGISTERED, "N"));
        // SplashActivity writes the literal key and reads the constant: both name one value.
        prefs.setValue("device_registered", "Y");
        assertEquals("Y", again.getStringValue(AppUtils.DEVICE_REGISTERED, "N"));
    }

    @Test
    public void dataSourceKeepsAndUpdatesContacts() {
        DataSource dataSource = DataSource.getInstance(context);
        ContactBean contact = new ContactBean();
        contact.setName("Ann");
        contact.setPhoneNo("5550100");
        contact.setIsoPhoneNo("1.5550100");
        contact.setRegistered(true);
        contact.setbArray_image(AppUtils.rc_null);
        contact.setDataVersion(3);
        dataSource.createContact(contact);

        // The lookup is by the plain number "5550100", not by the "1.5550100" form.
        assertTrue(dataSource.isContactExist("5550100"));
        assertFalse(dataSource.isContactExist("5550199"));

        // Finds the row by phone number and sets name, ISO number and registered flag.
        dataSource.updateContact("Ann B", "5550100", "1.5550100", false);
        List<ContactBean> contacts = dataSource.getAllContacts();
        // Still one row, so the update changed the saved contact and added none.
        assertEquals(1, contacts.size());
        assertEquals("Ann B", contacts.get(0).getName());
        assertFalse(contacts.get(0).isRegistered());
        // The data version is not among updateContact's arguments and keeps its saved 3.
        assertEquals(3, contacts.get(0).getDataVersion());
    }
}
