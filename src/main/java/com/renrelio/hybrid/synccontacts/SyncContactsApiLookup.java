/*
 * Holds one process-wide slot for the screen that wants the end of a contact sync, which
 * SyncContacts_Invitee reports into from onPostExecute. A screen registers with
 * setSyncContactsApiCallback, and a later registration replaces the earlier one.
 */
package com.renrelio.hybrid.synccontacts;

/**
 * Keeps the screen that wants to know when a contact sync ends, and tells it.
 */
public class SyncContactsApiLookup {

    private static final SyncContactsApiLookup sInstance = new SyncContactsApiLookup();

    private SyncContactsApiCallback mSyncContactsApiCallback;

    private SyncContactsApiLookup() {
    }

    public static SyncContactsApiLookup getInstance() {
        return sInstance;
    }

    public void setSyncContactsApiCallback(SyncContactsApiCallback syncContactsApiCallback) {
        mSyncContactsApiCallback = syncContactsApiCallback;
    }

    public void contactSyncFinished(boolean successful) {
        // With nothing registered, the result is dropped rather than queued, so a screen that
        // registers after the sync ended never hears of it.
        if (mSyncContactsApiCallback != null) {
            if (successful) {
                mSyncContactsApiCallback.OnContactSyncSuccessfull();
            } else {
                mSyncContactsApiCallback.OnContactSyncFailed();
            }
        }
    }
}
