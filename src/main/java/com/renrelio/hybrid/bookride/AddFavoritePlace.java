package com.renrelio.hybrid.bookride;

import android.os.Bundle;

import com.renrelio.hybrid.bookride.setlocationchild.SetLocationAddFavoritePlace;

/**
 * The add-favourite screen as a child of the multi-modal trip screen: it saves the trip's pickup
 * or destination and goes back there.
 */
public class AddFavoritePlace extends SetLocationAddFavoritePlace {

    public static AddFavoritePlace newInstance(Bundle bundle) {
        AddFavoritePlace fragment = new AddFavoritePlace();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void close() {
        MultiModalSearchItemFragment.mMultiModalSearchItemFragment.removeChildFragment();
    }
}
