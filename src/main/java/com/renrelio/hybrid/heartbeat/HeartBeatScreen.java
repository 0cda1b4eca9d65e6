package com.renrelio.hybrid.heartbeat;

import android.os.Bundle;

import com.renrelio.hybrid.BaseFragment;

import java.util.ArrayList;

/**
 * The QBeats list (destination "qbeats"). While it exists it is reachable as sHeartBeatScreen, so
 * that HomeScreen can end the monitoring QBeats in rydeObjList and the waypoint and acknowledgement
 * tasks can ask for a refresh.
 */
public class HeartBeatScreen extends BaseFragment {

    public static HeartBeatScreen sHeartBeatScreen;

    public ArrayList<HeartBeat> rydeObjList = new ArrayList<>();

    public static HeartBeatScreen newInstance() {
        return new HeartBeatScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sHeartBeatScreen = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sHeartBeatScreen == this) {
            sHeartBeatScreen = null;
        }
    }

    // The list's screen is not among the app's files, so these two refresh nothing.
    public void updateList() {
    }

    public void updateArrival() {
    }
}
