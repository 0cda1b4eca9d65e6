/*
 * Shows one multi-leg trip option as a map plus one row per leg, with per-leg buttons that search
 * for a ride or a pass for that leg. On creation the trip comes from the arguments or a shared
 * AppUtils field. The legs' stop coordinates are reverse-geocoded, the addresses are written back
 * onto the legs, and loadData then draws the rows. A row click stores the leg and its index in
 * AppUtils, builds a char14-separated request and posts it on a background task. The reply is
 * split into public and private option lists held in AppUtils and shown in a child fragment. Much
 * of the state lives in static AppUtils fields and in the static progress dialog, not in the
 * fragment itself.
 */
package com.renrelio.hybrid.bookride;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrelio.hybrid.Api.GetMultiplePlaceAddressDetails;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bookride.objects.MultiModalItem;
import com.renrelio.hybrid.bookride.objects.MultiModalItemList;
import com.renrelio.hybrid.bookride.objects.PublicSearchItem;
import com.renrelio.hybrid.bustracking.application.RealmManager;
import com.renrelio.hybrid.bustracking.application.SharedPreferencesManager;
import com.renrelio.hybrid.bustracking.model.Route;
import com.renrelio.hybrid.bustracking.model.TransitSystem;
import com.renrelio.hybrid.customwidgets.ProgressDialog;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.ImageHelper;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.renrelio.hybrid.utils.RenreLioLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Response;

import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;

public class MultiModalSearchItemFragment extends BaseFragment implements WebApiCallback {
    /**
     * Tag that loadChildFragment maps to the ride-selection child fragment; unlike the other two
     * tags it is public.
     */
    public static final String MULTIMODALLYFTRIDE = "multimodallyftride";
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    /**
     * Legs of the trip on screen, taken from publicSearchItem in intiview. Its items are changed
     * in place by the geocode callback, loadData, the remove button and both search builders.
     */
    public MultiModalItemList mMultiModalItemList;
    private FragmentActivity mContext;
    private PreferencesManager mPreferencesManager;
    private LogHelper mLogHelper;
    private DataSource mDataSource;
    private WebApiLookup mWebApiLookup;
    /**
     * Static handle to the most recently created view of this fragment; onCreateView sets it and
     * nothing here clears it.
     */
    public static MultiModalSearchItemFragment mMultiModalSearchItemFragment;
    /**
     * Bundle handed to the result child fragment. Each ride or edit click replaces it with one
     * holding the clicked leg, so process2G and process24ST open the child with the last clicked
     * leg.
     */
    private Bundle args;
    private BaseActivity mActivity;
    @BindView(R.id.llTripData)
    LinearLayout llMultiModalContainer;
    /**
     * Found with findViewById rather than bound; initOsmMapView, onPause and onResume all use it.
     */
    MapView mapView;
    /**
     * Agency of the last bus leg drawn by loadData, which onNextClick compares with route
     * agencies; it stays null when the trip has no bus leg.
     */
    String agency;
    @BindView(R.id.btnTransitMode)
    Button btnTransitMode;
    @BindView(R.id.btn_next)
    Button btn_next;
    @BindView(R.id.ivTransitMode)
    ImageView ivTransitMode;
    @BindView(R.id.rgPublicPrivate)
    RadioGroup rgPublicPrivate;
    @BindView(R.id.tvSeeMore)
    TextView tvSeeMore;

    private PublicSearchResultAdapter mPublicSearchResultAdapter;
    @BindView(R.id.parentFragmentContainer)
    RelativeLayout parentFragmentContainer;
    @BindView(R.id.rlProgressBar)
    RelativeLayout rlProgressBar;

    /**
     * Tag of the result child that process2G and process24ST open.
     */
    private static final String MULTILEGSEARCHRESULT = "searchresultmultileg";

    @BindView(R.id.scrollview)
    ScrollView maxHeightScrollView;

    /**
     * Command appended to the REST base URL by GetMultiLegResult, and the only command
     * onRequestSuccessful handles.
     */
    private final String multilegsearchcommand = "2G";
    /**
     * Command appended to the REST base URL by GetMultiLegPassResult.
     */
    private final String multilegpasssearchcommand = "24ST";
    /**
     * Tag that loadChildFragment maps to AddFavoritePlace.
     */
    private static final String MULTILEGLYFTUBER = "multilelyftuber";

    /**
     * Placeholder sent for every missing request field; it also serves as the unset value of
     * AppUtils.mSegmentName and mServiceId.
     */
    private String rcNull = AppUtils.rc_null;
    /**
     * Trip shown on this screen. It is set in onCreateView before intiview, which dereferences it.
     */
    PublicSearchItem publicSearchItem = null;
    private ArrayList<PublicSearchItem> mPublicSearchItems;
    /**
     * Checked by the geocode step, loadData and both search tasks' replies so late async
     * callbacks do not touch views after onDestroyView. It is cleared again in onCreateView and
     * onActivityCreated.
     */
    boolean viewDestroyed = false;
    @BindView(R.id.ivTrackSegment)
    ImageView ivTrackSegment;
    /**
     * Static, so all instances share it. Each search task stores a new dialog here in
     * onPreExecute, and onDestroyView, loadData and the tasks dismiss whichever dialog it holds.
     */
    public static ProgressDialog mProgressDialog;
    @BindView(R.id.iv_profilePics)
    ImageView iv_profilePics;

    /**
     * Last GPS position read by initOsmMapView; 0.0 in both coordinates means no fix.
     */
    private double currentlat = 0.0;
    private double currentlng = 0.0;
    /**
     * Zoom used when centring on a GPS fix; initOsmMapView replaces the initial 18 with 17 before
     * using it.
     */
    private double zoomLevel = 18;

    /**
     * First leg's pickup and drop-off as "lat,lng", set by loadData and passed to the tracking
     * screen; "0.0" until rows are drawn.
     */
    String pickupLatLng = "0.0";
    String dropoffLatLng = "0.0";
    /**
     * Toggled by the See More label; here only that label's text follows it.
     */
    private boolean isShowMore = false;

    /**
     * Singletons for stored transit systems and for the selected system, both read by onNextClick.
     */
    private RealmManager realmManager = RealmManager.getInstance();
    private SharedPreferencesManager preferencesManager = SharedPreferencesManager.getInstance();

    /**
     * Creates the fragment with the bundle that onCreateView reads. A PublicSearchItem under
     * "searchItem" selects the trip; without a bundle the shared AppUtils.aPublicSearchItem is
     * used.
     */
    public static MultiModalSearchItemFragment newInstance(Bundle args) {
        MultiModalSearchItemFragment multiModalSearchItemFragment = new MultiModalSearchItemFragment();
        multiModalSearchItemFragment.setArguments(args);
        return multiModalSearchItemFragment;
    }

    public MultiModalSearchItemFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multimodalsearchitem, container, false);
        // Reset so that a view re-created after onDestroyView accepts async results again.
        viewDestroyed = false;
        mContext = getActivity();
        mActivity = (BaseActivity) getActivity();
        // Binding must happen before any @BindView field below is touched.
        ButterKnife.bind(this, view);
        mPreferencesManager = PreferencesManager.getInstance(mContext);
        mDataSource = DataSource.getInstance(mContext);
        mLogHelper = LogHelper.getInstance(mContext);
        mWebApiLookup = WebApiLookup.getInstance();
        mWebApiLookup.setWebApiCallback(this);
        mMultiModalSearchItemFragment = this;
        setRequireActionBar(false);
        // A bundle that is present must carry the item under "searchItem", because intiview reads
        // publicSearchItem without a null check.
        Bundle data = getArguments();

        if (data != null) {
            publicSearchItem = (PublicSearchItem) data.getSerializable("searchItem");
        } else {
            publicSearchItem = AppUtils.aPublicSearchItem;
        }
        mapView = view.findViewById(R.id.osmMap);
        btn_next.setText(getString(R.string.txt_Book_Trip));
        btn_next.setVisibility(View.VISIBLE);
        // Starts dimmed and disabled; loadData sets the final label and state once the rows are
        // drawn.
        btn_next.setAlpha(0.3f);
        btn_next.setEnabled(false);
        // intiview starts the geocode-then-draw chain. When a geocode task is started, the rows
        // appear after this method has returned.
        intiview(view);
        setUserAndCommunityImage();
        initOsmMapView();

        return view;
    }

    /**
     * Fills the header image. With community selection on, it shows the stored community image and
     * also publishes it to AppUtils.COMMUNITYIMAGE; it falls back to the default logo when the
     * stored text is empty, equals the null placeholder, or does not decode. Otherwise it shows
     * the user's stored image cropped round, or the empty-profile drawable when the data is empty
     * or does not decode.
     */
    private void setUserAndCommunityImage() {
        String userUri = "";
        Bitmap bitmap = null;
        userUri = mPreferencesManager.getStringValue(AppUtils.ImageData, "");
        String communityImageDefaultData = "";
        if(getResources().getBoolean(R.bool.isShowCommunitySelection)){
            communityImageDefaultData = mPreferencesManager.getStringValue(AppUtils.COMMUNITYIMAGEKEY, "");
            AppUtils.COMMUNITYIMAGE = communityImageDefaultData;
            if (communityImageDefaultData == null || communityImageDefaultData.compareTo("") == 0 || communityImageDefaultData.equalsIgnoreCase(AppUtils.rc_null)) {
                iv_profilePics.setImageResource(R.drawable.img_community_default_logo);
            } else {
                bitmap = AppUtils.decodeBase64(communityImageDefaultData);
                if (bitmap != null) {
                    iv_profilePics.setImageBitmap(bitmap);
                } else {
                    iv_profilePics.setImageResource(R.drawable.img_community_default_logo);
                }
            }
        }else{
            if (userUri == null || userUri.compareTo("") == 0) {
                iv_profilePics.setImageResource(R.drawable.emptyprofilepichdpi);
            } else {
                bitmap = AppUtils.decodeBase64(userUri);
                if (bitmap != null) {
                    iv_profilePics.setImageBitmap(ImageHelper.getRoundedBitmap(bitmap));
                } else {
                    iv_profilePics.setImageResource(R.drawable.emptyprofilepichdpi);
                }
            }
        }
    }

    /**
     * Colours the status bar on API 21 and later, shows the trip's provider and takes its leg
     * list. It then hands off to formateMultiModalData, which ends in loadData either directly or
     * after the geocode reply.
     */
    public void intiview(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mContext.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.darkgrey));
        }

        btnTransitMode.setText(publicSearchItem.getProvider());
        mMultiModalItemList = publicSearchItem.getTheMultiModalData();
        formateMultiModalData();
    }

    /**
     * Turns each leg into two PlaceAddress entries, pickup then drop-off, so two legs give [pickup
     * 0, drop-off 0, pickup 1, drop-off 1]. Coordinates are stored as text through String.valueOf.
     */
    private void formateMultiModalData() {
        try {
            ArrayList<PlaceAddress> aPlaceAddresses = new ArrayList<>();

            for (int i = 0; i < mMultiModalItemList.getMultiModalItem().size(); i++) {
                MultiModalItem item = mMultiModalItemList.getMultiModalItem().get(i);
                PlaceAddress puPlaceAddress = new PlaceAddress();
                puPlaceAddress.setLat(String.valueOf(item.getPustoplat()));
                puPlaceAddress.setLng(String.valueOf(item.getPustoplong()));
                puPlaceAddress.setAddressLocation(item.getPustopname());
                aPlaceAddresses.add(puPlaceAddress);
                PlaceAddress doPlaceAddress = new PlaceAddress();
                doPlaceAddress.setLat(String.valueOf(item.getDostoplat()));
                doPlaceAddress.setLng(String.valueOf(item.getDostoplong()));
                doPlaceAddress.setAddressLocation(item.getDostopname());
                aPlaceAddresses.add(doPlaceAddress);
            }
            reverseGeoCodeLatLng(aPlaceAddresses);
        } catch (Exception e) {
            loadData();
        }
    }

    /**
     * Reverse-geocodes every stop. The callback returns pickups and drop-offs as separate lists,
     * and entry i of each is written onto leg i. If a list is longer than the leg list, the index
     * error is caught and the rows are still drawn. When HomeScreen is absent or reports no
     * network, no task is started and the rows are drawn without the stops' addresses.
     */
    private void reverseGeoCodeLatLng(ArrayList<PlaceAddress> aPlaceAddresses) {
        // Stops the chain when the view is already gone, before any task is built.
        if (viewDestroyed) {
            return;
        }
        GetMultiplePlaceAddressDetails getMultiplePlaceAddressDetails = new GetMultiplePlaceAddressDetails(mContext, new GetMultiplePlaceAddressDetails.onResponse() {
            @Override
            public void addressFetched(ArrayList<PlaceAddress> puAddresses, ArrayList<PlaceAddress> doAddresses) {
                try {
                    // Entry i of the pickup list is written onto leg i, so the callback must keep
                    // the legs' order.
                    for (int i = 0; i < puAddresses.size(); i++) {
                        PlaceAddress puAddress = puAddresses.get(i);
                        MultiModalItem legItem = mMultiModalItemList.getMultiModalItem().get(i);
                        legItem.setApustopname(puAddress.getAddressName());
                        legItem.setApustopcity(puAddress.getCity());
                        legItem.setApustopstate(puAddress.getState());
                        legItem.setApustopzip(puAddress.getZipcode());
                        legItem.setApustopcounty(puAddress.getCounty());
                    }
                    for (int i = 0; i < doAddresses.size(); i++) {
                        PlaceAddress doAddress = doAddresses.get(i);
                        MultiModalItem legItem = mMultiModalItemList.getMultiModalItem().get(i);
                        legItem.setAdostopname(doAddress.getAddressName());
                        legItem.setAdostopcity(doAddress.getCity());
                        legItem.setAdostopstate(doAddress.getState());
                        legItem.setAdostopzip(doAddress.getZipcode());
                        legItem.setAdostopcounty(doAddress.getCounty());
                    }
                    // Shows the spinner before drawing; loadData hides it again at its end.
                    rlProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    loadData();
                } catch (Exception e) {
                    e.printStackTrace();
                    loadData();
                }
            }
        });
        // The collected stops go to the task as its varargs array.
        PlaceAddress[] placeAddresses = aPlaceAddresses.toArray(new PlaceAddress[aPlaceAddresses.size()]);
        HomeScreen homeScreen = HomeScreen.sHomeScreen;
        if (homeScreen != null && homeScreen.networkChangeReceiver.isNetworkAvailable(mContext)) {
            AppUtils.executeAsyncTask(getMultiplePlaceAddressDetails, placeAddresses);
        } else {
            loadData();
        }
    }

    /**
     * Closes this screen through the static HomeScreen instance, which must exist at that point.
     */
    @OnClick(R.id.btn_close)
    public void onCloseBtnClick() {
        HomeScreen.sHomeScreen.removeCurrentFragment();
    }

    /**
     * Handles the bottom button, which loadData labels Track. It looks up the transit system
     * chosen in shared preferences. If that system has routes, the first route whose agency
     * matches the agency field, ignoring case, is switched on and its polylines and stops are
     * requested. The fragment stack is then cut back to one entry whether or not a route matched.
     * With no system or no routes an alert is shown instead.
     */
    @OnClick({R.id.btn_next})
    public void onNextClick() {

        Log.e("HerE", "agency is : " + agency);
        String selectedSystem = preferencesManager.getSelectedSystem(getActivity());
        TransitSystem selectedTransitSystem = realmManager.getTransitSystem(selectedSystem);
        if (selectedTransitSystem != null && selectedTransitSystem.getRoutes()!=null && selectedTransitSystem.getRoutes().size()>0) {
            for (Route route : selectedTransitSystem.getRoutes()) {
                // equalsIgnoreCase with a null agency returns false, so when the trip has no bus
                // leg no route is toggled.
                if (route.getR2r_agency().equalsIgnoreCase(agency)) {
                    Log.e("agency", "is : " + agency);
                    realmManager.toggleRoute(route.getRouteId(), true);
                    getPolyAndStops(route.getRouteId());
                    break;
                }
            }

            ((HomeScreen) mContext).clearFragmentStack(1);
        } else {
            new AlertDialog.Builder(mActivity)
                    .setTitle(R.string.app_name)
                    .setMessage("Routes are not available for track right now.")
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * The hosting activity must be a HomeScreen, or this cast fails.
     */
    private void getPolyAndStops(String routeId) {
        ((HomeScreen) mActivity).getPolyLinesAndStopsWithETA(routeId);
    }

    /**
     * Sets up the map with tiles from AppUtils.OPENSTREETMAPURL and centres it on the GPS fix held
     * by HomeScreen.sHomeScreen.mNewGPS, which must exist when this runs.
     */
    private void initOsmMapView() {
        // Tile source covering zoom levels 0 to 20, with 256-pixel tiles and the .png suffix.
        final XYTileSource tileSource = new XYTileSource(
                "Mapnik",
                0,
                20,
                256,
                ".png",
                new String[]{AppUtils.OPENSTREETMAPURL});
        mapView.setTileSource(tileSource);
        mapView.setMultiTouchControls(true);
        String countryIso = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
        currentlat = HomeScreen.sHomeScreen.mNewGPS.getCurrLat();
        currentlng = HomeScreen.sHomeScreen.mNewGPS.getCurrLng();
        zoomLevel = 17;
        // Both coordinates zero means no fix. The map is then centred on a fixed fallback point
        // chosen by the stored country code, at zoom 8 for "IN" and 12 otherwise, and no marker is
        // added.
        if (currentlat == 0.0 && currentlng == 0.0) {
            IMapController mapController = mapView.getController();
            GeoPoint defaultGeoPoint;

            if (countryIso.equalsIgnoreCase("IN")) {
                mapController.setZoom(8.0);
                defaultGeoPoint = new GeoPoint(21.15245, 79.08056);
            } else {
                mapController.setZoom(12.0);
                defaultGeoPoint = new GeoPoint(42.643885, -71.3155549);
            }

            mapController.setCenter(defaultGeoPoint);
        } else if (currentlat != 0.0 && currentlng != 0) {
            IMapController mapController = mapView.getController();
            mapController.setZoom(zoomLevel);
            GeoPoint currentLocation = new GeoPoint(currentlat, currentlng);
            mapController.setCenter(currentLocation);
            Marker currentMarker = new Marker(mapView);
            currentMarker.setPosition(currentLocation);
            currentMarker.setIcon(getResources().getDrawable(R.drawable.new_marker));
            mapView.getOverlays().add(currentMarker);
        }
        // The compass and rotation overlays are added on every path, after any marker.
        CompassOverlay mCompassOverlay = new CompassOverlay(mContext, new InternalCompassOrientationProvider(mContext), mapView);
        mCompassOverlay.enableCompass();
        mapView.getOverlays().add(mCompassOverlay);
        RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(mContext, mapView);
        mRotationGestureOverlay.setEnabled(true);
        mapView.setMultiTouchControls(true);
        mapView.getOverlays().add(mRotationGestureOverlay);
        mapView.invalidate();
    }

    /**
     * Dismisses the shared progress dialog and marks the view as gone, so the callbacks that check
     * viewDestroyed stop touching views. A failed dismiss is only logged, and the flag is still
     * set.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewDestroyed = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends a command and its data through Connection_Universal to the QTIP web-service URI on a
     * background task. Replies come back through onRequestSuccessful or onRequestFailed.
     */
    @Override
    public void requestData(String commandName, String data) {
        AppUtils.executeAsyncTask(new Connection_Universal(mContext, this, true,
                AppUtils.WebURI.wsURI_QTIP), new String[]{commandName, data});
    }

    /**
     * Searches passes for a bus leg. It posts a five-field char14-separated request on
     * GetMultiLegPassResult: id plus "s", id, travel date, community and user id, so id "17" gives
     * "17s" and "17" as the first two fields. It then builds the same twenty-field trip message
     * that PerformSearch sends, except that the community field is always the user id plus ",u",
     * and only stores it on the selected leg. AppUtils.aMultiLegMultiModalItem and
     * aMultiLegSelectedIndex must be set first, which the row click does.
     */
    private void PerformPassSearch(String id) {
        String bannername = "com.RenreLio.OxfordTC";
        String BannerMarketplace = "Marketplace";
        // Third dot-separated segment of the fixed banner name; when it reads "Marketplace" it is
        // replaced by a default community text.
        String passcommunity = bannername.split("\\.")[2];
        if (passcommunity.equalsIgnoreCase(BannerMarketplace)) {
            passcommunity = "RenreLio";
        }
        String aPuTiMultiLegDate = AppUtils.aTripTravelDate;
        String userid = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        // With community selection on, the booking community held in AppUtils is sent; otherwise
        // the segment above is used.
        String searchCommunity = getResources().getBoolean(R.bool.isShowCommunitySelection) ? AppUtils.bookingcommunity : passcommunity;

        String bordpassnumbers = id + "s";
        // The task starts before the message below is built. Its reply is handled on the main
        // thread only after this click handler returns, so by then the leg already holds the
        // message.
        AppUtils.executeAsyncTask(new GetMultiLegPassResult(), new String[]{bordpassnumbers + AppUtils.char14 + id + AppUtils.char14 + aPuTiMultiLegDate + AppUtils.char14 + searchCommunity + AppUtils.char14 + userid});

        String puStopName = AppUtils.aMultiLegMultiModalItem.getPustopname();
        // Each missing stop field is sent as the null placeholder, so the number of fields stays
        // the same.
        puStopName = puStopName == null ? rcNull : puStopName;
        String puStopCity = AppUtils.aMultiLegMultiModalItem.getPustopcity();
        puStopCity = puStopCity == null ? rcNull : puStopCity;
        String puStopState = AppUtils.aMultiLegMultiModalItem.getPustopstate();
        puStopState = puStopState == null ? rcNull : puStopState;
        String puStopCounty = AppUtils.aMultiLegMultiModalItem.getPustopcounty();
        puStopCounty = puStopCounty == null ? rcNull : puStopCounty;
        String puStopZip = AppUtils.aMultiLegMultiModalItem.getPustopzip();
        puStopZip = puStopZip == null ? rcNull : puStopZip;
        String puStopLatLng = AppUtils.aMultiLegMultiModalItem.getPustoplat() + "," + AppUtils.aMultiLegMultiModalItem.getPustoplong();
        String doStopName = AppUtils.aMultiLegMultiModalItem.getDostopname();
        doStopName = doStopName == null ? rcNull : doStopName;
        String doStopCity = AppUtils.aMultiLegMultiModalItem.getDostopcity();
        doStopCity = doStopCity == null ? rcNull : doStopCity;
        String doStopState = AppUtils.aMultiLegMultiModalItem.getDostopstate();
        doStopState = doStopState == null ? rcNull : doStopState;
        String doStopCounty = AppUtils.aMultiLegMultiModalItem.getDostopcounty();
        doStopCounty = doStopCounty == null ? rcNull : doStopCounty;
        String doStopZip = AppUtils.aMultiLegMultiModalItem.getDostopzip();
        doStopZip = doStopZip == null ? rcNull : doStopZip;
        String doStoplatlng = AppUtils.aMultiLegMultiModalItem.getDostoplat() + "," + AppUtils.aMultiLegMultiModalItem.getDostoplong();
        String aTimeType = AppUtils.aMultiLegMultiModalItem.getBoxdisptime();

        String aMultileIsWheelChair = AppUtils.aIsWheelChair;
        String aMultiLegTripTimeType = AppUtils.aTripTimeType;
        String aMultiLegMultiAccessibility = AppUtils.aOtherMobilities;
        // A null or empty accessibility value is also replaced by the placeholder.
        aMultiLegMultiAccessibility  = (aMultiLegMultiAccessibility == null || aMultiLegMultiAccessibility.length()<=0 )? rcNull:aMultiLegMultiAccessibility;


        String multilegcommunitysearch = mPreferencesManager.getStringValue(AppUtils.USERID, "") + ",u";

        String searchCombos = mPreferencesManager.getStringValue(AppUtils.RESULTCOMBO, "");
        // The stored result combo is used only when community selection is on and a combo is
        // stored; otherwise the default combo is used.
        String searchResultCombo = !getResources().getBoolean(R.bool.isShowCommunitySelection) || searchCombos == null || searchCombos.length() <= 0 ? AppUtils.RESULTCOMBODEFAULT : searchCombos;

        StringBuilder message = new StringBuilder();

        message.append(puStopName).append(AppUtils.char14).append(puStopCity).append(AppUtils.char14).append(puStopState)
                .append(AppUtils.char14).append(puStopCounty).append(AppUtils.char14).append(puStopZip)
                .append(AppUtils.char14).append(puStopLatLng).append(AppUtils.char14).append(doStopName)
                .append(AppUtils.char14).append(doStopCity).append(AppUtils.char14).append(doStopState)
                .append(AppUtils.char14).append(doStopCounty).append(AppUtils.char14).append(doStopZip)
                .append(AppUtils.char14).append(doStoplatlng).append(AppUtils.char14).append(aTimeType)
                .append(AppUtils.char14).append(aPuTiMultiLegDate).append(AppUtils.char14).append(aMultileIsWheelChair)
                .append(AppUtils.char14).append(multilegcommunitysearch).append(AppUtils.char14).append(aMultiLegTripTimeType)
                .append(AppUtils.char14).append(aMultiLegMultiAccessibility).append(AppUtils.char14).append(searchResultCombo);

        // The trip's local date and box time converted to a Date. It is appended as whole epoch
        // seconds and the timezone offset in minutes, so 90061500 ms gives 90061. If the
        // conversion returns null, the current time is used instead.
        Date date = AppUtils.localToGMT(AppUtils.aTripTravelDate, AppUtils.aMultiLegMultiModalItem.getBoxdisptime());
        if (date != null) {
            message.append(AppUtils.char14).append(date.getTime() / 1000).append(",").append(date.getTimezoneOffset());
        } else {
            date = Calendar.getInstance().getTime();
            message.append(AppUtils.char14).append(date.getTime() / 1000).append(",").append(date.getTimezoneOffset());
        }
        // Stored on the leg at the clicked index; this message is not sent here.
        mMultiModalItemList.getMultiModalItem().get(AppUtils.aMultiLegSelectedIndex).setLeg2gRequestData(message.toString());
    }

    /**
     * Searches rides for the clicked leg. The message has twenty char14-separated fields: six
     * pickup fields (name, city, state, county, zip, "lat,lng"), the same six for drop-off, then
     * box time, travel date, wheelchair flag, community, trip time type, accessibility and result
     * combo. The last field is epoch seconds and timezone offset joined by a comma. The message is
     * stored on the selected leg and posted by GetMultiLegResult.
     */
    private void PerformSearch() {
        String puStopName = AppUtils.aMultiLegMultiModalItem.getPustopname();
        puStopName = puStopName == null ? rcNull : puStopName;
        String puStopCity = AppUtils.aMultiLegMultiModalItem.getPustopcity();
        puStopCity = puStopCity == null ? rcNull : puStopCity;
        String puStopState = AppUtils.aMultiLegMultiModalItem.getPustopstate();
        puStopState = puStopState == null ? rcNull : puStopState;
        String puStopCounty = AppUtils.aMultiLegMultiModalItem.getPustopcounty();
        puStopCounty = puStopCounty == null ? rcNull : puStopCounty;
        String puStopZip = AppUtils.aMultiLegMultiModalItem.getPustopzip();
        puStopZip = puStopZip == null ? rcNull : puStopZip;
        String puStopLatLng = AppUtils.aMultiLegMultiModalItem.getPustoplat() + "," + AppUtils.aMultiLegMultiModalItem.getPustoplong();

        String doStopName = AppUtils.aMultiLegMultiModalItem.getDostopname();
        doStopName = doStopName == null ? rcNull : doStopName;
        String doStopCity = AppUtils.aMultiLegMultiModalItem.getDostopcity();
        doStopCity = doStopCity == null ? rcNull : doStopCity;
        String doStopState = AppUtils.aMultiLegMultiModalItem.getDostopstate();
        doStopState = doStopState == null ? rcNull : doStopState;
        String doStopCounty = AppUtils.aMultiLegMultiModalItem.getDostopcounty();
        doStopCounty = doStopCounty == null ? rcNull : doStopCounty;
        String doStopZip = AppUtils.aMultiLegMultiModalItem.getDostopzip();
        doStopZip = doStopZip == null ? rcNull : doStopZip;
        String doStoplatlng = AppUtils.aMultiLegMultiModalItem.getDostoplat() + "," + AppUtils.aMultiLegMultiModalItem.getDostoplong();
        String aTimeType = AppUtils.aMultiLegMultiModalItem.getBoxdisptime();

        String aPuTiMultiLegDate = AppUtils.aTripTravelDate;
        String aMultileIsWheelChair = AppUtils.aIsWheelChair;
        String aMultiLegTripTimeType = AppUtils.aTripTimeType;
        String aMultiLegMultiAccessibility = AppUtils.aOtherMobilities;
        aMultiLegMultiAccessibility = (aMultiLegMultiAccessibility == null || aMultiLegMultiAccessibility.length() <= 0 )? rcNull:aMultiLegMultiAccessibility;
        // With community selection on, the community field is the booking community plus ",C";
        // otherwise it is the user id plus ",u".
        String searchCommunity = getResources().getBoolean(R.bool.isShowCommunitySelection) ? AppUtils.bookingcommunity +",C": mPreferencesManager.getStringValue(AppUtils.USERID, "") + ",u";
        String searchCombos = mPreferencesManager.getStringValue(AppUtils.RESULTCOMBO, "");
        String searchResultCombo = !getResources().getBoolean(R.bool.isShowCommunitySelection) || searchCombos == null || searchCombos.length() <= 0 ? AppUtils.RESULTCOMBODEFAULT : searchCombos;
        StringBuilder message = new StringBuilder();

        message.append(puStopName).append(AppUtils.char14).append(puStopCity).append(AppUtils.char14).append(puStopState)
                .append(AppUtils.char14).append(puStopCounty).append(AppUtils.char14).append(puStopZip)
                .append(AppUtils.char14).append(puStopLatLng).append(AppUtils.char14).append(doStopName)
                .append(AppUtils.char14).append(doStopCity).append(AppUtils.char14).append(doStopState)
                .append(AppUtils.char14).append(doStopCounty).append(AppUtils.char14).append(doStopZip)
                .append(AppUtils.char14).append(doStoplatlng).append(AppUtils.char14).append(aTimeType)
                .append(AppUtils.char14).append(aPuTiMultiLegDate).append(AppUtils.char14).append(aMultileIsWheelChair)
                .append(AppUtils.char14).append(searchCommunity).append(AppUtils.char14).append(aMultiLegTripTimeType)
                .append(AppUtils.char14).append(aMultiLegMultiAccessibility).append(AppUtils.char14).append(searchResultCombo);
        Date date = AppUtils.localToGMT(AppUtils.aTripTravelDate, AppUtils.aMultiLegMultiModalItem.getBoxdisptime());
        if (date != null) {
            message.append(AppUtils.char14).append(date.getTime() / 1000).append(",").append(date.getTimezoneOffset());
        } else {
            date = Calendar.getInstance().getTime();
            message.append(AppUtils.char14).append(date.getTime() / 1000).append(",").append(date.getTimezoneOffset());
        }
        // Decides whether the ride counts as scheduled. A travel date other than today always
        // does. For today it does when the box time is more than 20 minutes ahead or the
        // scheduled-trip flag is set. For example, box 870 and current 845 differ by 25 and count
        // as scheduled; 860 and 845 differ by 15 and do not, unless the flag is set.
        int boxTime = AppUtils.convertHoursTimeinMinutes(aTimeType);
        int currentTime = Integer.parseInt(AppUtils.getCurrentTimeinMinutes());
        int timeDiff = boxTime - currentTime;
        boolean isMoreThan20MinAway = timeDiff > 20;
        if (!aPuTiMultiLegDate.equalsIgnoreCase(AppUtils.getCurrentDateMMDDYYYY())) {
            AppUtils.isMultiModalScheduleTrips = true;
        } else if (isMoreThan20MinAway || AppUtils.isShowUberForScheduleTrips) {
            AppUtils.isMultiModalScheduleTrips = true;
        } else {
            AppUtils.isMultiModalScheduleTrips = false;
        }
        // Starts a fresh AppUtils.mOpenQuOnList for this search.
        AppUtils.mOpenQuOnList = new ArrayList<>();
        mMultiModalItemList.getMultiModalItem().get(AppUtils.aMultiLegSelectedIndex).setLeg2gRequestData(message.toString());
        AppUtils.executeAsyncTask(new GetMultiLegResult(), new String[]{message.toString()});
    }

    /**
     * Only the 2G command is handled; replies to any other command are ignored.
     */
    @Override
    public void onRequestSuccessful(String commandName, String message) {
        switch (commandName) {
            case multilegsearchcommand:
                process2G(message);
                break;
        }
    }

    /**
     * Every failed command shows the same connection alert.
     */
    @Override
    public void onRequestFailed(String commandName, String message) {
        AppUtils.showAlertDialog(mContext, getString(R.string.could_not_connect_to_server));
    }

    /**
     * Parses a ride-search reply. Only the part after the first "~" is read; it holds options
     * separated by char15, each with fields separated by char14. An option with one field, or
     * whose first field is "0", goes to the private list. First field "3" goes to the public list,
     * and any other first field is dropped. For "h~3<14>a<15>b<15>7<14>c", public gets "3<14>a",
     * private gets "b", and "7<14>c" is dropped.
     */
    private void process2G(String message) {
        String[] arrData = message.split("~");

        // Both lists are replaced before parsing, so a reply with no second part or the no-data
        // text leaves them empty and shows an alert instead of the child.
        AppUtils.mMultiLegPublicTravelOptions = new ArrayList<String>();
        AppUtils.mMultiLegPrivateTravelOptions = new ArrayList<String>();
        if (arrData.length <= 1 || arrData[1] == null || arrData[1].equalsIgnoreCase(getString(R.string.no_data_found))) {
            AppUtils.showAlertDialog(mContext, getString(R.string.could_not_process_request));
        } else {
            String[] arrDatatravel = arrData[1].split(AppUtils.char15);
            for (int i = 0; i < arrDatatravel.length; i++) {
                String[] array = arrDatatravel[i].split(AppUtils.char14);
                if (array.length == 1) {
                    AppUtils.mMultiLegPrivateTravelOptions.add(arrDatatravel[i]);
                } else {
                    if (array[0].equalsIgnoreCase("3")) {
                        AppUtils.mMultiLegPublicTravelOptions.add(arrDatatravel[i]);
                    } else if (array[0].equalsIgnoreCase("0")) {
                        AppUtils.mMultiLegPrivateTravelOptions.add(arrDatatravel[i]);
                    }
                }
            }
            AppUtils.hideActivityKeyboard(mContext);
            // Opens the result child with the args of the last clicked leg.
            loadChildFragment(args, MULTILEGSEARCHRESULT);
        }
    }

    /**
     * Parses a pass reply that GetMultiLegPassResult has already cut down to its second "~" part.
     * Text equal to the nok or no-data resource shows the pass-availability alert, and empty text
     * shows the could-not-process alert. Otherwise a first char14 field of NOK or FAIL shows the
     * second field, or the generic alert if there is none. Any other reply is split by char15,
     * every part goes to the public list and the result child opens; the private list stays empty.
     */
    private void process24ST(String message) {
        AppUtils.mMultiLegPublicTravelOptions = new ArrayList<String>();
        AppUtils.mMultiLegPrivateTravelOptions = new ArrayList<String>();
        if (message.length() > 0 && message.equalsIgnoreCase(getString(R.string.nok))) {
            AppUtils.showAlertDialog(mContext, getString(R.string.bus_pass_availability));
        } else {
            if (message.length() > 0 && message.equalsIgnoreCase(getString(R.string.no_data_found))) {
                AppUtils.showAlertDialog(mContext, getString(R.string.bus_pass_availability));
            } else if (message.length() <= 0) {
                AppUtils.showAlertDialog(mContext, getString(R.string.could_not_process_request));
            } else {
                String[] arrDatatravel = message.split(AppUtils.char14);
                // The "NOK" passed for a reply without "~" ends here if it does not match the nok
                // resource: it has one field, so the generic alert is shown.
                if (arrDatatravel[0].equalsIgnoreCase("NOK") || arrDatatravel[0].equalsIgnoreCase("FAIL")) {
                    if (arrDatatravel.length > 1) {
                        AppUtils.showAlertDialog(mContext, arrDatatravel[1]);
                    } else {
                        AppUtils.showAlertDialog(mContext, getString(R.string.could_not_process_request));
                    }
                } else {
                    String[] arrayPassData = message.split(AppUtils.char15);
                    for (String aData : arrayPassData) {
                        AppUtils.mMultiLegPublicTravelOptions.add(aData);
                    }
                    AppUtils.hideActivityKeyboard(mContext);
                    loadChildFragment(args, MULTILEGSEARCHRESULT);
                }
            }
        }
    }

    /**
     * Redraws all leg rows from mMultiModalItemList, so it can run again after a selection
     * changes. It resets the shared segment, service and one-leg-selected values in AppUtils. For
     * each leg it inflates a row, works out the drop-off time, picks the row's state from the
     * transport mode and the leg's selected service, tags the buttons of bookable legs and adds
     * the row. It then wires See More, the bottom button and the tracking icon, and hides the
     * spinner after success and after a caught failure.
     */
    public void loadData() {
        if (viewDestroyed) {
            return;
        }
        if(rlProgressBar.getVisibility() == View.GONE){
            rlProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        }
        try {
            // Old rows are removed so that a redraw does not duplicate them.
            llMultiModalContainer.removeAllViews();
            LayoutInflater inflator =
                    (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            AppUtils.mSegmentName = rcNull;
            AppUtils.mServiceId = rcNull;
            AppUtils.isOneLegSelected = false;
            for (int i = 0; i < mMultiModalItemList.getMultiModalItem().size(); i++) {
                MultiModalItem item = mMultiModalItemList.getMultiModalItem().get(i);
                View rowView = inflator.inflate(R.layout.layout_multimodal_item_new, null);
                // Travel time in minutes as text; the drop-off time is the leg's box time moved on
                // by these minutes.
                String travelTimeInMinutes = AppUtils.getTravelTimeInMinute(item.getTraveltime());
                // parseInt throws on non-numeric text, and the outer catch then leaves the
                // remaining legs undrawn.
                String doTime = AppUtils.getDoTime(item.getBoxdisptime(), Integer.parseInt(travelTimeInMinutes));
                // publicSearchItem ends up with the drop-off time of the last leg, while each leg
                // keeps its own.
                publicSearchItem.setDoTime(doTime);
                mMultiModalItemList.getMultiModalItem().get(i).setLegDoTime(doTime);

                TextView tvPuTime = rowView.findViewById(R.id.tvPuTime);
                ImageView ivTransportMode = rowView.findViewById(R.id.ivTransportMode);
                TextView tvDoTime = rowView.findViewById(R.id.tvDoTime);
                TextView tvPuAddress = rowView.findViewById(R.id.tvPuAddress);
                TextView tvTrasportModeTime = rowView.findViewById(R.id.tvTransportModeTime);
                TextView tvDoAddress = rowView.findViewById(R.id.tvDoAddress);
                Button btnRide = rowView.findViewById(R.id.btBookRidePass);
                final ImageView ivEditBtn = rowView.findViewById(R.id.btn_edit);
                final ImageView ivRemoveBtn = rowView.findViewById(R.id.btn_remove);
                final ImageView serviceIcon = rowView.findViewById(R.id.serviceIcon);
                final TextView tvSelectedSupplerName = rowView.findViewById(R.id.tvSelectedSupplierName);
                final TextView tvAfterTransportModeTime = rowView.findViewById(R.id.tvAfterTransportModeTime);
                final LinearLayout bookLayout = rowView.findViewById(R.id.llBeforeSelecttion);
                final LinearLayout changeLayout = rowView.findViewById(R.id.llAfterSelecttion);

                tvPuTime.setText(item.getBoxdisptime());
                tvDoTime.setText(doTime);
                tvPuAddress.setText(item.getPustopname());
                tvDoAddress.setText(item.getDostopname());

                // Localized label for walk, bus, train and plane; any other mode text, such as
                // "ferry", is shown as received.
                String transport = item.getTransport();
                String transportLabel = transport;
                if (transport.length() > 0 && transport.equalsIgnoreCase("walk")) {
                    transportLabel = getString(R.string.txt_walk);
                } else if (transport.length() > 0 && transport.equalsIgnoreCase("bus")) {
                    transportLabel = getString(R.string.txt_bus);
                } else if (transport.length() > 0 && transport.equalsIgnoreCase("train")) {
                    transportLabel = getString(R.string.txt_train);
                } else if (transport.length() > 0 && transport.equalsIgnoreCase("plane")) {
                    transportLabel = getString(R.string.txt_plane);
                }
                // only ride, pass and walk legs carry the tags the row buttons read
                boolean isBookableLeg = false;
                // Car and Taxi legs, in any case, are ride legs. With multimodal booking on, they
                // show either the chosen service, its fare and icon, or an Add Ride button.
                if (item.getTransport().equalsIgnoreCase("car") || item.getTransport().equalsIgnoreCase("Taxi")) {
                    isBookableLeg = true;
                    if(getResources().getBoolean(R.bool.isMultiModalAvailable)){
                        // A non-empty selected service name marks the leg as chosen: the booking
                        // layout is swapped for the change layout with edit and remove buttons.
                        if (item.getSelectedServiceNameFare() != null && item.getSelectedServiceNameFare().length() > 0) {
                            bookLayout.setVisibility(View.GONE);
                            changeLayout.setVisibility(View.VISIBLE);
                            ivEditBtn.setVisibility(View.VISIBLE);
                            ivRemoveBtn.setVisibility(View.VISIBLE);
                            ivTransportMode.setVisibility(View.GONE);
                            String servicName = item.getSelectedServiceNameFare();
                            // For the two known ride-service values, the brand word goes before
                            // the localized ride text, or after it when the stored app language is
                            // "es". Other names are shown as stored.
                            if (servicName.length() > 0 && servicName.equalsIgnoreCase("Lyft Ride")) {
                                servicName = "Lyft " + getString(R.string.txt_Lyft_Uber_Ride);
                                String appDefaultLanguagae = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
                                if(appDefaultLanguagae.equalsIgnoreCase("es")){
                                    StringBuilder builder = new StringBuilder();
                                    builder.append(getString(R.string.txt_Lyft_Uber_Ride)).append(" Lyft");
                                    servicName = builder.toString();
                                }
                            } else if (servicName.length() > 0 && servicName.equalsIgnoreCase("Uber Ride")) {
                                servicName = "Uber " + getString(R.string.txt_Lyft_Uber_Ride);
                                String appDefaultLanguagae = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
                                if(appDefaultLanguagae.equalsIgnoreCase("es")){
                                    StringBuilder builder = new StringBuilder();
                                    builder.append(getString(R.string.txt_Lyft_Uber_Ride)).append(" Uber");
                                    servicName = builder.toString();
                                }
                            }
                            tvSelectedSupplerName.setText(servicName);
                            // One chosen leg is enough to set this for the whole trip.
                            AppUtils.isOneLegSelected = true;
                            tvAfterTransportModeTime.setText(item.getSelectedServiceNameFare() != null && item.getSelectedServiceNameFare().length() > 0 ? "$" + item.getSelectedServiceFare() : "  ");
                            String serviceIconStr = item.getServiceImage();
                            // The service icon is replaced only when image data is present; data
                            // that does not decode gives a generic gallery icon.
                            if (serviceIconStr != null && serviceIconStr.compareTo("") != 0 && !serviceIconStr.equalsIgnoreCase(rcNull)) {
                                Bitmap bitmap = AppUtils.decodeBase64(serviceIconStr);
                                if (bitmap != null) {
                                    serviceIcon.setImageBitmap(bitmap);
                                } else {
                                    serviceIcon.setImageResource(android.R.drawable.ic_menu_gallery);
                                }
                            }
                        } else {
                            btnRide.setText(getString(R.string.txt_Add_Ride));
                            bookLayout.setVisibility(View.VISIBLE);
                            changeLayout.setVisibility(View.GONE);
                            ivEditBtn.setVisibility(View.GONE);
                            ivRemoveBtn.setVisibility(View.GONE);
                            ivTransportMode.setVisibility(View.VISIBLE);
                        }
                        btnRide.setVisibility(View.VISIBLE);
                    }else{
                        // With multimodal booking off, the button is made invisible, which keeps
                        // its space in the row.
                        ivEditBtn.setVisibility(View.GONE);
                        ivRemoveBtn.setVisibility(View.GONE);
                        ivTransportMode.setVisibility(View.VISIBLE);
                        btnRide.setVisibility(View.INVISIBLE);
                        bookLayout.setVisibility(View.VISIBLE);
                        changeLayout.setVisibility(View.GONE);
                    }
                    ivTransportMode.setImageResource(R.drawable.multimodal_taxi);
                } else {
                    if (item.getTransport().equalsIgnoreCase("bus")) {
                        isBookableLeg = true;
                        // Each bus leg overwrites agency, so onNextClick uses the last bus leg
                        // drawn.
                        agency = item.getAgency();
                        Log.e("agency","is : " + agency);
                        ivTransportMode.setImageResource(R.drawable.multimodal_bus);
                        if(getResources().getBoolean(R.bool.isMultiModalAvailable)){
                            if (item.getSelectedServiceNameFare() != null && item.getSelectedServiceNameFare().length() > 0) {
                                bookLayout.setVisibility(View.GONE);
                                changeLayout.setVisibility(View.VISIBLE);
                                ivEditBtn.setVisibility(View.VISIBLE);
                                ivRemoveBtn.setVisibility(View.VISIBLE);
                                ivTransportMode.setVisibility(View.GONE);
                                tvSelectedSupplerName.setText(getString(R.string.txt_full_day_pass));
                                AppUtils.isOneLegSelected = true;
                                tvAfterTransportModeTime.setText(item.getSelectedServiceNameFare() != null && item.getSelectedServiceNameFare().length() > 0 ? "$" + item.getSelectedServiceFare() : "  ");
                                String serviceIconStr = item.getServiceImage();
                                if (serviceIconStr != null && serviceIconStr.compareTo("") != 0 && !serviceIconStr.equalsIgnoreCase(rcNull)) {
                                    Bitmap bitmap = AppUtils.decodeBase64(serviceIconStr);
                                    if (bitmap != null) {
                                        serviceIcon.setImageBitmap(bitmap);
                                    } else {
                                        serviceIcon.setImageResource(android.R.drawable.ic_menu_gallery);
                                    }
                                }
                                // For a chosen pass, the edit and remove controls stay only while
                                // selectOnlyOnePass is set. Otherwise the pass is shown without
                                // them, and the booking layout and button are hidden.
                                if(AppUtils.selectOnlyOnePass){
                                    ivEditBtn.setVisibility(View.VISIBLE);
                                    ivRemoveBtn.setVisibility(View.VISIBLE);
                                    ivTransportMode.setVisibility(View.GONE);
                                    changeLayout.setVisibility(View.VISIBLE);
                                }else {
                                    bookLayout.setVisibility(View.GONE);
                                    btnRide.setVisibility(View.GONE);
                                    ivEditBtn.setVisibility(View.GONE);
                                    ivRemoveBtn.setVisibility(View.GONE);
                                    ivTransportMode.setVisibility(View.VISIBLE);
                                }
                            } else {
                                btnRide.setText(getString(R.string.txt_Add_Pass));
                                bookLayout.setVisibility(View.VISIBLE);
                                changeLayout.setVisibility(View.GONE);
                                ivEditBtn.setVisibility(View.GONE);
                                ivRemoveBtn.setVisibility(View.GONE);
                                ivTransportMode.setVisibility(View.VISIBLE);
                                // With no pass chosen on the leg, an already purchased pass is
                                // shown in its place with the purchased card's image and name and
                                // without edit. Otherwise Add Pass stays visible only while
                                // selectOnlyOnePass is false.
                                if(AppUtils.isAlreadyPassPurchased ){
                                    String cardImageSTr = AppUtils.purchasedCardServiceImage;
                                    if (cardImageSTr != null && cardImageSTr.compareTo("") != 0 && !cardImageSTr.equalsIgnoreCase(rcNull)) {
                                        Bitmap bitmap = AppUtils.decodeBase64(cardImageSTr);
                                        if (bitmap != null) {
                                            serviceIcon.setImageBitmap(bitmap);
                                        } else {
                                            serviceIcon.setImageResource(android.R.drawable.ic_menu_gallery);
                                        }
                                    } else {
                                        serviceIcon.setImageResource(android.R.drawable.ic_menu_gallery);
                                    }
                                    bookLayout.setVisibility(View.GONE);
                                    changeLayout.setVisibility(View.VISIBLE);
                                    tvSelectedSupplerName.setText(AppUtils.purchasedCardName);
                                    tvAfterTransportModeTime.setText(getString(R.string.txt_Pass_Purchased));
                                    ivEditBtn.setVisibility(View.GONE);
                                    ivTransportMode.setVisibility(View.VISIBLE);
                                    ivRemoveBtn.setVisibility(View.INVISIBLE);
                                    String card = AppUtils.purchasedCardServiceImage;
                                    if (card != null && card.compareTo("") != 0 && !card.equalsIgnoreCase(rcNull)) {
                                        Bitmap bitmap = AppUtils.decodeBase64(card);
                                        if (bitmap != null) {
                                            serviceIcon.setImageBitmap(bitmap);
                                        } else {
                                            serviceIcon.setImageResource(android.R.drawable.ic_menu_gallery);
                                        }
                                    } else {
                                        serviceIcon.setImageResource(android.R.drawable.ic_menu_gallery);
                                    }
                                    bookLayout.setVisibility(View.GONE);
                                    changeLayout.setVisibility(View.VISIBLE);
                                    tvSelectedSupplerName.setText(AppUtils.purchasedCardName);
                                    tvAfterTransportModeTime.setText(getString(R.string.txt_Pass_Purchased));
                                    ivEditBtn.setVisibility(View.GONE);
                                    ivTransportMode.setVisibility(View.VISIBLE);
                                    ivRemoveBtn.setVisibility(View.INVISIBLE);
                                }else if(!AppUtils.selectOnlyOnePass){
                                    bookLayout.setVisibility(View.VISIBLE);
                                    btnRide.setVisibility(View.VISIBLE);
                                }else{
                                    btnRide.setVisibility(View.GONE);
                                }
                            }
                            // A booking-allowed value of "N" hides the pass button whatever was
                            // decided above.
                            if (AppUtils.isBusPassBookingAllowed.equalsIgnoreCase("N")) {
                                btnRide.setVisibility(View.INVISIBLE);
                            }
                        }else{
                            ivEditBtn.setVisibility(View.GONE);
                            ivRemoveBtn.setVisibility(View.GONE);
                            ivTransportMode.setVisibility(View.VISIBLE);
                            bookLayout.setVisibility(View.VISIBLE);
                            changeLayout.setVisibility(View.GONE);
                            btnRide.setVisibility(View.INVISIBLE);

                        }
                    } else {
                        // Plane, train, Subway, circulator and unrecognised modes only display:
                        // they get an icon, an invisible button and no tags.
                        if (item.getTransport().equalsIgnoreCase("plane")) {
                            ivTransportMode.setImageResource(R.drawable.img_multimodal_plane);
                            btnRide.setVisibility(View.INVISIBLE);
                        } else {
                            if (item.getTransport().equalsIgnoreCase("train")) {
                                ivTransportMode.setImageResource(R.drawable.multimodal_train);
                                btnRide.setVisibility(View.INVISIBLE);
                            } else if(item.getTransport().toLowerCase().contains("walk")){
                                isBookableLeg = true;
                                String servicName = "";
                                ivTransportMode.setImageResource(R.drawable.multimodal_walk);
                                if(getResources().getBoolean(R.bool.isMultiModalAvailable)){
                                    if (item.getSelectedServiceNameFare() != null && item.getSelectedServiceNameFare().length() > 0) {
                                        bookLayout.setVisibility(View.GONE);
                                        changeLayout.setVisibility(View.VISIBLE);
                                        ivEditBtn.setVisibility(View.VISIBLE);
                                        ivRemoveBtn.setVisibility(View.VISIBLE);
                                        ivTransportMode.setVisibility(View.GONE);
                                        servicName = item.getSelectedServiceNameFare();
                                        if (servicName.length() > 0 && servicName.equalsIgnoreCase("Lyft Ride")) {
                                            servicName = "Lyft " + getString(R.string.txt_Lyft_Uber_Ride);
                                            String appDefaultLanguagae = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
                                            if(appDefaultLanguagae.equalsIgnoreCase("es")){
                                                StringBuilder builder = new StringBuilder();
                                                builder.append(getString(R.string.txt_Lyft_Uber_Ride)).append(" Lyft");
                                                servicName = builder.toString();
                                            }
                                        } else if (servicName.length() > 0 && servicName.equalsIgnoreCase("Uber Ride")) {
                                            servicName = "Uber " + getString(R.string.txt_Lyft_Uber_Ride);
                                            String appDefaultLanguagae = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
                                            if(appDefaultLanguagae.equalsIgnoreCase("es")){
                                                StringBuilder builder = new StringBuilder();
                                                builder.append(getString(R.string.txt_Lyft_Uber_Ride)).append(" Uber");
                                                servicName = builder.toString();
                                            }
                                        }
                                        tvSelectedSupplerName.setText(servicName);
                                        AppUtils.isOneLegSelected = true;
                                        tvAfterTransportModeTime.setText(item.getSelectedServiceNameFare() != null && item.getSelectedServiceNameFare().length() > 0 ? "$" + item.getSelectedServiceFare() : " ");
                                        String serviceIconStr = item.getServiceImage();
                                        if (serviceIconStr != null && serviceIconStr.compareTo("") != 0 && !serviceIconStr.equalsIgnoreCase(rcNull)) {
                                            Bitmap bitmap = AppUtils.decodeBase64(serviceIconStr);
                                            if (bitmap != null) {
                                                serviceIcon.setImageBitmap(bitmap);
                                            } else {
                                                serviceIcon.setImageResource(android.R.drawable.ic_menu_gallery);
                                            }
                                        }
                                    } else {
                                        btnRide.setText(getString(R.string.txt_Add_Ride));
                                        bookLayout.setVisibility(View.VISIBLE);
                                        changeLayout.setVisibility(View.GONE);
                                        ivEditBtn.setVisibility(View.GONE);
                                        ivRemoveBtn.setVisibility(View.GONE);
                                        ivTransportMode.setVisibility(View.VISIBLE);
                                    }
                                    btnRide.setVisibility(View.VISIBLE);
                                } else{
                                    ivEditBtn.setVisibility(View.GONE);
                                    ivRemoveBtn.setVisibility(View.GONE);
                                    ivTransportMode.setVisibility(View.VISIBLE);
                                    btnRide.setVisibility(View.INVISIBLE);
                                    bookLayout.setVisibility(View.VISIBLE);
                                    changeLayout.setVisibility(View.GONE);
                                }
                            } else if (item.getTransport().equalsIgnoreCase("Subway")) {
                                ivTransportMode.setImageResource(R.drawable.multimodal_train);
                                btnRide.setVisibility(View.INVISIBLE);
                            } else if (item.getTransport().contains("Circulator") || item.getTransport().contains("circulator")) {
                                ivTransportMode.setImageResource(R.drawable.multimodal_bus);
                                btnRide.setVisibility(View.INVISIBLE);
                            } else {
                                ivTransportMode.setImageResource(R.drawable.multimodal_taxi);
                                btnRide.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }

                // The tags let the click listeners below find the leg and its index. Rows without
                // tags keep the button invisible.
                if (isBookableLeg) {
                    btnRide.setTag(R.string.multiModalItem, item);
                    btnRide.setTag(R.string.multiModalItemIndex, i);
                    ivEditBtn.setTag(R.string.multiModalItem, item);
                    ivEditBtn.setTag(R.string.multiModalItemIndex, i);
                    ivRemoveBtn.setTag(R.string.multiModalItem, item);
                    ivRemoveBtn.setTag(R.string.multiModalItemIndex, i);
                }

                // Ride and edit clicks store the leg and its index in AppUtils and in args, then
                // start a pass search for bus legs or a ride search for all others.
                btnRide.setOnClickListener(v -> {
                    MultiModalItem clickedItem = (MultiModalItem) v.getTag(R.string.multiModalItem);
                    AppUtils.aMultiLegSelectedIndex = (Integer) v.getTag(R.string.multiModalItemIndex);
                    args = new Bundle();
                    args.putSerializable("multilegFromTotripItem", clickedItem);
                    AppUtils.aMultiLegMultiModalItem = clickedItem;
                    if (clickedItem.getTransport().equalsIgnoreCase("bus")) {
                        PerformPassSearch(clickedItem.getId());
                    } else {
                        PerformSearch();
                    }
                });

                ivEditBtn.setOnClickListener(v -> {
                    MultiModalItem clickedItem = (MultiModalItem) v.getTag(R.string.multiModalItem);
                    AppUtils.aMultiLegSelectedIndex = (Integer) v.getTag(R.string.multiModalItemIndex);
                    args = new Bundle();
                    args.putSerializable("multilegFromTotripItem", clickedItem);
                    AppUtils.aMultiLegMultiModalItem = clickedItem;
                    if (clickedItem.getTransport().equalsIgnoreCase("bus")) {
                        PerformPassSearch(clickedItem.getId());
                    } else {
                        PerformSearch();
                    }
                });

                ivRemoveBtn.setOnClickListener(v -> {
                    // Clears every selection field of the leg at the tagged index, frees the
                    // single-pass slot when the leg is a bus leg, and redraws all rows.
                    int position = (Integer) v.getTag(R.string.multiModalItemIndex);
                    mMultiModalItemList.getMultiModalItem().get(position).setSelectedServiceNameFare("");
                    mMultiModalItemList.getMultiModalItem().get(position).setSelectedServiceFare("");
                    mMultiModalItemList.getMultiModalItem().get(position).setIsTicketOrPass("");
                    mMultiModalItemList.getMultiModalItem().get(position).setSelectedServiceData("");
                    mMultiModalItemList.getMultiModalItem().get(position).setLyftRideItem(null);
                    if (((MultiModalItem) v.getTag(R.string.multiModalItem)).getTransport().equalsIgnoreCase("bus")) {
                        AppUtils.selectOnlyOnePass = false;
                    }
                    loadData();
                });

                try {
                    int travelTimeIntype = Integer.parseInt(travelTimeInMinutes);
                    // Times of 60 minutes or more go through convertMinutesToHoursAndMinutes. The
                    // line shows the chosen fare when a service is picked, otherwise the mode
                    // label; with neither, this text is left unset.
                    if (travelTimeIntype >= 60) {
                        String travelHourMinute = AppUtils.convertMinutesToHoursAndMinutes(travelTimeInMinutes);
                        if (item.getSelectedServiceNameFare() != null && item.getSelectedServiceNameFare().length() > 0) {
                            tvTrasportModeTime.setText("$" + item.getSelectedServiceFare() + "\n" + travelHourMinute + " min");
                        } else if (transportLabel.length() > 0) {
                            tvTrasportModeTime.setText(transportLabel + "\n" + travelHourMinute + " min");
                        }
                    } else {
                        String modeTimeText = item.getSelectedServiceNameFare() != null && item.getSelectedServiceNameFare().length() > 0 ?
                                "$" + item.getSelectedServiceFare() + "\n" + travelTimeInMinutes + " min" :
                                transportLabel + "\n" + travelTimeInMinutes + " min";
                        tvTrasportModeTime.setText(modeTimeText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String puStopCounty = item.getPustopcounty();
                String doStopCity = item.getDostopcity();
                // The first leg with a real pickup county sets AppUtils.mSegmentName, and the
                // first with a real drop-off city sets AppUtils.mServiceId. Later legs cannot
                // overwrite them, because each check needs the value to still be the placeholder.
                if (puStopCounty != null && puStopCounty.length() > 0 && !puStopCounty.equalsIgnoreCase(AppUtils.rc_null) && AppUtils.mSegmentName.equalsIgnoreCase(rcNull)) {
                    AppUtils.mSegmentName = puStopCounty;
                }
                if (doStopCity != null && doStopCity.length() > 0 && !doStopCity.equalsIgnoreCase(AppUtils.rc_null) && AppUtils.mServiceId.equalsIgnoreCase(rcNull)) {
                    AppUtils.mServiceId = doStopCity;
                }

                // runOnUiThread adds the row at once when already on the main thread and posts it
                // otherwise.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        llMultiModalContainer.addView(rowView);
                    }
                });
                // The first leg's pickup and drop-off stops, each as "lat,lng".
                if (i == 0) {
                    pickupLatLng = item.getPustoplat() + "," + item.getPustoplong();
                    dropoffLatLng = item.getDostoplat() + "," + item.getDostoplong();
                }
                System.out.println("ProgressDialog RUNNING");
            }
            // See More only switches its own text and isShowMore.
            tvSeeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShowMore) {
                        tvSeeMore.setText("See More");
                        isShowMore = false;
                    } else {
                        tvSeeMore.setText("See Less");
                        isShowMore = true;
                    }
                }
            });
            rgPublicPrivate.setVisibility(View.GONE);
            if (AppUtils.isOneLegSelected) {
                btn_next.setText(getString(R.string.txt_Book_Trip));
                btn_next.setAlpha(1.0f);
                btn_next.setEnabled(true);
            } else {
                btn_next.setAlpha(0.3f);
                btn_next.setEnabled(false);
            }
            btn_next.setText("Track");
            btn_next.setAlpha(1.0f);
            btn_next.setEnabled(true);
            // Tracking needs the trip's service id to be non-empty and not the placeholder. It
            // then publishes that id, the stored segment and service values and the first leg's
            // coordinates, and opens the tracking screen.
            ivTrackSegment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    String servicID = publicSearchItem.getServiceId();
                    if (servicID.length() > 0 && !servicID.equalsIgnoreCase(rcNull)) {
                        AppUtils.driverTrackingSupplirId = servicID;
                        AppUtils.driverTrackingDriverId = AppUtils.mSegmentName;
                        AppUtils.driverTrackingServiceId = AppUtils.mServiceId;
                        b.putString("thePuLatLng", pickupLatLng);
                        b.putString("theDuLatLng", dropoffLatLng);
                        mActivity.loadFragment(b, "publicdrivertracking");
                    } else {
                        AppUtils.showToast(getString(R.string.txt_vehicle_cant_tracked), mActivity);
                    }
                }
            });
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                System.out.println("ProgressDialog DISMISSED");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure part-way keeps the rows drawn so far and dismisses the dialog.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
        // Reached after success and after a caught failure alike.
        rlProgressBar.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes the fragment's pause on to the map view.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the fragment's resume on to the map view.
        mapView.onResume();
    }

    /**
     * Hides the soft keyboard for this view and clears viewDestroyed again.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        viewDestroyed = false;
    }

    /**
     * Passes activity results on to every child fragment. A child that throws is logged, and the
     * others still receive the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        List<Fragment> lstFragment = getChildFragmentManager().getFragments();
        for (Fragment fragment : lstFragment) {
            try {
                System.out.println("UBER TEST MultiModalSearchItemFragment :: " + requestCode);
                fragment.onActivityResult(requestCode, resultCode, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps one of the three tags to a new child fragment built with data and adds it; a null or
     * unknown tag adds nothing.
     */
    public void loadChildFragment(Bundle data, String fragmentType) {
        if (fragmentType == null) {
            return;
        }
        BaseFragment fragment = null;
        switch (fragmentType) {
            case MULTIMODALLYFTRIDE:
                fragment = MultiModalLyftRideSelectFragment.newInstance(data);
                break;
            case MULTILEGSEARCHRESULT:
                fragment = MultiLegSearchResultFragment.newInstance(data);
                break;
            case MULTILEGLYFTUBER:
                fragment = AddFavoritePlace.newInstance(data);
                break;
        }
        if (fragment != null) {
            addChildFragment(fragment, fragmentType);
        }
    }

    /**
     * Shows the child container, then adds the first child or replaces the current one, and
     * records the tag on the child back stack. commitAllowingStateLoss lets the commit go through
     * even after state has been saved, but that commit can be lost on restore.
     */
    private void addChildFragment(Fragment fragment, String tag) {
        parentFragmentContainer.setVisibility(View.VISIBLE);
        FragmentTransaction transcation;
        if (getChildFragmentManager().getBackStackEntryCount() <= 0) {
            transcation = getChildFragmentManager().beginTransaction().add(R.id.childfragment_container_layout, fragment, tag);
        } else {
            transcation = getChildFragmentManager().beginTransaction().replace(R.id.childfragment_container_layout, fragment, tag);
        }
        transcation.addToBackStack(tag).commitAllowingStateLoss();
    }

    /**
     * Pops the top child at once and hides the container when no child is left; errors are only
     * logged.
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
     * Posts a ride search to the stored REST base URL with 2G appended. A null response or any
     * exception yields the empty string. process2G splits "" into a single part and shows the
     * could-not-process alert.
     */
    private class GetMultiLegResult extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... arg) {
            String responseFinal = "";
            String acceptMessage = arg[0];
            try {
                String wsURLBase = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "");
                wsURLBase += multilegsearchcommand;
                // Sent as a form-encoded body with one field named data.
                FormBody formBody = new FormBody.Builder()
                        .add("data", acceptMessage)
                        .build();
                mLogHelper.Msg("rest request ", wsURLBase + " :: " + acceptMessage);
                RenreLioLogger.log(mActivity, "rest request ", wsURLBase + " :: " + acceptMessage);
                Response response = AppUtils.post(wsURLBase, formBody);
                // A null response leaves the result empty.
                if (response != null)
                    responseFinal = response.body().string();
                mLogHelper.Msg("rest response", responseFinal);
                RenreLioLogger.log(mActivity, "rest request ", responseFinal);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseFinal;
        }

        @Override
        protected void onPostExecute(String responseFinal) {
            super.onPostExecute(responseFinal);
            // The dialog is dismissed before the view check, so it closes even when the reply is
            // dropped.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // A reply that comes after the user left the screen is dropped.
            if (viewDestroyed) {
                return;
            }
            process2G(responseFinal);
        }

        @Override
        protected void onPreExecute() {
            // Stores the new dialog in the shared static field, replacing any earlier reference.
            mProgressDialog = ProgressDialog.show(mActivity, false);
        }
    }

    /**
     * Posts a pass search to the stored REST base URL with 24ST appended, in the same way as
     * GetMultiLegResult. Only the part between the first and second "~" is passed on, so "OK~x~y"
     * gives "x". A reply without "~", including the empty result of a failed call, is passed on as
     * "NOK".
     */
    private class GetMultiLegPassResult extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... arg) {
            String responseFinal = "";
            String acceptMessage = arg[0];
            try {
                String wsURLBase = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "");
                wsURLBase += multilegpasssearchcommand;
                FormBody formBody = new FormBody.Builder()
                        .add("data", acceptMessage)
                        .build();
                mLogHelper.Msg("rest request ", wsURLBase + " :: " + acceptMessage);
                RenreLioLogger.log(mActivity, "rest request ", wsURLBase + " :: " + acceptMessage);
                Response response = AppUtils.post(wsURLBase, formBody);
                if (response != null)
                    responseFinal = response.body().string();
                mLogHelper.Msg("rest response", responseFinal);
                RenreLioLogger.log(mActivity, "rest request ", responseFinal);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseFinal;
        }

        @Override
        protected void onPostExecute(String responseFinal) {
            super.onPostExecute(responseFinal);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // As in GetMultiLegResult, a reply that arrives after the view is gone is dropped.
            if (viewDestroyed) {
                return;
            }
            String[] arrData = responseFinal.split("~");

            if (arrData.length > 1) {
                process24ST(arrData[1]);
            } else {
                process24ST("NOK");
            }
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog = ProgressDialog.show(mActivity, false);
        }
    }

    /**
     * The public options of a trip search (SearchResultFragment). Keeps its own copy of the list
     * given at construction; a row opens its trip on this screen.
     */
    static class PublicSearchResultAdapter extends RecyclerView.Adapter<PublicSearchResultAdapter.ViewHolder> {
        private BaseActivity mActivity;
        private ArrayList<PublicSearchItem> mPublicSearchlist;
        private LayoutInflater mInflater;

        public PublicSearchResultAdapter(BaseActivity activity, ArrayList<PublicSearchItem> searchItems, RecyclerView theRecyclerView) {
            mActivity = activity;
            // The list is copied, so structural changes to the caller's list do not reach this
            // adapter until updateList.
            mPublicSearchlist = new ArrayList<>();
            mPublicSearchlist.addAll(searchItems);
            mInflater = mActivity.getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            return mPublicSearchlist.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            holder.setData(mPublicSearchlist.get(position));
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.public_search_item, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Replaces the contents with the given list. No notify method is called here, so the
         * RecyclerView is not told of the change by this method.
         */
        public void updateList(ArrayList<PublicSearchItem> arrayList) {
            if (mPublicSearchlist != null && mPublicSearchlist.size() > 0) {
                mPublicSearchlist.clear();
            }
            mPublicSearchlist.addAll(arrayList);
        }

        /**
         * Holds one option row; ButterKnife binds its views in the constructor.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.rlData)
            RelativeLayout rlData;

            @BindView(R.id.tvFare)
            TextView tvFare;
            @BindView(R.id.tvStops)
            TextView tvStops;
            @BindView(R.id.tvTime)
            TextView tvTime;
            @BindView(R.id.tvTrasitMode)
            TextView tvTrasitMode;
            @BindView(R.id.tvStopsArrow)
            TextView tvStopsArrow;

            /**
             * Item bound last, which the row's click listener reads.
             */
            PublicSearchItem mItem;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * Shows the provider, the time and the fare with a "$" prefix, and the leg count as
             * the stop count; three legs give "3 " plus the stops text. With no legs, the stop
             * text and its arrow are hidden. A tap opens this trip in a multimodalsearchitem
             * fragment, passing the item under "searchItem" as onCreateView expects.
             */
            public void setData(PublicSearchItem aItem) {
                mItem = aItem;
                tvTrasitMode.setText(aItem.getProvider());
                tvTime.setText(mItem.getTime());
                tvFare.setText("$" + mItem.getFare());
                if (mItem.getTheMultiModalData().getMultiModalItem() != null && mItem.getTheMultiModalData().getMultiModalItem().size() > 0) {
                    String stopsText = mItem.getTheMultiModalData().getMultiModalItem().size() + " " + mActivity.getString(R.string.txt_stops);
                    tvStops.setText(stopsText);
                } else {
                    tvStops.setVisibility(View.INVISIBLE);
                    tvStopsArrow.setVisibility(View.INVISIBLE);
                }

                rlData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle data = new Bundle();
                        data.putSerializable("searchItem", mItem);
                        mActivity.loadFragment(data, "multimodalsearchitem");
                    }
                });
            }
        }
    }
}
