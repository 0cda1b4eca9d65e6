package com.renrelio.hybrid.communitytracking;

import java.util.List;

/**
 * A polyline segment in a 601R route reply (Gson): [lat, lng] points and the segment's end time.
 */
public class RoutesPolyLineResponse {

    private List<List<Double>> polyLine;
    private String endTime;

    public List<List<Double>> getPolyLine() {
        return polyLine;
    }

    public String getEndTime() {
        return endTime;
    }
}
