/*
 * Builds two save buttons from the shared AppUtils pickup and destination. A tap reads the stored
 * favourites through SetLocationFavoritePlaces, appends the place if no saved name matches, writes
 * the list back, shows a toast and closes through SetLocationFragment's static instance.
 */
package com.renrelio.hybrid.bookride.setlocationchild;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bookride.SetLocationFragment;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.utils.AppUtils;

import java.util.ArrayList;

/**
 * Child screen that saves the trip's current pickup or destination as a favourite place. A place
 * already saved under the same name is not saved twice. Only a place that has been found (it has
 * a position) can be saved.
 */
public class SetLocationAddFavoritePlace extends BaseFragment {

    public static SetLocationAddFavoritePlace newInstance(Bundle bundle) {
        SetLocationAddFavoritePlace fragment = new SetLocationAddFavoritePlace();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_child_confirm, container, false);
        setRequireActionBar(false);
        ((TextView) view.findViewById(R.id.tvChildTitle)).setText(R.string.txt_Add_Favorite);
        ((TextView) view.findViewById(R.id.tvChildDetails)).setText(getString(R.string.txt_favorite_candidates,
                nameOf(AppUtils.aPickupAddress), nameOf(AppUtils.aDestinationAddress)));
        // Each button captures the place object present when the view is built; a later change of
        // AppUtils.aPickupAddress reaches the button only after the view is rebuilt.
        setUpSaveButton((Button) view.findViewById(R.id.btnChildFirst), R.string.txt_save_pickup_favorite, AppUtils.aPickupAddress);
        setUpSaveButton((Button) view.findViewById(R.id.btnChildSecond), R.string.txt_save_destination_favorite, AppUtils.aDestinationAddress);
        view.findViewById(R.id.ivChildClose).setOnClickListener(v -> close());
        return view;
    }

    /** Goes back to the screen this one was opened from. */
    protected void close() {
        // Depends on SetLocationFragment.mSetLocationFragment being set while this child is shown.
        SetLocationFragment.mSetLocationFragment.removeChildFragment();
    }

    private void setUpSaveButton(Button button, int label, final PlaceAddress place) {
        button.setText(label);
        button.setVisibility(View.VISIBLE);
        // The name must be non-null because the click handler compares it without a check; only
        // the latitude stands for having a position.
        button.setEnabled(place != null && place.getLat() != null && place.getAddressName() != null);
        button.setOnClickListener(v -> {
            ArrayList<PlaceAddress> places = SetLocationFavoritePlaces.getFavoritePlaces(getActivity());
            boolean isSaved = false;
            // Matching ignores case: with "home" saved, saving "Home" leaves the list as it is.
            for (PlaceAddress saved : places) {
                isSaved |= place.getAddressName().equalsIgnoreCase(saved.getAddressName());
            }
            if (!isSaved) {
                places.add(place);
                SetLocationFavoritePlaces.saveFavoritePlaces(getActivity(), places);
            }
            // The toast and close run whether or not the place was added, so a duplicate also
            // reads as saved.
            AppUtils.showToast(getString(R.string.txt_favorite_saved), getActivity());
            close();
        });
    }

    /**
     * "-" fills the details text for a missing place or a place without a name.
     */
    private static String nameOf(PlaceAddress place) {
        return place == null || place.getAddressName() == null ? "-" : place.getAddressName();
    }
}
