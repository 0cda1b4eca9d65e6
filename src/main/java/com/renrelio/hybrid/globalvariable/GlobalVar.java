/*
 * Keeps one shared set of heartbeat state that is made on the first getInstance call and lives for
 * the rest of the process. The MonitorLocation timers read the last location, the destination list
 * and the stopped and paused flags, and the acknowledgement code reads and writes the latest ack
 * id. Only getInstance is synchronized; the accessors take no lock.
 */
package com.renrelio.hybrid.globalvariable;

import android.content.Context;
import android.location.Location;

import com.renrelio.hybrid.heartbeat.RydeAddrObj;

import java.util.ArrayList;

/**
 * Process-wide state of the running heartbeat: last location and waypoint, monitoring flags and
 * the data of the next outgoing message.
 */
public class GlobalVar {

    private static GlobalVar sInstance;

    private Location mLastLocation;
    private Location mLastKalmanLocation;
    private String mLastWayPoint;
    private String mRouteDetails;
    private String mMsgToSend_Image;
    private String mData_Distance;
    private String mData_Fare;
    private String mLatest_AckId;
    /**
     * Both flags start false, so a new instance counts as running and not paused. Each
     * MonitorLocation timer checks the stopped flag first and stops rescheduling itself once it is
     * true.
     */
    private boolean mMonitoringStopped;
    private boolean mMonitoringPaused;
    // where the running heartbeat started, and its destinations (one at a time)
    private RydeAddrObj mStartCurrentLocation;
    /**
     * The list is final, so GetRydeAddrList always returns this same object, and holders of it see
     * later clears and adds.
     */
    private final ArrayList<RydeAddrObj> mRydeAddrList = new ArrayList<>();

    /**
     * The context is not used. The method's lock keeps two threads from each building an instance
     * on the first call.
     */
    public static synchronized GlobalVar getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GlobalVar();
        }
        return sInstance;
    }

    /**
     * Null until a fix is stored; the destination check tests for null before measuring.
     */
    public Location GetLastLocation() {
        return mLastLocation;
    }

    public void SetLastLocation(Location location) {
        mLastLocation = location;
    }

    public void SetLastKalmanLocation(Location location) {
        mLastKalmanLocation = location;
    }

    public String GetLastWayPoint() {
        return mLastWayPoint;
    }

    public void SetLastWayPoint(String wayPoint) {
        mLastWayPoint = wayPoint;
    }

    public void setRouteDetails(String routeDetails) {
        mRouteDetails = routeDetails;
    }

    public String getMsgToSend_Image() {
        return mMsgToSend_Image;
    }

    public void setMsgToSend_Image(String image) {
        mMsgToSend_Image = image;
    }

    public void setData_Distance(String distance) {
        mData_Distance = distance;
    }

    public void setData_Fare(String fare) {
        mData_Fare = fare;
    }

    public void setLatest_AckId(String ackId) {
        mLatest_AckId = ackId;
    }

    /**
     * Null until an id is set, and the unsent message timer skips its 102A ask while it is null.
     */
    public String getLatest_AckId() {
        return mLatest_AckId;
    }

    public void SetStartCurrentLocation(RydeAddrObj startLocation) {
        mStartCurrentLocation = startLocation;
    }

    public RydeAddrObj GetStartCurrentLocation() {
        return mStartCurrentLocation;
    }

    /**
     * Clears in place instead of replacing the list, so lists returned earlier become empty too.
     */
    public void ClearRydeAddrList() {
        mRydeAddrList.clear();
    }

    public void AddRydeAddrArrListItem(RydeAddrObj rydeAddrObj) {
        mRydeAddrList.add(rydeAddrObj);
    }

    /**
     * Returns the live list, not a copy: a caller's changes alter the shared state.
     */
    public ArrayList<RydeAddrObj> GetRydeAddrList() {
        return mRydeAddrList;
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, so MonitorLocation checks size() > 0
     * before reading index 0.
     */
    public RydeAddrObj GetRydeAddrArrListItem(int index) {
        return mRydeAddrList.get(index);
    }

    public boolean isMonitoringStopped() {
        return mMonitoringStopped;
    }

    public void setMonitoringStopped(boolean stopped) {
        mMonitoringStopped = stopped;
    }

    public boolean isMonitoringPaused() {
        return mMonitoringPaused;
    }

    public void setMonitoringPaused(boolean paused) {
        mMonitoringPaused = paused;
    }
}
