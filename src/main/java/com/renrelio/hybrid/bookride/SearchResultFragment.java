package com.renrelio.hybrid.bookride;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bookride.objects.MultiModalItemList;
import com.renrelio.hybrid.bookride.objects.PublicSearchItem;
import com.renrelio.hybrid.utils.AppUtils;

import java.util.ArrayList;

/**
 * The results of a trip search (destination "searchresult"): the public options and private rides
 * that SetLocationFragment's 2G search left in AppUtils. A public option opens its multi-leg trip
 * ("multimodalsearchitem"); a private ride goes on as a leg's ride does in
 * MultiLegSearchResultFragment, a Lyft or Uber ride to "lyftride", any other to
 * "booktripconfirmation", with the option under "option".
 */
public class SearchResultFragment extends BaseFragment {

    public static SearchResultFragment newInstance(Bundle bundle) {
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_searchresult, container, false);
        setRequireActionBar(false);
        final BaseActivity activity = (BaseActivity) getActivity();
        ArrayList<PublicSearchItem> trips = new ArrayList<>();
        for (String option : AppUtils.mPublicTravelOptions) {
            trips.add(publicSearchItem(option));
        }
        RecyclerView tripList = view.findViewById(R.id.rvPublicOptions);
        tripList.setLayoutManager(new LinearLayoutManager(activity));
        tripList.setAdapter(new MultiModalSearchItemFragment.PublicSearchResultAdapter(activity, trips, tripList));
        final ArrayList<String> rides = new ArrayList<>(AppUtils.mPrivateTravelOptions);
        ArrayList<String> rows = new ArrayList<>();
        for (String ride : rides) {
            rows.add(MultiLegSearchResultFragment.optionRow(ride));
        }
        ListView rideList = view.findViewById(R.id.lvChildItems);
        rideList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        rideList.setOnItemClickListener((parent, row, position, id) -> {
            String ride = rides.get(position);
            Bundle data = new Bundle();
            data.putString("option", ride);
            activity.loadFragment(data, MultiLegSearchResultFragment.isLyftOrUber(ride) ? "lyftride" : "booktripconfirmation");
        });
        view.findViewById(R.id.tvChildEmpty).setVisibility(trips.isEmpty() && rides.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * A public option's record, fields split by char14: "3", provider, fare, start time
     * ("hh:mm AM"), service id ("" when it has none) and its legs, the JSON of a
     * MultiModalItemList ({"multiModalItem": [...]}, each leg with the MultiModalItem fields
     * id, transport, agency, boxdisptime, traveltime, pustopname, pustopcity, pustopstate,
     * pustopcounty, pustopzip, pustoplat, pustoplong and the same dostop fields).
     */
    static PublicSearchItem publicSearchItem(String option) {
        String[] fields = option.split(AppUtils.char14, -1);
        String[] nameAndFare = MultiLegSearchResultFragment.optionFields(option);
        PublicSearchItem trip = new PublicSearchItem();
        trip.setProvider(nameAndFare[0]);
        trip.setFare(nameAndFare[1]);
        trip.setTime(fields[3]);
        trip.setServiceId(fields[4]);
        trip.setTheMultiModalData(new Gson().fromJson(fields[5], MultiModalItemList.class));
        return trip;
    }
}
