package com.renrelio.hybrid.bustracking.workers;

import android.content.Context;

import com.renrelio.hybrid.bustracking.application.RealmManager;
import com.renrelio.hybrid.bustracking.application.SharedPreferencesManager;
import com.renrelio.hybrid.bustracking.model.Route;
import com.renrelio.hybrid.bustracking.model.TransitSystem;

import java.util.ArrayList;

/**
 * Selects the transit system that the bus tracker follows.
 */
public class SystemWorker {

    /** Makes the system the selected one, and stores it (with no routes yet) when it is new. */
    public void setSystem(Context context, String systemName, String tag) {
        SharedPreferencesManager.getInstance().setSelectedSystem(context, systemName);
        RealmManager realmManager = RealmManager.getInstance();
        if (realmManager.getTransitSystem(systemName) == null) {
            realmManager.saveTransitSystem(new TransitSystem(systemName, tag), new ArrayList<Route>());
        }
    }
}
