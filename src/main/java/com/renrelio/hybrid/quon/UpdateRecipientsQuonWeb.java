package com.renrelio.hybrid.quon;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.customwidgets.ProgressDialog;

/**
 * Change of the recipients of a QuOn (destination "updatequonrequest"). HomeScreen closes
 * mProgressDialog when the page reports how the QuOn went. Its screen is not among the app's files,
 * so it only keeps the arguments it is opened with.
 */
public class UpdateRecipientsQuonWeb extends BaseFragment {

    public static ProgressDialog mProgressDialog;

    public static UpdateRecipientsQuonWeb newInstance(Bundle bundle) {
        UpdateRecipientsQuonWeb fragment = new UpdateRecipientsQuonWeb();
        fragment.setArguments(bundle);
        return fragment;
    }
}
