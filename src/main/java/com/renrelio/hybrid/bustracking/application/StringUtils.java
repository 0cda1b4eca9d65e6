package com.renrelio.hybrid.bustracking.application;

/**
 * Text helpers of the bus tracker.
 */
public class StringUtils {

    /** Pads a scheduled time with leading zeros to HHMM, e.g. "930" becomes "0930". */
    public static String padLeft(String time) {
        StringBuilder padded = new StringBuilder(time);
        while (padded.length() < 4) {
            padded.insert(0, '0');
        }
        return padded.toString();
    }
}
