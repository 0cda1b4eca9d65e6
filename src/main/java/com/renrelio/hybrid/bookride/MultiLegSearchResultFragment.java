package com.renrelio.hybrid.bookride;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bookride.objects.MultiModalItem;
import com.renrelio.hybrid.utils.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Child of the multi-modal trip screen that lists the rides ("2G") or passes ("24ST") found for one
 * leg (AppUtils.aMultiLegMultiModalItem), public options first. Each option is a record of fields
 * separated by char14: an optional type code ("3" public, "0" private), then the service name and
 * the fare (a public option goes on with its trip, see SearchResultFragment.publicSearchItem).
 * A Lyft or Uber ride opens the ride screen to confirm it; any other option is attached
 * to the leg at once.
 */
public class MultiLegSearchResultFragment extends BaseFragment {

    public static MultiLegSearchResultFragment newInstance(Bundle bundle) {
        MultiLegSearchResultFragment fragment = new MultiLegSearchResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_child_list, container, false);
        setRequireActionBar(false);
        final ArrayList<String> options = new ArrayList<>(AppUtils.mMultiLegPublicTravelOptions);
        options.addAll(AppUtils.mMultiLegPrivateTravelOptions);
        ArrayList<String> rows = new ArrayList<>();
        for (String option : options) {
            rows.add(optionRow(option));
        }
        ((TextView) view.findViewById(R.id.tvChildTitle)).setText(R.string.txt_select_ride_or_pass);
        TextView empty = view.findViewById(R.id.tvChildEmpty);
        empty.setText(R.string.txt_no_ride_or_pass);
        empty.setVisibility(options.isEmpty() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.ivChildClose).setOnClickListener(v -> MultiModalSearchItemFragment.mMultiModalSearchItemFragment.removeChildFragment());
        ListView list = view.findViewById(R.id.lvChildItems);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, row, position, id) -> {
            String option = options.get(position);
            if (isLyftOrUber(option)) {
                Bundle data = getArguments() == null ? new Bundle() : new Bundle(getArguments());
                data.putString("option", option);
                MultiModalSearchItemFragment.mMultiModalSearchItemFragment.loadChildFragment(data, MultiModalSearchItemFragment.MULTIMODALLYFTRIDE);
            } else {
                attachOption(option);
                MultiModalSearchItemFragment.mMultiModalSearchItemFragment.removeChildFragment();
                MultiModalSearchItemFragment.mMultiModalSearchItemFragment.loadData();
            }
        });
        return view;
    }

    /** The service name and fare of an option record; the fare is "" when the record has none. */
    static String[] optionFields(String option) {
        String[] fields = option.split(AppUtils.char14);
        int first = fields.length > 1 && (fields[0].equals("3") || fields[0].equals("0")) ? 1 : 0;
        return new String[]{fields[first], fields.length > first + 1 ? fields[first + 1] : ""};
    }

    /** An option's row in a list: its service name, then its fare when it has one. */
    static String optionRow(String option) {
        String[] fields = optionFields(option);
        return fields[1].length() > 0 ? fields[0] + "   $" + fields[1] : fields[0];
    }

    /** A Lyft or Uber ride, which its ride screen confirms. */
    static boolean isLyftOrUber(String option) {
        String name = optionFields(option)[0].toLowerCase(Locale.US);
        return name.contains("lyft") || name.contains("uber");
    }

    /**
     * Attaches the option to the leg being searched. A bus pass is the one pass of the trip, so no
     * other bus leg offers another.
     */
    static void attachOption(String option) {
        MultiModalItem leg = AppUtils.aMultiLegMultiModalItem;
        String[] fields = optionFields(option);
        boolean isPass = leg.getTransport().equalsIgnoreCase("bus");
        leg.setSelectedServiceNameFare(fields[0]);
        leg.setSelectedServiceFare(fields[1]);
        leg.setSelectedServiceData(option);
        leg.setIsTicketOrPass(isPass ? "P" : "T");
        if (isPass) {
            AppUtils.selectOnlyOnePass = true;
        }
    }
}
