package com.renrelio.hybrid.heartbeat;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * Edit of a QBeat's label (destination "edit_qbeat"). Its screen is not among the app's files, so
 * it only keeps the arguments it is opened with.
 */
public class EditRenreLioLabel extends BaseFragment {

    public static EditRenreLioLabel newInstance(Bundle bundle) {
        EditRenreLioLabel fragment = new EditRenreLioLabel();
        fragment.setArguments(bundle);
        return fragment;
    }
}
