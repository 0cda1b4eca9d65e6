package com.renrelio.hybrid;

import android.view.View;

/**
 * Told which tab of the sliding tab bar was tapped.
 */
public interface MyTabClickListener {

    void onTabClick(View view, int position);
}
