// Stand-in for the Google Direction Library (a client of Google's Directions web service that is
// not served here): a distance or a duration, as a number and as text.
package com.akexorcist.googledirection.model;

public class Info {

    private final int mValue;
    private final String mText;

    Info(int value, String text) {
        mValue = value;
        mText = text;
    }

    public int getValue() {
        return mValue;
    }

    public String getText() {
        return mText;
    }
}
