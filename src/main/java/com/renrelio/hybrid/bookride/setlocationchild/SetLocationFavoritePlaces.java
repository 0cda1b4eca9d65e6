/*
 * Keeps favourite places as one Gson JSON list in the app preferences under
 * AppUtils.FAVORITEPLACES. The static getter and saver are shared with
 * SetLocationAddFavoritePlace, which reads, appends and saves back. The list view reads the stored
 * list once when it is built, and a chosen place is written into AppUtils and the parent's field
 * before this child is removed.
 */
package com.renrelio.hybrid.bookride.setlocationchild;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bookride.SetLocationFragment;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;

/**
 * Child of the set-location screen that lists the user's favourite places. A tap asks whether the
 * place is the pickup or the destination, puts it in that field and goes back; Add opens the
 * screen that saves the current pickup or destination as a favourite.
 */
public class SetLocationFavoritePlaces extends BaseFragment {

    public static SetLocationFavoritePlaces newInstance(Bundle bundle) {
        SetLocationFavoritePlaces fragment = new SetLocationFavoritePlaces();
        fragment.setArguments(bundle);
        return fragment;
    }

    /** The favourite places kept in the preferences, oldest first. */
    public static ArrayList<PlaceAddress> getFavoritePlaces(Context context) {
        // The empty default makes Gson return null when nothing is stored yet, which the next step
        // turns into an empty list, so callers never get null.
        String json = PreferencesManager.getInstance(context).getStringValue(AppUtils.FAVORITEPLACES, "");
        ArrayList<PlaceAddress> places = new Gson().fromJson(json, new TypeToken<ArrayList<PlaceAddress>>() {
        }.getType());
        return places == null ? new ArrayList<PlaceAddress>() : places;
    }

    public static void saveFavoritePlaces(Context context, ArrayList<PlaceAddress> places) {
        // Replaces the whole stored list with this one, so callers must pass every place they want
        // kept.
        PreferencesManager.getInstance(context).setValue(AppUtils.FAVORITEPLACES, new Gson().toJson(places));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_child_list, container, false);
        setRequireActionBar(false);
        // The list is read once per view, so places saved while it is open show only after it is
        // rebuilt.
        final ArrayList<PlaceAddress> places = getFavoritePlaces(getActivity());
        // names is built in the same order as places, so a row's position indexes both lists.
        ArrayList<String> names = new ArrayList<>();
        for (PlaceAddress place : places) {
            names.add(place.getAddressName());
        }
        ((TextView) view.findViewById(R.id.tvChildTitle)).setText(R.string.txt_favorite_places);
        TextView empty = view.findViewById(R.id.tvChildEmpty);
        empty.setText(R.string.txt_no_favorite_places);
        empty.setVisibility(places.isEmpty() ? View.VISIBLE : View.GONE);
        Button add = view.findViewById(R.id.btnChildAdd);
        add.setText(R.string.txt_Add_Favorite);
        add.setVisibility(View.VISIBLE);
        // Add swaps this child for the save screen through the parent, passing no arguments.
        add.setOnClickListener(v -> SetLocationFragment.mSetLocationFragment.loadChildFragment(null, SetLocationFragment.SETLOCATIONADDFAVORITE));
        view.findViewById(R.id.ivChildClose).setOnClickListener(v -> SetLocationFragment.mSetLocationFragment.removeChildFragment());
        ListView list = view.findViewById(R.id.lvChildItems);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, final int position, long id) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(names.get(position))
                        .setItems(new String[]{getString(R.string.txt_set_as_pickup), getString(R.string.txt_set_as_destination)},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Choice 0 is the first item, set as pickup; any other
                                        // choice sets the destination.
                                        usePlace(places.get(position), which == 0);
                                    }
                                })
                        .show();
            }
        });
        return view;
    }

    // The field is set without filtering, so its drop-down stays closed. That end's marker moves
    // and the route is drawn anew, as after a suggestion.
    private void usePlace(PlaceAddress place, boolean asPickup) {
        if (asPickup) {
            // The shared address is set before the marker call so the parent works with the new
            // place.
            AppUtils.aPickupAddress = place;
            SetLocationFragment.mSetLocationFragment.addPickupMarker();
        } else {
            AppUtils.aDestinationAddress = place;
            SetLocationFragment.mSetLocationFragment.addDestinationMarker();
        }
        // Reads the field from the parent's view, which must still exist while this child is shown
        // in it.
        View parentView = SetLocationFragment.mSetLocationFragment.getView();
        AutoCompleteTextView field = parentView.findViewById(asPickup ? R.id.pickuplocation : R.id.destinationlocation);
        field.setText(place.getAddressName(), false);
        // Removing the child last returns to the parent with the field and marker already updated.
        SetLocationFragment.mSetLocationFragment.removeChildFragment();
    }
}
