package com.renrelio.hybrid.synccontacts;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.renrelio.hybrid.customwidgets.ProgressDialog;
import com.renrelio.hybrid.heartbeat.ContactBean;
import com.renrelio.hybrid.sqlite.DataSource;

/**
 * Copies the phone's contacts into the local contacts table, from which recipients are picked.
 * Numbers already stored are left as they are. The end is reported through SyncContactsApiLookup.
 */
public class SyncContacts_Invitee extends AsyncTask<Void, Void, Boolean> {

    private final Context mContext;
    private final boolean mShowProgress;
    private ProgressDialog mProgressDialog;

    public SyncContacts_Invitee(Context context) {
        this(context, true);
    }

    /** showProgress false syncs in the background without a busy indicator. */
    public SyncContacts_Invitee(Context context, boolean showProgress) {
        mContext = context;
        mShowProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        if (mShowProgress) {
            mProgressDialog = ProgressDialog.show(mContext, "", "");
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        DataSource dataSource = DataSource.getInstance(mContext);
        try {
            Cursor cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            try {
                while (cursor.moveToNext()) {
                    // stored as digits only, the way the app writes numbers elsewhere
                    String phoneNo = cursor.getString(1).replaceAll("[^0-9]", "");
                    if (phoneNo.length() > 0 && !dataSource.isContactExist(phoneNo)) {
                        ContactBean contact = new ContactBean();
                        contact.setName(cursor.getString(0));
                        contact.setPhoneNo(phoneNo);
                        dataSource.createContact(contact);
                    }
                }
            } finally {
                cursor.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean successful) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        SyncContactsApiLookup.getInstance().contactSyncFinished(successful);
    }
}
