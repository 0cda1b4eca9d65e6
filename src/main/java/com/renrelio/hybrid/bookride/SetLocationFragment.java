/*
 * Runs the screen where a rider sets the pickup and drop-off for a ride. Each of the two
 * autocomplete fields asks Google Places for predictions. A chosen prediction is fetched for its
 * coordinates and completed by GetPlaceAddressDetails, and the result is stored in the shared
 * AppUtils.aPickupAddress or AppUtils.aDestinationAddress. A fully resolved address redraws its
 * osmdroid marker, and once both ends are stored a GoogleDirection driving route is drawn and the
 * map is rotated by its bearing. The Next button validates both addresses and then shows a notice,
 * runs the 2G trip search (which sorts the reply into public and private travel options), or opens
 * the time-and-date screen. Screens share state through static AppUtils fields and static fragment
 * and HomeScreen references, and isViewDestroyed keeps delayed and asynchronous work away from a
 * torn-down view.
 */
package com.renrelio.hybrid.bookride;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.percentlayout.widget.PercentRelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.akexorcist.googledirection.model.Step;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.renrelio.hybrid.Api.GetPlaceAddressDetails;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.DOBPickerFragment;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bookride.setlocationchild.SetLocationAddFavoritePlace;
import com.renrelio.hybrid.bookride.setlocationchild.SetLocationFavoritePlaces;
import com.renrelio.hybrid.customwidgets.ProgressDialog;
import com.renrelio.hybrid.gps.GPS;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.heartbeat.PlaceAutocompleteAdapter;
import com.renrelio.hybrid.objects.PolygonItem;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.ClickGuard;
import com.renrelio.hybrid.utils.ImageHelper;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.renrelio.hybrid.utils.RenreLioLogger;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;

/*==========================================================
    Java Class :    SetLocationFragment
    Description :   This file contains source code to display the "set pickup and destination location" screen
===========================================================*/
public class SetLocationFragment extends BaseFragment {

    /**
     * Tag of the add-favorite child fragment; loadChildFragment matches on it, and
     * addChildFragment uses it both as the fragment tag and as the back-stack entry name.
     */
    public static final String SETLOCATIONADDFAVORITE = "setlocationaddfavorite";
    /**
     * Tag of the favorite places list child, which the favourite icon opens through
     * loadChildFragment.
     */
    public static final String SETLOCATIONFAVORITEPLACES = "setlocationfavoriteplaces";
    /**
     * Request code passed to startActivityForResult by promptSpeechInput; onActivityResult acts
     * only on results carrying this code.
     */
    private final int REQ_CODE_SPEECH_INPUT = 101;
    /**
     * Static handle to the live instance, so other classes can reach this screen. It is set in
     * onCreateView and cleared in onDestroy only while it still points here, so an older
     * instance's teardown cannot wipe a newer one.
     */
    public static SetLocationFragment mSetLocationFragment = null;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.iv_favourite)
    ImageView ivFavourite;
    @BindView(R.id.iv_profilePics)
    ImageView iv_profilePics;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.destinationlocation)
    AutoCompleteTextView etDestinationAddress;
    @BindView(R.id.pickuplocation)
    AutoCompleteTextView etPickupAddress;
    /**
     * Container for the favorite-place child fragments; it is made visible when the first child is
     * added and hidden again when the child back stack empties.
     */
    @BindView(R.id.parentFragmentContainer)
    PercentRelativeLayout parentFragmentContainer;
    /**
     * Assigned outside this class; setDateControl forwards picked dates to it only while it is
     * non-null.
     */
    public ClientVerificationDialog mClientVerificationDialog;
    /**
     * Local copy of the shared placeholder that PerformSearch writes for each missing address part
     * and that process_2G treats as an empty reply.
     */
    private String rc_null = AppUtils.rc_null;
    /**
     * Command code of the trip search: requestData appends it to the REST base URL, and
     * onRequestSuccessful dispatches on the same string.
     */
    private final String tripsearchcommand = "2G";
    /**
     * The single route overlay on the map. Drawing a new route removes the previous one first, and
     * removing either marker also takes this line off.
     */
    Polyline routePolyline;
    MapView mapView;
    IMapController mapController;
    /**
     * Rebuilt from scratch on every successful directions reply; holds step start points, polyline
     * points and step end points in travel order.
     */
    ArrayList<GeoPoint> routePoints;
    /**
     * Current pickup and drop-off overlays. The add methods remove the old marker before creating
     * its replacement, so at most one of each is on the map.
     */
    private Marker startMarker, destMarker;
    /**
     * Copied into AppUtils.aOtherMobilities and AppUtils.mobilityNames by process_2G on both of
     * its branches.
     */
    private String rydeLogMobilityCode = "",mobilityNames = "";
    private PlaceAutocompleteAdapter mPlaceAutocompleteAdapter;
    private FragmentActivity mContext;
    private PreferencesManager mPreferencesManager;
    private PlacesClient placesClient;
    private LogHelper mLogHelper;
    /**
     * Set by onDestroyView and cleared by onResume; the delayed field restore and the directions
     * callback return early while it is true.
     */
    boolean isViewDestroyed = false;
    /**
     * Kept in a field because the checkbox listener and the button listeners created in
     * showWaiverNotice all reach the dialog through it.
     */
    AlertDialog waiverDialog;
    /**
     * Read by nextColor as the set of colors already in use; it starts as null and has to be
     * assigned before nextColor runs.
     */
    Map<String, String> routeColors = null;
    /**
     * Filled by initOsmMapView from the shared GPS helper; 0.0 for both coordinates means no fix
     * and selects a fallback map center.
     */
    double currentLat = 0.0;
    double currentLng = 0.0;
    /**
     * initOsmMapView overwrites this with 17 before it is used.
     */
    double currentZoom = 18.0;

    /**
     * Attached in intiview only after the field has been cleared, so it sees user typing and later
     * setText calls but not the initial reset.
     */
    private TextWatcher mSearchPickupAddress = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // A lone space is cleared instead of searched. The setText below re-enters this
            // watcher with empty text, which then takes the empty-text path.
            if (!charSequence.toString().equals(" ")) {
                // An emptied field takes the pickup marker and any route off the map, while
                // AppUtils.aPickupAddress itself stays as it was.
                if (charSequence.toString().length() <= 0) {
                    /* To handle the case where a new word was add before for draw route to destination. */
                    removePickupMarker();
                }
                // Every edit, including an empty one, starts a new Places autocomplete request
                // whose reply replaces the dropdown.
                searchPickupAddress(charSequence.toString());
            } else {
                etPickupAddress.setText("");
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Destination counterpart of mSearchPickupAddress, with the same rules for a lone space and
     * empty text, acting on the drop-off marker.
     */
    private TextWatcher mSearchDestinationAddress = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (!charSequence.toString().equals(" ")) {
                if (charSequence.toString().length() <= 0) {
                    /* To handle the case where a new word was add before for draw route to destination. */
                    removeDestinationMarker();
                }
                searchDestinationAddress(charSequence.toString());
            } else {
                etDestinationAddress.setText("");
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Factory that stores the bundle as the fragment arguments, which the framework keeps when it
     * re-creates the fragment.
     */
    public static SetLocationFragment newInstance(Bundle bundle) {
        SetLocationFragment fragment = new SetLocationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setlocation, container, false);
        // Each new view overwrites this static reference with the current instance; onDestroy
        // clears it.
        mSetLocationFragment = this;
        // The host activity; later code casts it to BaseActivity for navigation, so the host must
        // extend BaseActivity.
        mContext = getActivity();
        // Binding has to come before intiview and setUserAndCommunityImage, which both use the
        // bound views.
        ButterKnife.bind(this, view);
        mPreferencesManager = PreferencesManager.getInstance(mContext);
        mLogHelper = LogHelper.getInstance(mContext);
        // The map view must be found before intiview, because intiview may add a pickup marker
        // right away.
        mapView = view.findViewById(R.id.osmMap);
        // Created before the watchers are attached; every prediction search and place fetch on
        // this screen goes through this client.
        placesClient = Places.createClient(mContext);
        setRequireActionBar(false);
        intiview(view);
        setUserAndCommunityImage();
        // A GPS-based pickup is looked up only when no pickup is stored from an earlier visit, so
        // an address the user already chose is not replaced.
        if (AppUtils.aPickupAddress == null) {
            getCurrentLocation();
        }
        // Map setup runs last. It reads coordinates from HomeScreen.sHomeScreen.mNewGPS without a
        // null check, so that helper must exist by now.
        initOsmMapView();
        return view;
    }

    // Show the community logo or the user's profile picture
    private void setUserAndCommunityImage() {
        String imageData = mPreferencesManager.getStringValue(AppUtils.ImageData, "");
        // A resource flag picks either the community logo or the user's rounded profile photo.
        // Each falls back to a bundled drawable when the stored Base64 text is empty or decodes to
        // null.
        if (getResources().getBoolean(R.bool.isShowCommunitySelection)) {
            String communityImage = mPreferencesManager.getStringValue(AppUtils.COMMUNITYIMAGEKEY, "");
            // Published to AppUtils even when empty, so other screens read the same value as this
            // one.
            AppUtils.COMMUNITYIMAGE = communityImage;
            // In community mode rc_null also counts as no image; profile mode only checks for
            // empty text.
            if (communityImage != null && communityImage.compareTo("") != 0 && !communityImage.equalsIgnoreCase(AppUtils.rc_null)) {
                Bitmap communityBitmap = AppUtils.decodeBase64(communityImage);
                if (communityBitmap != null) {
                    iv_profilePics.setImageBitmap(communityBitmap);
                    return;
                }
            }
            iv_profilePics.setImageResource(R.drawable.img_community_default_logo);
        } else {
            if (imageData != null && imageData.compareTo("") != 0) {
                Bitmap profileBitmap = AppUtils.decodeBase64(imageData);
                if (profileBitmap != null) {
                    iv_profilePics.setImageBitmap(ImageHelper.getRoundedBitmap(profileBitmap));
                    return;
                }
            }
            iv_profilePics.setImageResource(R.drawable.emptyprofilepichdpi);
        }
    }

    // Resolve the current GPS position into an address and use it as pickup address
    private void getCurrentLocation() {
        // Runs only when HomeScreen and its GPS helper exist; otherwise no pickup is suggested and
        // the field stays empty.
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.mNewGPS != null) {
            double currLat = HomeScreen.sHomeScreen.mNewGPS.getCurrLat();
            double currLng = HomeScreen.sHomeScreen.mNewGPS.getCurrLng();
            try {
                // Rounds to at most seven decimals, e.g. 12.345678912 becomes 12.3456789. If the
                // formatted text does not parse back, the catch keeps the unrounded values.
                DecimalFormat decimalFormat = new DecimalFormat("####.#######");
                currLat = Double.parseDouble(decimalFormat.format(currLat));
                currLng = Double.parseDouble(decimalFormat.format(currLng));
            } catch (Exception e) {
                e.printStackTrace();
            }
            GetPlaceAddressDetails getPlaceAddressDetailsTask = new GetPlaceAddressDetails(mContext, new GetPlaceAddressDetails.onResponse() {
                @Override
                public void addressFetched(PlaceAddress address) {
                    // The address is accepted only with a non-empty latitude, longitude and name;
                    // anything less leaves the stored pickup untouched.
                    if (address != null && address.getLat() != null && address.getLng() != null && address.getAddressName() != null && address.getLat().length() > 0 && address.getLng().length() > 0 && address.getAddressName().length() > 0) {
                        AppUtils.aPickupAddress = address;
                        if (etPickupAddress != null && address.getAddressName() != null) {
                            // setText fires the pickup watcher, so an autocomplete search for this
                            // name starts as well.
                            etPickupAddress.setText(AppUtils.aPickupAddress.getAddressName());
                            addPickupMarker();
                        }
                    }
                }
            });
            // Only latitude and longitude are passed here, while the place-selection flows pass
            // five or six values.
            String[] tmpParams = {String.valueOf(currLat), String.valueOf(currLng)};
            // Offline nothing is requested and the pickup field stays empty.
            if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mContext)) {
                AppUtils.executeAsyncTask(getPlaceAddressDetailsTask, tmpParams);
            }
        }
    }

    /**
     * Returns the first entry of R.array.route_colors, in array order, whose value is not yet in
     * routeColors; e.g. with colors A, B, C and B in use it returns A. When every color is taken
     * it returns R.string.default_route_color.
     */
    private String nextColor() {
        String[] colors = mContext.getResources().getStringArray(R.array.route_colors);
        List<String> colorList = new ArrayList<>(colors.length);
        Collections.addAll(colorList, colors);
        for (String color : colorList) {
            if (!routeColors.containsValue(color)) {
                return color;
            }
        }
        return getResources().getString(R.string.default_route_color);
    }

    /**
     * Picks the Spanish waiver text when the stored default language is "es" and the default text
     * otherwise. The OK button stays unclickable and gray until the checkbox is ticked.
     */
    private void showWaiverNotice() {
        String msg = mPreferencesManager.getStringValue(AppUtils.RyderMessage, "");
        String defaultLanguage = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
        if (defaultLanguage.equalsIgnoreCase("es")) {
            msg = mPreferencesManager.getStringValue(AppUtils.RyderMessage_ES, "");
        }
        // Inflate layout
        View covidWaiverLayout = this.getLayoutInflater().inflate(R.layout.dialog_covid_waiver_notice, null, false);
        TextView messageBody = covidWaiverLayout.findViewById(R.id.messageBody);
        final CheckBox acceptCheckBox = covidWaiverLayout.findViewById(R.id.cbCovidWaiverIAccept);
        messageBody.setText(msg);
        // Set accept checkbox
        acceptCheckBox.setOnClickListener(new View.OnClickListener() {
            // Keeps the OK button in step with the checkbox: clickable in the primary color when
            // ticked, unclickable in gray when not.
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    waiverDialog.getButton(AlertDialog.BUTTON_POSITIVE).setClickable(true);
                    waiverDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    waiverDialog.getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
                    waiverDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dark_gray));
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.app_name));
        builder.setView(covidWaiverLayout);
        // Non-cancelable, so the back key and outside taps leave it open; only the two buttons
        // close it.
        builder.setCancelable(false);
        // Accept button click event
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Cancel button click event
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        waiverDialog = builder.create();
        waiverDialog.setCancelable(false);
        // getButton returns null until the dialog is shown, so the button overrides below must
        // follow show().
        waiverDialog.show();
        // Setting the button's own listener replaces the dialog's click handling, so it no longer
        // closes by itself. The request is the user id, char14, then "Y", sent by SendWaiverStatus
        // before the dialog is dismissed.
        waiverDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String inData = mPreferencesManager.getStringValue(AppUtils.USERID, "") + AppUtils.char14 + "Y";
                AppUtils.executeAsyncTask(new SendWaiverStatus(), new String[]{inData});
                waiverDialog.dismiss();
            }
        });
        // Starts unclickable because the checkbox starts unticked.
        waiverDialog.getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
        waiverDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dark_gray));
        waiverDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                waiverDialog.dismiss();
            }
        });
    }

    /**
     * Only a reply equal, ignoring case, to the localized OK text records the waiver as accepted
     * and opens the time-and-date screen; any other reply, including empty, does nothing.
     */
    private void process_3UW(String result) {
        if (result != null && result.length() > 0 && result.equalsIgnoreCase(getString(R.string.ok))) {
            mPreferencesManager.setValue(AppUtils.IsCOVIDWaiverAccepted, "Y");
            BaseActivity parentActivity = (BaseActivity) mContext;
            parentActivity.loadFragment(null, "settimedate");
        }
    }

    /**
     * Sets the status bar and page title, clears both fields, attaches the watchers and schedules
     * the restore of stored addresses half a second later.
     */
    public void intiview(View view) {
        // Both the status-bar color and the page title are set only inside this branch, on
        // Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mContext.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.darkgrey));
            BaseActivity parentActivity = (BaseActivity) mContext;
            parentActivity.setPageTitle(getString(R.string.app_name));
        }
        // The stored pickup and destination texts are restored 500 ms later, after the watchers
        // below are attached. Setting them therefore also starts an autocomplete search.
        etDestinationAddress.postDelayed(new Runnable() {

            // Pickup text is only restored here because its marker is already drawn below; the
            // destination also gets its marker here.
            @Override

            public void run() {
                // nothing is restored into a view that was destroyed in the meantime
                if (isViewDestroyed) {
                    return;
                }
                if (AppUtils.aPickupAddress != null) {
                    etPickupAddress.setText(AppUtils.aPickupAddress.getAddressName());
                }
                if (AppUtils.aDestinationAddress != null) {
                    etDestinationAddress.setText(AppUtils.aDestinationAddress.getAddressName());
                    addDestinationMarker();
                }
            }

        }, 500);
        // The pickup marker is drawn from the stored address right away.
        if (AppUtils.aPickupAddress != null) {
            // Drawn before the fields are cleared. Clearing happens before the watchers are
            // attached, so it does not remove this marker.
            addPickupMarker();
        }
        etPickupAddress.setText("");
        etPickupAddress.setHint(getString(R.string.txt_PickUp_Location));
        etPickupAddress.addTextChangedListener(mSearchPickupAddress);
        etDestinationAddress.setText("");
        etDestinationAddress.setHint(getString(R.string.txt_search_destination));
        etDestinationAddress.addTextChangedListener(mSearchDestinationAddress);
    }

    // Search for address using the user input text and populate the autocomplete drop down
    private void searchPickupAddress(String pickupAddress) {
        // A fresh session token for every keystroke, so each prediction request stands on its own
        // and the later place fetch does not pass one.
        AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setSessionToken(token)
                .setQuery(pickupAddress)
                .build();
        placesClient.findAutocompletePredictions(request)
                .addOnSuccessListener(response -> {
                    List<AutocompletePrediction> result = response.getAutocompletePredictions();
                    // Both fields write this one adapter field, so it holds the result list of the
                    // most recent search from either field. The item click listeners read their
                    // item from the field's own adapter.
                    mPlaceAutocompleteAdapter = new PlaceAutocompleteAdapter(mContext, result);
                    etPickupAddress.setAdapter(mPlaceAutocompleteAdapter);
                    etPickupAddress.setOnItemClickListener(mPickUpAutocompleteClickListener);
                }).addOnFailureListener((exception) -> {
            // Failures are only logged; a failure that is not an ApiException is dropped without a
            // log, and the field keeps its previous adapter.
            if (exception instanceof ApiException) {
                ApiException apiException = (ApiException) exception;
                Log.e("PLACES", "Place not found: " + apiException.getStatusCode());
            }
        });
    }

    // Search for address using the user input text and populate the autocomplete drop down
    private void searchDestinationAddress(String destinationAddress) {
        // Destination twin of searchPickupAddress; its replies overwrite the same
        // mPlaceAutocompleteAdapter field and attach the destination click listener.
        AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setSessionToken(token)
                .setQuery(destinationAddress)
                .build();
        placesClient.findAutocompletePredictions(request)
                .addOnSuccessListener(response -> {
                    List<AutocompletePrediction> result = response.getAutocompletePredictions();
                    mPlaceAutocompleteAdapter = new PlaceAutocompleteAdapter(mContext, result);
                    etDestinationAddress.setAdapter(mPlaceAutocompleteAdapter);
                    etDestinationAddress.setOnItemClickListener(mDestinationAutocompleteClickListener);
                }).addOnFailureListener((exception) -> {
            if (exception instanceof ApiException) {
                ApiException apiException = (ApiException) exception;
                Log.e("PLACES", "Place not found: " + apiException.getStatusCode());
            }
        });
    }

    /**
     * Forwards a date picked elsewhere into the verification dialog; getDialog must have run
     * first, because setDate writes into the date field that getDialog looks up.
     */
    public void setDateControl(String date) {
        if (mClientVerificationDialog != null) {
            mClientVerificationDialog.setDate(date);
        }
    }


    @OnClick(R.id.ivClose)
    public void onCloseBtnClick() {
        // Relies on the static HomeScreen reference being set to pop this screen.
        HomeScreen.sHomeScreen.removeCurrentFragment();
    }

    /**
     * Dialog asking for first name, last name and date of birth. It is an inner class because it
     * uses the enclosing fragment for getActivity and string lookups.
     */
    public class ClientVerificationDialog {
        private Context mContext;
        private HomeScreen mActivity;
        private EditText et_Name, et_LastName, et_DOB;
        private Button btnVerify;
        private ImageView ivDClose;

        public ClientVerificationDialog(Context context) {
            mContext = context;
            // The host must be HomeScreen, because its fragment manager shows the date picker.
            mActivity = (HomeScreen) getActivity();
        }

        public void getDialog() {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_dialog_client_verification);
            dialog.setCanceledOnTouchOutside(false);
            // Neither the back key nor outside taps close it; only Verify and the close icon do.
            dialog.setCancelable(false);

            et_Name = dialog.findViewById(R.id.et_Name);
            et_LastName = dialog.findViewById(R.id.et_LastName);
            et_DOB = dialog.findViewById(R.id.et_DOB);

            ivDClose = dialog.findViewById(R.id.ivClose);

            btnVerify = dialog.findViewById(R.id.btn_verify);
            // Verify only dismisses the dialog; the entered names and date are not read here.
            btnVerify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });

            // Closing still moves the booking flow on to the time-and-date screen.
            ivDClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    BaseActivity parentActivity = (BaseActivity) mContext;
                    parentActivity.loadFragment(null, "settimedate");
                }
            });

            // The date picker opens only after both name fields have text. A date already in the
            // field is passed to it under "selecteddate", so the picker can start there.
            et_DOB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (et_Name.getText().toString().length() == 0) {
                        AppUtils.showToast(getString(R.string.please_enter_ur_first_name), mContext);
                    } else if (et_LastName.getText().toString().length() == 0) {
                        AppUtils.showToast(getString(R.string.please_enter_ur_last_name), mContext);
                    } else {
                        DOBPickerFragment fragment = new DOBPickerFragment();
                        if (et_DOB.getText() != null && et_DOB.getText().length() > 0) {
                            Bundle bundle = new Bundle();
                            String selecteddate = et_DOB.getText().toString();
                            bundle.putString("selecteddate", selecteddate);
                            fragment.setArguments(bundle);
                        }
                        fragment.show(mActivity.getSupportFragmentManager(), "datePicker");
                    }
                }
            });

            // Both buttons are registered with ClickGuard using a 2000 ms value.
            ClickGuard.guard(2000, btnVerify);
            ClickGuard.guard(2000, ivDClose);
            dialog.show();
        }

        /**
         * Reached through setDateControl; et_DOB stays null until getDialog has run.
         */
        public void setDate(String date) {
            et_DOB.setText(date);
        }
    }

    /**
     * Replaces the destination marker, which removeDestinationMarker takes off. The route is drawn
     * once a pickup is stored too. Latitude and longitude must be numeric strings; a destination
     * whose place was not fetched has none and gets no marker.
     */
    public void addDestinationMarker() {
        if (AppUtils.aDestinationAddress != null && AppUtils.aDestinationAddress.getLat() != null && AppUtils.aDestinationAddress.getLng() != null) {
            // Removing the old marker first keeps a single drop-off marker; on the first call
            // there is nothing to remove.
            mapView.getOverlays().remove(destMarker);
            destMarker = new Marker(mapView);
            GeoPoint startPoint = new GeoPoint(Double.parseDouble(AppUtils.aDestinationAddress.getLat()),
                    Double.parseDouble(AppUtils.aDestinationAddress.getLng()));
            destMarker.setPosition(startPoint);
            destMarker.setIcon(getResources().getDrawable(R.drawable.map_destination));
            destMarker.setTitle("Dropoff");
            // The icon is anchored to the point by its horizontal center and its top edge.
            destMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_TOP);
            destMarker.setSnippet(AppUtils.aDestinationAddress.getAddressName());
            mapView.getOverlays().add(destMarker);
            mapView.invalidate();
            // A route is requested only when a pickup is stored too; its coordinates are parsed
            // and checked in drawDirectionsFromPickupToDropUp.
            if (AppUtils.aPickupAddress != null) {
                drawDirectionsFromPickupToDropUp();
            }
        }
    }

    /**
     * Pickup counterpart of addDestinationMarker. A non-numeric coordinate or a missing drawable
     * is logged, and the route is not drawn; a pickup without coordinates gets no marker.
     */
    public void addPickupMarker() {
        try {
            if (AppUtils.aPickupAddress != null && AppUtils.aPickupAddress.getLat() != null && AppUtils.aPickupAddress.getLng() != null) {
                // Removing first keeps a single pickup marker on the map, as for the drop-off.
                mapView.getOverlays().remove(startMarker);
                startMarker = new Marker(mapView);
                GeoPoint startPoint = new GeoPoint(Double.parseDouble(AppUtils.aPickupAddress.getLat()), Double.parseDouble(AppUtils.aPickupAddress.getLng()));
                startMarker.setPosition(startPoint);
                startMarker.setIcon(getResources().getDrawable(R.drawable.map_pickup_marker));
                startMarker.setTitle("Pickup");
                startMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_TOP);
                startMarker.setSnippet(AppUtils.aPickupAddress.getAddressName());
                mapView.getOverlays().add(startMarker);
                mapView.invalidate();
                // Same rule as the drop-off side: the route needs both ends stored.
                if (AppUtils.aDestinationAddress != null) {
                    drawDirectionsFromPickupToDropUp();
                }
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the drop-off marker and the route off the map but keeps destMarker and
     * AppUtils.aDestinationAddress, so addDestinationMarker can redraw from them. Exceptions are
     * only printed.
     */
    private void removeDestinationMarker() {
        try {
            if (mapView != null && destMarker != null) {
                mapView.getOverlayManager().remove(destMarker);
            }
            if (mapView != null && routePolyline != null) {
                mapView.getOverlayManager().remove(routePolyline);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pickup counterpart of removeDestinationMarker; the route is removed too, because it needs
     * both ends.
     */
    private void removePickupMarker() {
        try {
            if (mapView != null && startMarker != null) {
                mapView.getOverlayManager().remove(startMarker);
            }
            if (mapView != null && routePolyline != null) {
                mapView.getOverlayManager().remove(routePolyline);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the directions service for a driving route only when AppUtils.MAPS_KEY is non-empty;
     * without a key nothing is requested and no route is drawn.
     */
    private void getDirectionsFromPickupToDropUp(LatLng pickup, LatLng dropup) {
        if (AppUtils.MAPS_KEY != null && AppUtils.MAPS_KEY.length() > 0) {
            GoogleDirection.withServerKey(AppUtils.MAPS_KEY)
                    .from(pickup)
                    .to(dropup)
                    .transportMode("driving")
                    .execute(new DirectionCallback() {
                        @Override
                        public void onDirectionSuccess(Direction direction, String rawBody) {
                            // Statuses other than OK draw nothing and leave any earlier route on
                            // the map.
                            if (direction.isOK()) {
                                try {
                                    // Only the first route and its first leg are used; an empty
                                    // list throws here and is caught below.
                                    Route route = direction.getRouteList().get(0);
                                    Leg leg = route.getLegList().get(0);
                                    List<Step> stepList = leg.getStepList();
                                    routePoints = new ArrayList<>();
                                    if (stepList != null && stepList.size() > 0) {
                                        // Each step adds its start point, then its encoded
                                        // polyline points when present, then its end point,
                                        // keeping the line in travel order.
                                        for (Step step : stepList) {
                                            routePoints.add(new GeoPoint(step.getStartLocation().getCoordination().latitude, step.getStartLocation().getCoordination().longitude));
                                            if (step.getPolyline() != null) {
                                                List<LatLng> pointList = step.getPolyline().getPointList();
                                                if (pointList != null && pointList.size() > 0) {
                                                    for (LatLng point : pointList) {
                                                        routePoints.add(new GeoPoint(point.latitude, point.longitude));
                                                    }
                                                }
                                            }
                                            routePoints.add(new GeoPoint(step.getEndLocation().getCoordination().latitude, step.getEndLocation().getCoordination().longitude));
                                        }
                                    }
                                    // The reply can arrive after the view is gone; returning here
                                    // keeps the code below from touching the map of a destroyed
                                    // view.
                                    if (isViewDestroyed) return;
                                    // Fits the whole route with 150 pixels of padding, then
                                    // centers the map on the center of that box.
                                    BoundingBox box = BoundingBox.fromGeoPoints(routePoints);
                                    mapView.zoomToBoundingBox(box, false, 150);
                                    mapController.setCenter(box.getCenterWithDateLine());
                                    Polyline route_line = new Polyline(mapView);
                                    route_line.setPoints(routePoints);
                                    route_line.setColor(Color.BLUE);
                                    route_line.getPaint().setStrokeCap(Paint.Cap.ROUND);

                                    // The previous route line is removed before the new one is
                                    // added, so only one route is ever on the map.
                                    if (mapView != null && routePolyline != null) {
                                        mapView.getOverlayManager().remove(routePolyline);
                                        routePolyline = null;
                                    }
                                    mapView.getOverlayManager().add(route_line);
                                    routePolyline = route_line;

                                    // getBearing returns a clockwise compass angle from pickup to
                                    // drop-off; the map orientation uses 360 minus that angle,
                                    // e.g. 45 becomes 315.
                                    float bearing = getBearing(pickup, dropup);

                                    bearing = 360 - bearing;

                                    // For bearings from 0 to 360 the mirrored value is already in
                                    // range; these checks fold anything outside back into 0 to
                                    // 360.
                                    if (bearing < 0) {
                                        bearing = 360.0f + bearing;
                                    }
                                    if (bearing > 360) {
                                        bearing = bearing - 360;
                                    }
                                    // Snap the orientation to steps of 5 degrees
                                    int steps = (int) (bearing / 5);
                                    // The int cast rounds down to a multiple of 5, e.g. 312.7
                                    // gives 62 steps and an orientation of 310.
                                    bearing = 5 * steps;
                                    mapView.setMapOrientation(bearing);
                                    mapView.invalidate();
                                } catch (Exception e) {
                                    // Parsing or drawing errors are only printed; whatever was
                                    // added to the map before the error stays.
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Network or transport failures are ignored, leaving the map unchanged.
                        @Override
                        public void onDirectionFailure(Throwable t) {
                        }
                    });
        }
    }

    /**
     * Parses the four coordinate strings of the shared addresses. A missing or non-numeric value
     * throws, leaves the remaining values null, and no route is requested.
     */
    private void drawDirectionsFromPickupToDropUp() {
        Double StartLatitude = null;
        Double StartLongitude = null;
        Double EndLatitude = null;
        Double EndLongitude = null;
        try {
            // Parsing stops at the first failure, so every later value stays null as well.
            StartLatitude = Double.parseDouble(AppUtils.aPickupAddress.getLat());
            StartLongitude = Double.parseDouble(AppUtils.aPickupAddress.getLng());
            EndLatitude = Double.parseDouble(AppUtils.aDestinationAddress.getLat());
            EndLongitude = Double.parseDouble(AppUtils.aDestinationAddress.getLng());
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (StartLatitude != null && StartLongitude != null && EndLatitude != null && EndLongitude != null) {
            getDirectionsFromPickupToDropUp(new LatLng(StartLatitude, StartLongitude), new LatLng(EndLatitude, EndLongitude));
        }
    }

    /**
     * Degrees to radians, used by distance.
     */
    private double deg2rad(double d) {
        return d * (Math.PI / 180);
    }

    private double rad2deg(double r) {
        return (180 / Math.PI) * r;
    }

    /*
     * The distance between 2 points, in miles.
     */
    private double distance(final LatLng from, final LatLng to) {
        // Spherical law of cosines: the central angle in degrees is multiplied by 60 and 1.1515.
        // E.g. two points one degree of latitude apart on one meridian give 60 × 1.1515 = 69.09
        // miles.
        final double fromLatRad = deg2rad(from.latitude);
        final double toLatRad = deg2rad(to.latitude);
        final double diffDegrees = from.longitude - to.longitude;
        final double diff = rad2deg(Math.acos(Math.sin(fromLatRad) * Math.sin(toLatRad) + Math.cos(fromLatRad) * Math.cos(toLatRad) * Math.cos(deg2rad(diffDegrees))));
        final double distance = 60 * diff * 1.1515;
        return distance;
    }

    /**
     * Compass bearing in degrees, clockwise from north, from the absolute latitude and longitude
     * differences, with the quadrant chosen from their signs. E.g. from (0,0) to (1,1) gives
     * atan(1) = 45, and to (−1,1) gives 90 − 45 + 90 = 135. The four branches cover every ordering
     * of coordinates that are not NaN, so −1 is reached only for NaN input.
     */
    private float getBearing(LatLng fromLatLng, LatLng toLatLng) {
        double lat = Math.abs(fromLatLng.latitude - toLatLng.latitude);
        double lng = Math.abs(fromLatLng.longitude - toLatLng.longitude);

        if (fromLatLng.latitude < toLatLng.latitude && fromLatLng.longitude < toLatLng.longitude)
            return (float) (Math.toDegrees(Math.atan(lng / lat)));
        else if (fromLatLng.latitude >= toLatLng.latitude && fromLatLng.longitude < toLatLng.longitude)
            return (float) ((90 - Math.toDegrees(Math.atan(lng / lat))) + 90);
        else if (fromLatLng.latitude >= toLatLng.latitude && fromLatLng.longitude >= toLatLng.longitude)
            return (float) (Math.toDegrees(Math.atan(lng / lat)) + 180);
        else if (fromLatLng.latitude < toLatLng.latitude && fromLatLng.longitude >= toLatLng.longitude)
            return (float) ((90 - Math.toDegrees(Math.atan(lng / lat))) + 270);
        return -1;
    }

    /**
     * Tells the user their home community. Close continues to the time-and-date screen, and Manage
     * opens the join-community screen with a flag saying whether any location provider is on.
     */
    private void showConfirmationDialog(String CommunityName) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        // Setting Dialog Title
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setCancelable(false);
        // Setting Dialog Message
        alertDialog.setMessage("Your home community is " + CommunityName + ". Click 'Manage' to avail transportation options from your local community and change your home community.");
        // Setting "Close" Button
        alertDialog.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    BaseActivity parentActivity = (BaseActivity) mContext;
                    parentActivity.loadFragment(null, "settimedate");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Setting "Manage" Button
        alertDialog.setNegativeButton(getString(R.string.manage), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.isOpeNewTabForCommunity = true;
                // With both the GPS and network providers off, the join screen gets
                // isLocationEnable false and no updates are started. Otherwise location updates
                // start first, creating the shared GPS helper when HomeScreen has none.
                if (!HomeScreen.sHomeScreen.mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        && !HomeScreen.sHomeScreen.mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isLocationEnable", false);
                    BaseActivity parentActivity = (BaseActivity) mContext;
                    parentActivity.loadFragment(bundle, "requestjoincomm");
                } else {
                    GPS mNewGPS = HomeScreen.sHomeScreen.mNewGPS;
                    if (mNewGPS != null) {
                        HomeScreen.sHomeScreen.mNewGPS.startLocationUpdates();
                    } else {
                        HomeScreen.sHomeScreen.mNewGPS = GPS.getInstance(mContext);
                        HomeScreen.sHomeScreen.mNewGPS.startLocationUpdates();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isLocationEnable", true);
                    BaseActivity parentActivity = (BaseActivity) mContext;
                    parentActivity.loadFragment(bundle, "requestjoincomm");
                }
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * This method shows the covid notice message.
     */
    private void showNoticeMessage() {
        // Shows AppUtils.mCovidMessage. OK continues to the time-and-date screen rather than
        // running the trip search, and Cancel leaves the user on this screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.app_name).setMessage(AppUtils.mCovidMessage).setCancelable(false);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BaseActivity parentActivity = (BaseActivity) mContext;
                parentActivity.loadFragment(null, "settimedate");
            }
        });
        builder.show();
    }

    /**
     * Runs the command through Get2GTask only when HomeScreen's receiver reports a network;
     * offline the request is dropped without any message.
     */
    @Override
    public void requestData(String command, String inputData) {
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mContext)) {
            String[] taskParams = {command, inputData};
            AppUtils.executeAsyncTask(new Get2GTask(), taskParams);
        }
    }

    /**
     * Only the "2G" code is handled; any other code is ignored.
     */
    @Override
    public void onRequestSuccessful(String requestCode, String result) {
        switch (requestCode) {
            case "2G":
                process_2G(result);
                break;
        }
    }

    /**
     * Posts the form field "data" to the stored REST base URL plus the command code, then hands
     * the raw reply to process_2G. execute must get {command, data} in that order.
     */
    private class Get2GTask extends AsyncTask<String, String, String> {
        private ProgressDialog get2GProgressDialog = null;

        @Override
        protected String doInBackground(String... params) {
            String inputData = params[1];
            String commandCode = params[0];
            // An empty string stands for every failure: a null response or an exception both
            // return "".
            String responseString = "";
            try {
                String restApiURL = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + commandCode;
                // Build request object
                FormBody formBody = new FormBody.Builder()
                        .add("data", inputData)
                        .build();
                // print order data to logFile
                mLogHelper.Msg("rest request ", restApiURL + " :: " + inputData);
                RenreLioLogger.log(mContext, "rest request ", restApiURL + " :: " + inputData);
                // Make API call
                Response response = AppUtils.post(restApiURL, formBody);
                // Store response
                if (response != null) {
                    responseString = response.body().string();
                }
                // print response data to logFile
                mLogHelper.Msg("rest response", responseString);
                RenreLioLogger.log(mContext, "rest request ", responseString);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress dialog from onPreExecute is dismissed before parsing; if process_2G
            // throws, the catch dismisses it again.
            super.onPostExecute(result);
            try {
                get2GProgressDialog.dismiss();
                // Process response
                process_2G(result);
            } catch (Exception ex) {
                ex.printStackTrace();
                get2GProgressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            get2GProgressDialog = ProgressDialog.show(mContext, "", "");
        }
    }

    /**
     * Same request pattern as Get2GTask, but with the fixed command 3UW and a single data
     * parameter.
     */
    private class SendWaiverStatus extends AsyncTask<String, String, String> {
        private ProgressDialog sendWaiverStatusPD = null;

        @Override
        protected String doInBackground(String... params) {
            String inputData = params[0];
            String responseString = "";
            try {
                String restApiURL = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "3UW";
                // Build request object
                FormBody formBody = new FormBody.Builder()
                        .add("data", inputData)
                        .build();
                // print order data to logFile
                mLogHelper.Msg("rest request ", restApiURL + " :: " + inputData);
                RenreLioLogger.log(mContext, "rest request ", restApiURL + " :: " + inputData);
                // Make API call
                Response response = AppUtils.post(restApiURL, formBody);
                // Store response
                if (response != null) {
                    responseString = response.body().string();
                }
                // print response data to logFile
                mLogHelper.Msg("rest response", responseString);
                RenreLioLogger.log(mContext, "rest request ", responseString);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (sendWaiverStatusPD != null) {
                    sendWaiverStatusPD.dismiss();
                }
                // Process response
                String[] response = result.split("~");
                // The reply is split on "~" and its second field goes to process_3UW, e.g. "a~b"
                // passes "b"; a reply without "~" passes "".
                if (response.length > 1) {
                    process_3UW(response[1]);
                } else {
                    process_3UW("");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                sendWaiverStatusPD.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            sendWaiverStatusPD = ProgressDialog.show(mContext, "", "");
        }
    }

    /**
     * Resets both option lists, splits the reply on "~" and then its second field on
     * AppUtils.char15. An option without char14 goes to the private list. Otherwise its first
     * char14 field picks the list: "3" for public and "0" for private, and any other code is
     * dropped. E.g. with + for char14, options "3+A", "0+B" and "C" give public [3+A] and private
     * [0+B, C].
     */
    private void process_2G(String result) {
        String[] response;
        boolean isSkipSearch = false;
        // Split server response
        response = result.split("~");
        AppUtils.mPublicTravelOptions = new ArrayList<>();
        AppUtils.mPrivateTravelOptions = new ArrayList<>();
        // Check to see if server responded successfully
        if ((response.length > 1) && (response[1] != null) && (response[1].length() > 0) && !response[1].equalsIgnoreCase(rc_null) && !response[1].equalsIgnoreCase(getString(R.string.no_data_found))) {
            // An empty, rc_null or no-data reply skips sorting; both lists stay empty and the
            // results screen still opens.
            String[] mTripOptionsArray = response[1].split(AppUtils.char15);
            for (int i = 0; i < mTripOptionsArray.length; i++) {
                String[] mTripInfoStr = mTripOptionsArray[i].split(AppUtils.char14);
                if (mTripInfoStr.length == 1) {
                    AppUtils.mPrivateTravelOptions.add(mTripOptionsArray[i]);
                } else {
                    if (mTripInfoStr[0].equalsIgnoreCase("3")) {
                        AppUtils.mPublicTravelOptions.add(mTripOptionsArray[i]);
                    } else if (mTripInfoStr[0].equalsIgnoreCase("0")) {
                        AppUtils.mPrivateTravelOptions.add(mTripOptionsArray[i]);
                    }

                }
            }
            // The results screen is skipped when additional passenger details are stored
            // (non-empty and not rc_null) or the fare calculation flag is "Y"; this screen then
            // stays open.
            if ((mPreferencesManager.getStringValue(AppUtils.AddtionalPassengerDetails, "").length() > 0
                    && (!mPreferencesManager.getStringValue(AppUtils.AddtionalPassengerDetails, "").equalsIgnoreCase(AppUtils.rc_null)))
                    || (mPreferencesManager.getStringValue(AppUtils.IsRequiredToCallFareCalculationApi, "").length() > 0 && mPreferencesManager.getStringValue(AppUtils.IsRequiredToCallFareCalculationApi, "").equalsIgnoreCase("Y"))) {
                isSkipSearch = true;
            } else {
                isSkipSearch = false;
            }
            AppUtils.aGetOpenQuOnList = false;
            AppUtils.aOtherMobilities = rydeLogMobilityCode;
            AppUtils.mobilityNames = mobilityNames;
        } else {
            AppUtils.aGetOpenQuOnList = false;
            AppUtils.aOtherMobilities = rydeLogMobilityCode;
            AppUtils.mobilityNames = mobilityNames;
        }

        if (!isSkipSearch) {
            BaseActivity parentActivity = (BaseActivity) mContext;
            parentActivity.loadFragment(null, "searchresult");
        }
    }

    /**
     * Builds the trip search for "now": today's date and the current time go into AppUtils, then
     * the pickup and destination parts are read, with rc_null for each missing part. Both shared
     * addresses must be non-null.
     */
    private void PerformSearch() {
        String aTripTravelDate, aTripPuTime, aPickupLocation, aPickupCity, aPickupState, aPickupPostal, aPickupLatLng, aPickupCounty;
        String aDestinationLocation, aDestinationCity, aDestinationState, aDestinationPostal, aDestinationLatLng, aDestinationCounty;
        String aResultCombo, aPreferredCommunity, aIsWheelChair, aTripTimeType, aOtherMobilities;
        AppUtils.aOtherMobilities = "";
        AppUtils.mobilityNames = ""; // Reset mobilityNames
        // Get today's date in MM/dd/yyyy format
        SimpleDateFormat sdf;
        // The date is written as MM/dd/yyyy and the time as hh:mm a, both in the default locale.
        sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        AppUtils.aTripTravelDate = sdf.format(new Date());
        // Get current time in hh:mm a format
        sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        AppUtils.aTripPuTime = sdf.format(new Date());
        // Pickup details
        aPickupLocation = AppUtils.aPickupAddress.getAddressName();
        if (aPickupLocation == null) aPickupLocation = rc_null;
        aPickupCity = AppUtils.aPickupAddress.getCity();
        if (aPickupCity == null) aPickupCity = rc_null;
        aPickupState = AppUtils.aPickupAddress.getState();
        if (aPickupState == null) aPickupState = rc_null;
        aPickupCounty = AppUtils.aPickupAddress.getCounty();
        if (aPickupCounty == null) aPickupCounty = rc_null;
        aPickupPostal = AppUtils.aPickupAddress.getZipcode();
        if (aPickupPostal == null) aPickupPostal = rc_null;
        // Coordinates are joined as "lat,lng"; the parts are not checked for null.
        aPickupLatLng = AppUtils.aPickupAddress.getLat() + "," + AppUtils.aPickupAddress.getLng();
        // Destination details
        aDestinationLocation = AppUtils.aDestinationAddress.getAddressName();
        if (aDestinationLocation == null) aDestinationLocation = rc_null;
        aDestinationCity = AppUtils.aDestinationAddress.getCity();
        if (aDestinationCity == null) aDestinationCity = rc_null;
        aDestinationState = AppUtils.aDestinationAddress.getState();
        if (aDestinationState == null) aDestinationState = rc_null;
        aDestinationCounty = AppUtils.aDestinationAddress.getCounty();
        if (aDestinationCounty == null) aDestinationCounty = rc_null;
        aDestinationPostal = AppUtils.aDestinationAddress.getZipcode();
        if (aDestinationPostal == null) aDestinationPostal = rc_null;
        aDestinationLatLng = AppUtils.aDestinationAddress.getLat() + "," + AppUtils.aDestinationAddress.getLng();
        aTripPuTime = AppUtils.aTripPuTime;
        aTripTravelDate = AppUtils.aTripTravelDate;
        aIsWheelChair = AppUtils.aIsWheelChair;
        aTripTimeType = AppUtils.aTripTimeType;
        aOtherMobilities = AppUtils.aOtherMobilities;
        // A null or empty mobility list is sent as rc_null.
        if (aOtherMobilities == null || aOtherMobilities.length() <= 0) {
            aOtherMobilities = rc_null;
        }
        // Remove a trailing comma from the mobility list
        try {
            // Trimmed only when the list contains a comma, e.g. "12,15," becomes "12,15".
            if (aOtherMobilities != null && aOtherMobilities.length() > 0) {
                if (aOtherMobilities.contains(",")) {
                    if (aOtherMobilities.substring(aOtherMobilities.length() - 1).equalsIgnoreCase(",")) {
                        aOtherMobilities = aOtherMobilities.substring(0, aOtherMobilities.length() - 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both branches compute the same value: the preferred community followed by ",C", with the
        // bare community stored as AppUtils.bookingcommunity.
        if (this.getResources().getBoolean(R.bool.isShowCommunitySelection)) {
            // Community code
            aPreferredCommunity = mPreferencesManager.getStringValue(AppUtils.PREFERREDCOMMUNITY, "") + ",C";
            // Save the selected community
            AppUtils.bookingcommunity = mPreferencesManager.getStringValue(AppUtils.PREFERREDCOMMUNITY, "");
        } else {
            // Community code
            aPreferredCommunity = mPreferencesManager.getStringValue(AppUtils.PREFERREDCOMMUNITY, "") + ",C";
            // Save the selected community
            AppUtils.bookingcommunity = mPreferencesManager.getStringValue(AppUtils.PREFERREDCOMMUNITY, "");
        }
        // Set RESULTCOMBO value
        aResultCombo = mPreferencesManager.getStringValue(AppUtils.RESULTCOMBO, "");
        // Build input string
        StringBuilder requestData = new StringBuilder();
        // Eighteen values, each followed by char14, then the result combo, then char14, the trip
        // time in epoch seconds, a comma and the timezone offset in minutes. The stored result
        // combo is used only in community mode and only when non-empty; otherwise the default
        // applies.
        requestData.append(aPickupLocation).append(AppUtils.char14);    // Pick up address1
        requestData.append(aPickupCity).append(AppUtils.char14);        // Pick up City
        requestData.append(aPickupState).append(AppUtils.char14);       // Pick up State
        requestData.append(aPickupCounty).append(AppUtils.char14);      // Pick up Area
        requestData.append(aPickupPostal).append(AppUtils.char14);      // Pick up Postal Code
        requestData.append(aPickupLatLng).append(AppUtils.char14);      // Pick up Latitude,Longitude
        requestData.append(aDestinationLocation).append(AppUtils.char14); // Drop off address1
        requestData.append(aDestinationCity).append(AppUtils.char14);   // Drop off City
        requestData.append(aDestinationState).append(AppUtils.char14);  // Drop off State
        requestData.append(aDestinationCounty).append(AppUtils.char14); // Drop off Area
        requestData.append(aDestinationPostal).append(AppUtils.char14); // Drop off Postal Code
        requestData.append(aDestinationLatLng).append(AppUtils.char14); // Drop off Latitude,Longitude
        requestData.append(aTripPuTime).append(AppUtils.char14);        // Pick up time
        requestData.append(aTripTravelDate).append(AppUtils.char14);    // Pick up date
        requestData.append(aIsWheelChair).append(AppUtils.char14);      // WheelChair
        requestData.append(aPreferredCommunity).append(AppUtils.char14);
        requestData.append(aTripTimeType).append(AppUtils.char14);
        requestData.append(aOtherMobilities).append(AppUtils.char14);
        if (this.getResources().getBoolean(R.bool.isShowCommunitySelection)) {
            if (aResultCombo != null && aResultCombo.length() > 0) {
                requestData.append(aResultCombo);
            } else {
                requestData.append(AppUtils.RESULTCOMBODEFAULT);
            }
        } else {
            requestData.append(AppUtils.RESULTCOMBODEFAULT);
        }
        // Add current date and time to server input string
        Date current = AppUtils.localToGMT(AppUtils.aTripTravelDate, AppUtils.aTripPuTime);
        // localToGMT converts the trip date and time; when it returns null, the device's current
        // time is used instead.
        if (current != null) {
            requestData.append(AppUtils.char14).append(current.getTime() / 1000).append(",").append(current.getTimezoneOffset());
        } else {
            current = Calendar.getInstance().getTime();
            requestData.append(AppUtils.char14).append(current.getTime() / 1000).append(",").append(current.getTimezoneOffset());
        }
        // check for scheduled trips
        int tripPuTime = AppUtils.convertHoursTimeinMinutes(AppUtils.aTripPuTime);
        int currentTime = Integer.parseInt(AppUtils.getCurrentTimeinMinutes());
        // A trip counts as not scheduled only when it is today, its pickup time is at most 20
        // minutes past the current time in minutes, and the show-for-schedule flag is off. E.g.
        // minute values 605 and 600 give a gap of 5, so not scheduled. Because date and time were
        // just set to now, the gap is usually zero.
        if (AppUtils.aTripTravelDate.equalsIgnoreCase(AppUtils.getCurrentDateMMDDYYYY()) && ((tripPuTime - currentTime) <= 20) && !(AppUtils.isShowUberForScheduleTrips)) {
            AppUtils.isScheduleTrips = false;
        } else {
            AppUtils.isScheduleTrips = true;
        }
        // Get the call for detail fare and label
        if (AppUtils.bookingcommunity != null && AppUtils.bookingcommunity.length() > 0) {
            String callForDetailCommunity = mPreferencesManager.getStringValue(AppUtils.CALL_FOR_DETAIL_COMMUNITY, "");
            // The JSON is parsed only when its raw text contains the community code; a parse error
            // keeps whatever fare and label were stored before.
            if (callForDetailCommunity.length() > 0 && callForDetailCommunity.contains(AppUtils.bookingcommunity)) {
                try {
                    JSONObject jObject = new JSONObject(callForDetailCommunity);
                    jObject = jObject.getJSONObject("call_for_details_communities");
                    JSONObject jCommObject = jObject.getJSONObject(AppUtils.bookingcommunity);
                    AppUtils.mCallForDetailFare = jCommObject.getString("Fare");
                    AppUtils.mCallForDetailLabel = jCommObject.getString("Label");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // A stored "Call for fare" label is swapped for the localized string; mCallForDetailLabel
        // must be non-null here.
        if (AppUtils.mCallForDetailLabel.length() > 0 && AppUtils.mCallForDetailLabel.equalsIgnoreCase("Call for fare")) {
            AppUtils.mCallForDetailLabel = getString(R.string.txt_Call_For_Fare);
        }
        // Emptied before each search so results from a previous search do not carry over.
        AppUtils.mOpenQuOnList = new ArrayList<>();
        // Send input data to server
        requestData(tripsearchcommand, requestData.toString());
    }

    /**
     * Free-form recognition in the device language; without a recognizer activity the user gets an
     * alert instead.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            AppUtils.showAlertDialog(mContext, getString(R.string.speech_not_supported));
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the soft keyboard once the activity exists; getView is non-null here because
        // onCreateView returned a view.
        final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Receiving speech input
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // Only OK results with data are used, and only the first recognized phrase.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    final ArrayList<String> speechResults = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (speechResults.get(0) != null && speechResults.get(0).length() > 0) {
                        mLogHelper.Msg("speech inout in :: ", speechResults.get(0));
                        // The text is set now and again after 500 ms together with showDropDown,
                        // and each setText starts another search. addPickupMarker draws
                        // AppUtils.aPickupAddress, so the marker shows the stored pickup, not the
                        // spoken text, until a suggestion is picked.
                        etPickupAddress.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                etPickupAddress.showDropDown();
                                etPickupAddress.setText(speechResults.get(0));
                                addPickupMarker();
                            }

                        }, 500);
                        etPickupAddress.setText(speechResults.get(0));
                        // Moves the cursor to the end of the spoken text.
                        etPickupAddress.setSelection(etPickupAddress.getText().length());

                        addPickupMarker();
                    }
                    mLogHelper.Msg("Speech input :: ", speechResults.get(0));
                }
                break;
            }
        }
    }

    /**
     * Maps a tag to its child fragment; a null or unknown tag does nothing.
     */
    public void loadChildFragment(Bundle bundle, String whichfragment) {
        if (whichfragment == null) return;
        BaseFragment childFragment = null;
        boolean isChildFragment = false;
        switch (whichfragment) {
            case SETLOCATIONFAVORITEPLACES:
                childFragment = SetLocationFavoritePlaces.newInstance(bundle);
                isChildFragment = true;
                break;
            case SETLOCATIONADDFAVORITE:
                childFragment = SetLocationAddFavoritePlace.newInstance(bundle);
                isChildFragment = true;
                break;
        }

        if (childFragment != null) {
            if (isChildFragment && childFragment != null) {
                addChildFragment(childFragment, whichfragment);
            }
        }
    }


    /**
     * Pops synchronously so the count checked below is already current, then hides the container
     * when no child is left.
     */
    public void removeChildFragment() {
        try {
            getChildFragmentManager().popBackStackImmediate();
            if (getChildFragmentManager().getBackStackEntryCount() <= 0) {
                parentFragmentContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first child is added into the container, which is made visible; later children replace
     * the current one. Every transaction goes on the back stack under the tag, so
     * removeChildFragment can step back one child at a time.
     */
    private void addChildFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction;
        if (getChildFragmentManager().getBackStackEntryCount() <= 0) {
            parentFragmentContainer.setVisibility(View.VISIBLE);
            transaction = getChildFragmentManager().beginTransaction().add(R.id.childfragment_container_layout, fragment, tag);
        } else {
            transaction = getChildFragmentManager().beginTransaction().replace(R.id.childfragment_container_layout, fragment, tag);
        }
        // commitAllowingStateLoss lets the commit run even after the fragment state was saved, at
        // the price of losing this change if that state is restored.
        transaction.addToBackStack(tag).commitAllowingStateLoss();
    }

    @OnClick(R.id.iv_favourite)
    public void onFabBtnClick() {
        // The keyboard is hidden first so it does not cover the favorites list.
        AppUtils.hideActivityKeyboard(mContext);
        loadChildFragment(null, SETLOCATIONFAVORITEPLACES);
    }

    /**
     * Checks in order: both fields non-blank, both shared addresses present, both names present,
     * and the names different ignoring case. A missing name clears its field and marker. The field
     * text is not compared with the stored address it came from.
     */
    @OnClick(R.id.btn_next)
    public void onNextClick() {
        if (etPickupAddress.getText() != null && etPickupAddress.getText().toString().trim().length() > 0) {
            if (etDestinationAddress.getText() != null && etDestinationAddress.getText().toString().trim().length() > 0) {
                if (AppUtils.aPickupAddress == null) {
                    AppUtils.showAlertDialog(mContext, getString(R.string.txt_Enter_Pickup_Location));
                } else if (AppUtils.aDestinationAddress == null) {
                    AppUtils.showAlertDialog(mContext, getString(R.string.txt_Enter_Destination_Location));
                } else if (AppUtils.aPickupAddress.getAddressName() == null) {
                    AppUtils.showAlertDialog(mContext, getString(R.string.txt_Pickup_Location_error));
                    etPickupAddress.setText("");
                    etPickupAddress.clearFocus();
                    removePickupMarker();/* To handle the case where a new word was add before for draw route to destination. */
                } else if (AppUtils.aDestinationAddress.getAddressName() == null) {
                    AppUtils.showAlertDialog(mContext, getString(R.string.txt_Destination_Location_error));
                    etDestinationAddress.setText("");
                    etDestinationAddress.clearFocus();
                    removeDestinationMarker();/* To handle the case where a new word was add before for draw route to destination. */
                } else {
                    /* Verify pickup and dropoff address are same or not */
                    if (AppUtils.aPickupAddress.getAddressName().equalsIgnoreCase(AppUtils.aDestinationAddress.getAddressName())) {
                        // Names are compared ignoring case, e.g. "Main St" and "main st" count as
                        // the same place.
                        AppUtils.showAlertDialog(mContext, getString(R.string.txt_Pickup_Destination_CantSame));
                        return;
                    }
                    String mAreaPropPolygonList = mPreferencesManager.getStringValue(AppUtils.PolygonRawData, "");
                    String mPreferredCommunity = mPreferencesManager.getStringValue(AppUtils.PREFERREDCOMMUNITY, "");
                    String isSourceDestinationOnlyOneInZone = mPreferencesManager.getStringValue(AppUtils.SourceDestinationOnlyOneInZone, "");
                    if (mAreaPropPolygonList != null
                            && mPreferredCommunity != null
                            && mAreaPropPolygonList.length() > 0
                            && mPreferredCommunity.length() > 0
                            && isSourceDestinationOnlyOneInZone.equalsIgnoreCase("Y")) {
                        // The zone restriction for pickup and drop-off is not applied
                    }
                    // In community mode with a preferred community, the notice is shown when the
                    // notice flag is "Y", and the trip search runs otherwise. Without a preferred
                    // community, and in the other mode without the notice, the flow goes on to the
                    // time-and-date screen.
                    if (getResources().getBoolean(R.bool.isShowCommunitySelection)) {
                        String defaultCommunity = mPreferencesManager.getStringValue(AppUtils.PREFERREDCOMMUNITY, "");
                        if (defaultCommunity != null && defaultCommunity.length() > 0) {
                            if (!AppUtils.mIsMsgCovidShow.equalsIgnoreCase("Y")) {
                                PerformSearch();
                            } else {
                                showNoticeMessage();
                            }
                            return;
                        }
                    } else {
                        String defaultCommunity = mPreferencesManager.getStringValue(AppUtils.PREFERREDCOMMUNITY, "");
                        if (AppUtils.mIsMsgCovidShow.equalsIgnoreCase("Y")) {
                            showNoticeMessage();
                            return;
                        }
                    }
                    BaseActivity parentActivity = (BaseActivity) mContext;
                    parentActivity.loadFragment(null, "settimedate");
                }
            } else {
                AppUtils.showAlertDialog(mContext, getString(R.string.txt_Enter_Destination_Location));
            }
        } else {
            AppUtils.showAlertDialog(mContext, getString(R.string.txt_Enter_Pickup_Location));
        }
    }

    @OnClick(R.id.iv_mike)
    public void onMikeClick() {
        promptSpeechInput();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset here because onDestroyView sets it. The directions callback and the delayed
        // restore check it before touching the views.
        isViewDestroyed = false;
        mapView.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewDestroyed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSetLocationFragment == this) {
            mSetLocationFragment = null;
        }
    }

    /**
     * Has no body; the pickup is set by setPickupLocation(Place).
     */
    public void setPickupLocation() {

    }

    // Obtain the selected address and retrieve lat-lng from it
    private AdapterView.OnItemClickListener mPickUpAutocompleteClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // mPlaceAutocompleteAdapter is only checked for null here; the item itself comes from
            // the parent view's own adapter.
            if (mPlaceAutocompleteAdapter != null) {
                final AutocompletePrediction item = (AutocompletePrediction) parent.getItemAtPosition(position);
                if (item != null) {
                    // The pickup is replaced at once by an address holding only the prediction's
                    // name. Until the fetch and the address lookup finish, it has no coordinates
                    // and gets no marker.
                    AppUtils.aPickupAddress = new PlaceAddress();
                    AppUtils.aPickupAddress.setAddressName(item.getFullText(null).toString());
                    String placeID = String.valueOf(item.getPlaceId());
                    // Requests the id, name, coordinates and address, all of which
                    // setPickupLocation(Place) reads.
                    List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS);
                    FetchPlaceRequest request = FetchPlaceRequest.builder(placeID, placeFields).build();
                    placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                        @Override
                        public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                            Place place = fetchPlaceResponse.getPlace();
                            setPickupLocation(place);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            // Only ApiException failures are logged; in every failure case the
                            // name-only pickup stays stored.
                            if (exception instanceof ApiException) {
                                mLogHelper.Msg("SelectPickup addOnFailureListener :: ", "" + exception.getMessage());
                            }
                        }
                    });
                } else mLogHelper.Msg("SelectPickup", "AutocompletePrediction Item is null.");
            } else {
                mLogHelper.Msg("SelectPickup", "PlaceAutocompleteAdapter is null.");
            }
        }
    };

    // Obtain the selected address and retrieve lat-lng from it
    private AdapterView.OnItemClickListener mDestinationAutocompleteClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mPlaceAutocompleteAdapter != null) {
                final AutocompletePrediction item = (AutocompletePrediction) parent.getItemAtPosition(position);
                if (item != null) {
                    // As for the pickup, the destination holds only the name until the fetch and
                    // lookup complete.
                    AppUtils.aDestinationAddress = new PlaceAddress();
                    AppUtils.aDestinationAddress.setAddressName(item.getFullText(null).toString());
                    String placeID = String.valueOf(item.getPlaceId());
                    List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS);
                    FetchPlaceRequest request = FetchPlaceRequest.builder(placeID, placeFields).build();
                    placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                        @Override
                        public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                            Place place = fetchPlaceResponse.getPlace();
                            setDestinationLocation(place);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            if (exception instanceof ApiException) {
                                mLogHelper.Msg("SelectDestination addOnFailureListener :: ", "" + exception.getMessage());
                            }
                        }
                    });
                } else mLogHelper.Msg("SelectDestination", "AutocompletePrediction Item is null.");
            } else {
                mLogHelper.Msg("SelectDestination", "PlaceAutocompleteAdapter is null.");
            }
        }
    };

    /**
     * Turns the fetched place into a full address through GetPlaceAddressDetails. A complete reply
     * replaces AppUtils.aPickupAddress, shows its name, closes the dropdown and draws the marker;
     * an incomplete one is logged and the keyboard is hidden.
     */
    private void setPickupLocation(Place place) {
        GetPlaceAddressDetails getPlaceAddressDetailsTask = new GetPlaceAddressDetails(mContext, new GetPlaceAddressDetails.onResponse() {
            @Override
            public void addressFetched(PlaceAddress address) {
                if (address != null && address.getLat() != null && address.getLng() != null && address.getAddressName() != null && address.getLat().length() > 0 && address.getLng().length() > 0 && address.getAddressName().length() > 0) {
                    AppUtils.aPickupAddress = address;
                    // setText fires the watcher and starts another search; dismissDropDown right
                    // after hides the list.
                    etPickupAddress.setText(address.getAddressName());
                    etPickupAddress.dismissDropDown();
                    addPickupMarker();
                } else {
                    mLogHelper.Msg("HomeScreenFragment", "Place details not received: ");
                    AppUtils.hideActivityKeyboard(mContext);
                }
            }
        });
        // LatLng.toString has the form "lat/lng: (a,b)"; stripping the prefix and ")" and
        // splitting on "," gives a and b, e.g. "lat/lng: (12.5,-3.25)" gives "12.5" and "-3.25".
        String pickupLatLng = place.getLatLng().toString();
        String startLat = pickupLatLng.replace("lat/lng: (", "");
        startLat = startLat.replace(")", "");
        startLat = startLat.split(",")[0];
        String startLng = pickupLatLng.replace("lat/lng: (", "");
        startLng = startLng.replace(")", "");
        startLng = startLng.split(",")[1];
        // With a stored prediction name, six values are sent, using that name and ending in
        // "GetById"; otherwise five, using the place's own address.
        if (AppUtils.aPickupAddress != null && AppUtils.aPickupAddress.getAddressName().length() > 0) {
            String[] tmpParams = {startLat, startLng, place.getName(), AppUtils.aPickupAddress.getAddressName(), place.getId(), "GetById"};
            // Offline nothing is sent and the pickup keeps only its name.
            if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mContext)) {
                AppUtils.executeAsyncTask(getPlaceAddressDetailsTask, tmpParams);
            }
        } else {
            String[] tmpParams = {startLat, startLng, place.getName(), place.getAddress(), place.getId()};
            if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mContext)) {
                AppUtils.executeAsyncTask(getPlaceAddressDetailsTask, tmpParams);
            }
        }
    }

    /**
     * Destination twin of setPickupLocation(Place); it writes AppUtils.aDestinationAddress, the
     * destination field and the drop-off marker.
     */
    private void setDestinationLocation(Place place) {
        GetPlaceAddressDetails getPlaceAddressDetailsTask = new GetPlaceAddressDetails(mContext, new GetPlaceAddressDetails.onResponse() {
            @Override
            public void addressFetched(PlaceAddress address) {
                if (address != null && address.getLat() != null && address.getLng() != null && address.getAddressName() != null && address.getLat().length() > 0 && address.getLng().length() > 0 && address.getAddressName().length() > 0) {
                    AppUtils.aDestinationAddress = address;
                    etDestinationAddress.setText(address.getAddressName());
                    etDestinationAddress.dismissDropDown();
                    addDestinationMarker();
                } else {
                    mLogHelper.Msg("SetLocationFragment", "Place details not received: ");
                    AppUtils.hideActivityKeyboard(mContext);
                }
            }
        });
        String destLatLng = place.getLatLng().toString();
        String destLat = destLatLng.replace("lat/lng: (", "");
        destLat = destLat.replace(")", "");
        destLat = destLat.split(",")[0];
        String destLng = destLatLng.replace("lat/lng: (", "");
        destLng = destLng.replace(")", "");
        destLng = destLng.split(",")[1];
        if (AppUtils.aDestinationAddress != null && AppUtils.aDestinationAddress.getAddressName().length() > 0) {
            String[] tmpParams = {destLat, destLng, place.getName(), AppUtils.aDestinationAddress.getAddressName(), place.getId(), "GetById"};
            if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mContext)) {
                AppUtils.executeAsyncTask(getPlaceAddressDetailsTask, tmpParams);
            }
        } else {
            String[] tmpParams = {destLat, destLng, place.getName(), place.getAddress(), place.getId()};
            if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mContext)) {
                AppUtils.executeAsyncTask(getPlaceAddressDetailsTask, tmpParams);
            }
        }
    }
    // END : GOOGLE PLACE AUTOCOMPLETE

    private void initOsmMapView() {
        // Tiles come from AppUtils.OPENSTREETMAPURL at zoom levels 0 to 20, as 256-pixel PNG
        // images.
        final XYTileSource tileSource = new XYTileSource("Mapnik", 0,
                20, 256, ".png", new String[]{AppUtils.OPENSTREETMAPURL});
        mapView.setTileSource(tileSource);
        mapView.setMultiTouchControls(true);
        String isocode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
        // Reads the shared GPS helper without a null check, so it must exist when the view is
        // created.
        currentLat = HomeScreen.sHomeScreen.mNewGPS.getCurrLat();
        currentLng = HomeScreen.sHomeScreen.mNewGPS.getCurrLng();
        currentZoom = 17;
        // Both zero means no fix: the map centers on one fixed point at zoom 8 when the stored ISO
        // code is "IN", and on another at zoom 12 otherwise. With a fix it centers there at zoom
        // 17. If exactly one coordinate is zero, neither branch runs and the center is left as it
        // was.
        if (currentLat == 0.0 && currentLng == 0.0) {
            mapController = mapView.getController();
            if (isocode.equalsIgnoreCase("IN")) {
                mapController.setZoom(8.0);
                GeoPoint startPoint = new GeoPoint(21.1524500, 79.0805600);
                mapController.setCenter(startPoint);
            } else {
                mapController.setZoom(12.0);
                GeoPoint startPoint = new GeoPoint(42.643885, -71.3155549);
                mapController.setCenter(startPoint);
            }
        } else if (currentLat != 0.0 && currentLng != 0.0) {
            mapController = mapView.getController();
            mapController.setZoom(currentZoom);
            //get current lat long from GPS and set here
            GeoPoint startPoint = new GeoPoint(currentLat, currentLng);
            mapController.setCenter(startPoint);
        }
        //rotation
        CompassOverlay mCompassOverlay = new CompassOverlay(mContext, new InternalCompassOrientationProvider(mContext),
                mapView);
        // The compass overlay and the rotation gesture overlay let the map turn, alongside the
        // orientation set when a route is drawn.
        mCompassOverlay.enableCompass();
        mapView.getOverlays().add(mCompassOverlay);
        //rotate with gesture
        RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(mContext, mapView);
        mRotationGestureOverlay.setEnabled(true);
        mapView.setMultiTouchControls(true);
        mapView.getOverlays().add(mRotationGestureOverlay);
        // Assigned here on every path, so the directions callback finds a controller once setup
        // has run.
        mapController = mapView.getController();
        mapView.invalidate();
        String rawPolygonData = mPreferencesManager.getStringValue(AppUtils.PolygonRawData, "");
        String mPreferredCommunity = mPreferencesManager.getStringValue(AppUtils.PREFERREDCOMMUNITY, "");
        if (rawPolygonData != null && mPreferredCommunity != null && rawPolygonData.length() > 0 && mPreferredCommunity.length() > 0) {
            // Analytics zones are not drawn on this map
        }
    }

    // Same as initOsmMapView, but also places a marker on the current GPS location
    private void initOsmMapViewWithCurrentMarker() {
        final XYTileSource tileSource = new XYTileSource("Mapnik", 0,
                20, 256, ".png", new String[]{AppUtils.OPENSTREETMAPURL});
        mapView.setTileSource(tileSource);
        mapView.setMultiTouchControls(true);
        String isocode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
        currentLat = HomeScreen.sHomeScreen.mNewGPS.getCurrLat();
        currentLng = HomeScreen.sHomeScreen.mNewGPS.getCurrLng();
        currentZoom = 17;
        if (currentLat == 0.0 && currentLng == 0.0) {
            mapController = mapView.getController();
            if (isocode.equalsIgnoreCase("IN")) {
                mapController.setZoom(8.0);
                GeoPoint startPoint = new GeoPoint(21.1524500, 79.0805600);
                mapController.setCenter(startPoint);
            } else {
                mapController.setZoom(12.0);
                GeoPoint startPoint = new GeoPoint(42.643885, -71.3155549);
                mapController.setCenter(startPoint);
            }
        } else if (currentLat != 0.0 && currentLng != 0.0) {
            mapController = mapView.getController();
            mapController.setZoom(currentZoom);
            GeoPoint startPoint = new GeoPoint(currentLat, currentLng);
            mapController.setCenter(startPoint);
            // A marker at the current fix is added only when there is a fix, before the compass
            // and rotation overlays.
            Marker currentMarker = new Marker(mapView);
            currentMarker.setPosition(startPoint);
            currentMarker.setIcon(getResources().getDrawable(R.drawable.new_marker));
            mapView.getOverlays().add(currentMarker);
        }
        //rotation
        CompassOverlay mCompassOverlay = new CompassOverlay(mContext, new InternalCompassOrientationProvider(mContext),
                mapView);
        mCompassOverlay.enableCompass();
        mapView.getOverlays().add(mCompassOverlay);
        //rotate with gesture
        RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(mContext, mapView);
        mRotationGestureOverlay.setEnabled(true);
        mapView.setMultiTouchControls(true);
        mapView.getOverlays().add(mRotationGestureOverlay);
        mapController = mapView.getController();
        mapView.invalidate();
    }

    /**
     * Draws each polygon in AppUtils.polygonItems as a filled, titled overlay, then fits the map
     * to all their points.
     */
    public void loadRoutes() {
        ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
        System.out.println(" test :: loadMapAndRoutesNew loadRoutes size = " + AppUtils.polygonItems.size());

        try {
            Double MAX_LNG = null;
            Double MIN_LNG = null;
            Double MIN_LAT = null;
            Double MAX_LAT = null;

            for (PolygonItem polygonItem : AppUtils.polygonItems) {
                ArrayList<LatLng> LatLngs = new ArrayList<LatLng>();
                ArrayList<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
                for (GeoPoint point : polygonItem.getGeoPoint()) {

                    Double latDouble = point.getLatitude();
                    Double lngDouble = point.getLongitude();
                    LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
                    GeoPoint geoPoint = new GeoPoint(point.getLatitude(), point.getLongitude());

                    // The first point of each polygon is kept. A later point is kept only when it
                    // lies under one mile from the last entry of LatLngs; otherwise it is skipped
                    // together with the bounds update below.
                    if (LatLngs.size() == 0) {
                        geoPoints.add(geoPoint);
                    } else {
                        double distance = distance(LatLngs.get(LatLngs.size() - 1), latLng);
                        if (distance < 1) {
                            geoPoints.add(geoPoint);
                        } else {
                            continue;
                        }
                    }

                    // The minimum and maximum latitude and longitude start at the first kept point
                    // and widen with each kept point after it.
                    if (MAX_LNG == null) {
                        MAX_LNG = lngDouble;
                    }
                    if (MIN_LNG == null) {
                        MIN_LNG = lngDouble;
                    }
                    if (MIN_LAT == null) {
                        MIN_LAT = latDouble;
                    }
                    if (MAX_LAT == null) {
                        MAX_LAT = latDouble;
                    }

                    if (lngDouble > MAX_LNG) {
                        MAX_LNG = lngDouble;
                    }
                    if (lngDouble < MIN_LNG) {
                        MIN_LNG = lngDouble;
                    }
                    if (latDouble < MIN_LAT) {
                        MIN_LAT = latDouble;
                    }
                    if (latDouble > MAX_LAT) {
                        MAX_LAT = latDouble;
                    }
                }

                //add first item to last
                Polygon polygon = new Polygon();
                // The ring is closed by repeating its first point. A polygon with no points throws
                // here, and the outer catch then skips every later polygon while the earlier ones
                // stay drawn.
                geoPoints.add(geoPoints.get(0));
                Paint fillPaint = polygon.getOutlinePaint();
                // Only the fill paint receives the polygon color; the outline paint keeps its
                // default.
                fillPaint = polygon.getFillPaint();
                fillPaint.setColor(getResources().getColor(R.color.polyline_color_8));
                polygon.setPoints(geoPoints);
                polygon.setTitle(polygonItem.getNAME());
                polygon.setEnabled(true);
                // A tap shows the polygon's title in its info window; returning false reports the
                // tap as not handled.
                polygon.setOnClickListener(new Polygon.OnClickListener() {
                    @Override
                    public boolean onClick(Polygon polygon, MapView mapView, GeoPoint eventPos) {
                        polygon.showInfoWindow();
                        return false;
                    }
                });
                mapView.getOverlayManager().add(polygon);

                points.addAll(geoPoints);
            }

            // The map is fitted only when more than one point was collected, with 100 pixels of
            // padding.
            if (points.size() > 1) {
                IMapController mapController = mapView.getController();
                BoundingBox box = BoundingBox.fromGeoPoints(points);
                mapView.zoomToBoundingBox(box, false, 100);
                mapController.setCenter(box.getCenterWithDateLine());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mapView.invalidate();
    }
}
