package com.renrelio.hybrid.customwidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelio.hybrid.MyTabClickListener;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

import java.util.ArrayList;

/**
 * A row of equal-width tabs, one per SlideItem. The selected tab is drawn in the accent colour.
 * A tap on an enabled tab selects it and is reported to the hosting screen when that screen is a
 * MyTabClickListener; a disabled tab is only selected by setTabSelectedManually.
 */
public class SlidingTabLayout extends LinearLayout {

    private final ArrayList<SlideItem> mItemList = new ArrayList<>();

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(AppUtils.getColor(context, R.color.colorPrimary));
    }

    public void clearItemList() {
        mItemList.clear();
        removeAllViews();
    }

    public void setItemList(ArrayList<SlideItem> itemList) {
        clearItemList();
        mItemList.addAll(itemList);
        for (int i = 0; i < mItemList.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(mItemList.get(i).getTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setEnabled(mItemList.get(i).isEnabled());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setTabSelectedManually(position);
                    if (getContext() instanceof MyTabClickListener) {
                        ((MyTabClickListener) getContext()).onTabClick(view, position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setTabSelectedManually(0);
    }

    /** Marks the tab at the index as selected; an index outside the tabs selects none. */
    public void setTabSelectedManually(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(AppUtils.getColor(getContext(),
                    i == index ? R.color.colorAccent : android.R.color.white));
        }
    }
}
