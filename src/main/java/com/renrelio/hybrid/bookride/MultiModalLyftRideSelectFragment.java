package com.renrelio.hybrid.bookride;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bookride.objects.MultiModalItem;
import com.renrelio.hybrid.utils.AppUtils;

/**
 * Child of the multi-modal trip screen that shows a Lyft or Uber ride (argument "option", an
 * option record) for the leg being searched, with its stops and fare. Select attaches the ride to
 * the leg and goes back to the trip, past the ride list.
 */
public class MultiModalLyftRideSelectFragment extends BaseFragment {

    public static MultiModalLyftRideSelectFragment newInstance(Bundle bundle) {
        MultiModalLyftRideSelectFragment fragment = new MultiModalLyftRideSelectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_child_confirm, container, false);
        setRequireActionBar(false);
        final String option = getArguments().getString("option");
        String[] fields = MultiLegSearchResultFragment.optionFields(option);
        final MultiModalItem leg = AppUtils.aMultiLegMultiModalItem;
        final MultiModalSearchItemFragment host = MultiModalSearchItemFragment.mMultiModalSearchItemFragment;
        ((TextView) view.findViewById(R.id.tvChildTitle)).setText(fields[0]);
        ((TextView) view.findViewById(R.id.tvChildDetails)).setText(getString(R.string.txt_ride_details,
                leg.getPustopname(), leg.getDostopname(), fields[1]));
        Button select = view.findViewById(R.id.btnChildFirst);
        select.setText(R.string.txt_select_ride);
        select.setOnClickListener(v -> {
            MultiLegSearchResultFragment.attachOption(option);
            leg.setLyftRideItem(option);
            host.removeChildFragment();
            host.removeChildFragment();
            host.loadData();
        });
        view.findViewById(R.id.ivChildClose).setOnClickListener(v -> host.removeChildFragment());
        return view;
    }
}
