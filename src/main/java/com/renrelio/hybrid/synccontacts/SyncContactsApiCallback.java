package com.renrelio.hybrid.synccontacts;

/**
 * Told when a contact sync has ended.
 */
public interface SyncContactsApiCallback {

    void OnContactSyncSuccessfull();

    void OnContactSyncFailed();
}
