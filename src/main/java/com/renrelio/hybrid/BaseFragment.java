package com.renrelio.hybrid;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.renrelio.hybrid.Api.WebApiCallback;

/**
 * Base of the app's fragments: receives the server replies that HomeScreen forwards, and shows or
 * hides the hosting activity's title bar while the fragment is on screen.
 */
public class BaseFragment extends Fragment implements WebApiCallback {

    private boolean mRequireActionBar = true;

    public void setRequireActionBar(boolean requireActionBar) {
        mRequireActionBar = requireActionBar;
        applyActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again when the fragment comes back, since the fragment before it may have hidden
        // the title bar.
        applyActionBar();
    }

    private void applyActionBar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (mRequireActionBar) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

    /**
     * A fragment without its own transport hands the request to the hosting activity.
     */
    @Override
    public void requestData(String command, String payload) {
        if (getActivity() instanceof WebApiCallback) {
            ((WebApiCallback) getActivity()).requestData(command, payload);
        }
    }

    @Override
    public void onRequestSuccessful(String command, String payload) {
    }

    @Override
    public void onRequestFailed(String command, String payload) {
    }
}
