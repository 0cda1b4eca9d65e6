package com.renrelio.hybrid.bustracking;

import java.util.HashMap;
import java.util.Map;

/**
 * Bus tracker state shared by the screens: the style of each route's polyline, by route id.
 */
public class AppUtilsBusTracker {

    public static Map<String, String> routeColors = new HashMap<>();
    public static Map<String, Integer> routeWeight = new HashMap<>();
    public static boolean isRoutesRefreshed;
}
