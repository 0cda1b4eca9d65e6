package com.renrelio.hybrid.bustracking.ui.announcements;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

/**
 * The transit announcements (destination "announcements", also opened by an "AN" push). Its screen
 * is not among the app's files, so it only keeps the arguments it is opened with.
 */
public class AnnouncementFragment extends BaseFragment {

    public static AnnouncementFragment newInstance(Bundle bundle) {
        AnnouncementFragment fragment = new AnnouncementFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
