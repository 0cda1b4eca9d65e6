// Stand-in for the Google Direction Library (a client of Google's Directions web service that is
// not served here): a route, here of one leg.
package com.akexorcist.googledirection.model;

import java.util.Collections;
import java.util.List;

public class Route {

    private final List<Leg> mLegList;

    Route(Leg leg) {
        mLegList = Collections.singletonList(leg);
    }

    public List<Leg> getLegList() {
        return mLegList;
    }
}
