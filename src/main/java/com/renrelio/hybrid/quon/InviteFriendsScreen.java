package com.renrelio.hybrid.quon;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.customwidgets.ProgressDialog;

/**
 * Invitation of friends to a QuOn (destination "invitefriends"). HomeScreen closes mProgressDialog
 * when the page reports how the QuOn went. Its screen is not among the app's files, so it only
 * keeps the arguments it is opened with.
 */
public class InviteFriendsScreen extends BaseFragment {

    public static ProgressDialog mProgressDialog;

    public static InviteFriendsScreen newInstance(Bundle bundle) {
        InviteFriendsScreen fragment = new InviteFriendsScreen();
        fragment.setArguments(bundle);
        return fragment;
    }
}
