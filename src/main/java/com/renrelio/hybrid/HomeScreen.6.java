package com.renrelio.hybrid;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.BindView;
import com.google.android.material.snackbar.Snackbar;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.autoride.AutoRideRequestFragment;
import com.renrelio.hybrid.autoride.AutorideInfoFragment;
import com.renrelio.hybrid.bookride.BookPt1TripConfirmationFragment;
import com.renrelio.hybrid.bookride.BookTripConfirmationFragment;
import com.renrelio.hybrid.bookride.LyftRideSelectFragment;
import com.renrelio.hybrid.bookride.MultiModalSearchItemFragment;
import com.renrelio.hybrid.bookride.PrivateMultiModalSearchItemFragment;
import com.renrelio.hybrid.bookride.SearchResultFragment;
import com.renrelio.hybrid.bookride.SelectFundingSourceFragment;
import com.renrelio.hybrid.bookride.SelectMobilityFragment;
import com.renrelio.hybrid.bookride.SelectTripPurposeFragment;
import com.renrelio.hybrid.bookride.SetLocationFragment;
import com.renrelio.hybrid.bookride.SetReturnTimeDateFragment;
import com.renrelio.hybrid.bookride.SetTimeDateFragment;
import com.renrelio.hybrid.bustracking.ui.announcements.AnnouncementFragment;
import com.renrelio.hybrid.bustracking.ui.map.MapActivity;
import com.renrelio.hybrid.community.MoreCommunitiesFragment;
import com.renrelio.hybrid.community.modal.CommunityItem;
import com.renrelio.hybrid.community.tasks.GetCommunityServices_11PL;
import com.renrelio.hybrid.communitytracking.BusTrackerMapFragment;
import com.renrelio.hybrid.communitytracking.RouteToggleViewModel;
import com.renrelio.hybrid.communitytracking.RoutesToggleFragment;
import com.renrelio.hybrid.customwidgets.RenreLioWebView;
import com.renrelio.hybrid.drivertracking.DriverTrackerFragment;
import com.renrelio.hybrid.drivertracking.PublicDriverTrackerFragment;
import com.renrelio.hybrid.futuretrips.BusPassDetail;
import com.renrelio.hybrid.futuretrips.BusPasses;
import com.renrelio.hybrid.futuretrips.FutureMultiModalTripDetail;
import com.renrelio.hybrid.futuretrips.FutureTripDetailNew;
import com.renrelio.hybrid.futuretrips.FutureTripsParent;
import com.renrelio.hybrid.futuretrips.PT1sAddressFragment;
import com.renrelio.hybrid.futuretrips.QRCodeFragment;
import com.renrelio.hybrid.heartbeat.EditRenreLioLabel;
import com.renrelio.hybrid.heartbeat.HeartBeatScreen;
import com.renrelio.hybrid.heartbeat.HeartbeatRecipientsScreen;
import com.renrelio.hybrid.heartbeat.SelectDestinationFragment;
import com.renrelio.hybrid.heartbeat.UpdateRecipientScreen;
import com.renrelio.hybrid.heartline.HeartlineMapFragment;
import com.renrelio.hybrid.heartline.PrivateHeartlinesScreen;
import com.renrelio.hybrid.pasttrips.PastTripDetail;
import com.renrelio.hybrid.pasttrips.PastTripsParent;
import com.renrelio.hybrid.payment.Payments;
import com.renrelio.hybrid.payment.PaymentsParent;
import com.renrelio.hybrid.profile.MobilityProfileFragment;
import com.renrelio.hybrid.quon.InviteFriendsScreen;
import com.renrelio.hybrid.quon.UpdateRecipientsQuonWeb;
import com.renrelio.hybrid.registration.NEMTRegistrastionFragment;
import com.renrelio.hybrid.registration.RegisterRydeLogClient;
import com.renrelio.hybrid.registration.SelectCountryScreen;
import com.renrelio.hybrid.settings.SettingsFragment;
import com.renrelio.hybrid.settings.UpdatePhoneNumberFragment;
import com.renrelio.hybrid.settings.UpdatePhoneSmsOTPSFragment;
import com.renrelio.hybrid.settings.resetpassword.ResetPasswordFragment;
import com.renrelio.hybrid.synccontacts.SyncContactsApiCallback;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.RenreLioLogger;
import java.util.ArrayList;

public class HomeScreen extends BaseActivity implements MyTabClickListener,
        WebApiCallback, SyncContactsApiCallback {

    public NetworkChangeReceiver networkChangeReceiver;

    /**
     * Read by handleBackkeyPress to query web view history.
     */
    public static HomeScreen sHomeScreen;
    /**
     * handleBackNavigation checks this for "Nemt". tempWebPageTitle is the title restored when
     * leaving the tracker page.
     */
    public static String currentPageUrl = "";
    public static String tempWebPageTitle = "";

    @BindView(R.id.progressBar)
    ContentLoadingProgressBar mProgressBar;
    @BindView(R.id.rlWebView)
    RelativeLayout rlWebView;
    @BindView(R.id.content_webview)
    RenreLioWebView mContentWebView;
    @BindView(R.id.content_layout)
    FrameLayout mFragmentContainer;
    public Snackbar snackbar;

    private String char14;
    private BaseActivity mActivity;

    private String mCommId;
    private CommunityItem mCommunityItem;

    /**
     * URLs containing any of these items get native back handling in handleBackNavigation, not the
     * page's redirectToBack().
     */
    private String[] urlListwithNoBackHandlers;
    Handler handler;

    public void handleBackNavigation() {
        try {
            // A WebViewFragment on a URL containing "Nemt" is treated as the root, so back offers
            // to exit the app rather than navigate.
            if (AppUtils.getActiveFragment(this) != null && AppUtils.getActiveFragment(this) instanceof WebViewFragment && currentPageUrl.contains("Nemt")) {
                ExitAppDialog exitAppDialog = new ExitAppDialog(this);
                exitAppDialog.getDialog();
                return;
            } else if (AppUtils.getActiveFragment(this) != null && AppUtils.getActiveFragment(this) instanceof PaymentFromBooking) {
                redirectToHomeScreen();
                return;
            }

            // url stays empty when there is no history item. That skips the web branch and takes
            // the native path.
            WebViewHistoryItem webViewHistoryItem = mContentWebView.getHistoryItem();
            String url = "";
            if (webViewHistoryItem != null) {
                url = mContentWebView.getUrl();
            }

            if (mUserType == 1 && AppUtils.getActiveFragment(this) instanceof WebViewFragment && url != null && url.length() > 0) {

                // A URL that matches none of the entries in urlListwithNoBackHandlers handles back
                // itself, through the page's redirectToBack() script. Matching URLs fall through
                // to the native handling below.
                if (!AppUtils.stringContainsItemFromList(url, urlListwithNoBackHandlers)) {

                    AppUtils.hideActivityKeyboard(mActivity);
                    // The interval equals the total time, so onTick does no useful work and the
                    // script runs once, in onFinish, about one second after the keyboard is
                    // hidden.
                    new CountDownTimer(1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            mContentWebView.loadUrl("javascript:redirectToBack()");
                        }
                    }.start();

                } else if (url.contains("mQAvlTracker")) {
                    // The tracker page's own entry is removed before goBack, and the title saved
                    // in tempWebPageTitle is put back afterwards.
                    mContentWebView.removeUrlFromHistory();
                    mContentWebView.goBack();
                    setPageTitle(tempWebPageTitle);

                } else if (url.contains("RenreLioLegal")) {
                    // The legal page's entry is dropped first, so the next history item is the
                    // page underneath it. If that page is a NEMT page, web history and the
                    // fragment stack are reset and the NEMT app is reloaded, instead of a plain
                    // back.
                    mContentWebView.removeUrlFromHistory();
                    webViewHistoryItem = mContentWebView.getHistoryItem();
                    String urlTemp = "";
                    if (webViewHistoryItem != null) {
                        urlTemp = webViewHistoryItem.getUrl();
                    }
                    if (urlTemp.contains("Nemt")) {
                        mContentWebView.clearRecentHistory();
                        // This reset sequence is repeated below. Clearing history and the stack
                        // before loadNEMTApp keeps the reloaded app from sitting on old entries.
                        clearFragmentStack(0);
                        loadNEMTApp(0, false);
                        setHomeScreenCheckedItem(1);
                        return;
                    } else {
                        onBackPressed();
                    }

                } else {
                    onBackPressed();
                }

            } else {

                // The multi-modal screen's child back stack is consumed before the activity's own.
                // The static instance is used here, not the active fragment.
                if (AppUtils.getActiveFragment(this) != null
                        && AppUtils.getActiveFragment(this) instanceof MultiModalSearchItemFragment) {
                    MultiModalSearchItemFragment multiScrean = (MultiModalSearchItemFragment) MultiModalSearchItemFragment.mMultiModalSearchItemFragment;
                    if (multiScrean.getChildFragmentManager().getBackStackEntryCount() > 0) {
                        multiScrean.removeChildFragment();
                        return;
                    }
                }
                // The back stack count is read after onBackPressed, so it reflects the stack after
                // the pop. The url used below was captured before the pop.
                onBackPressed();

                int webCout = getSupportFragmentManager().getBackStackEntryCount();
                if (webCout > 1) {
                    RenreLioLogger.log(this, "backStack Count", "" + webCout);
                } else if (url.contains("Nemt")) {

                    mContentWebView.clearRecentHistory();
                    clearFragmentStack(0);
                    loadNEMTApp(0, false);
                    setHomeScreenCheckedItem(1);
                    return;

                } else if (url.contains("mManageRydes")) {

                    if (mActivity.mSearchView != null) {
                        try {
                            mActivity.collapseSearchView();
                            mActivity.clearSearchViewData();
                            mActivity.mSearchView.setVisibility(View.VISIBLE);
                            mActivity.setPageTitle("Manage Rides");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Handle backpress
     */
    public boolean handleBackkeyPress() {

        // Only the home fragment and the map get this path. Anything else is handed to
        // handleBackNavigation.
        if (AppUtils.getActiveFragment(this) instanceof HomeScreenFragment
                || AppUtils.getActiveFragment(this) instanceof MapActivity) {
            int webCout = getSupportFragmentManager().getBackStackEntryCount();
            RenreLioLogger.log(this, "Webview type", "" + webCout);
            if (AppUtils.getActiveFragment(this) instanceof WebViewFragment && sHomeScreen.getWebViewHistoryItem() > 0) {
                mContentWebView.removeUrlFromHistory();
                mContentWebView.goBack();
            } else if (webCout > 1) {
                RenreLioLogger.log(this, "Webview type", "" + webCout);
                removeCurrentFragment();
            } else {
                webViewBack();
            }
        } else {
            handleBackNavigation();
        }
        // This always returns true, so the caller treats every back press as consumed.
        return true;
    }

    /**
     * Handle message received from webview
     *
     * @param data
     */
    public void handleNavigation(String data) {
        // The data is handed to handler rather than acted on here. The receiving side reads the
        // Bundle from msg.obj under the key "message". handler must be set before this is called.
        Message msg = new Message();
        msg.what = 356;
        Bundle bundle = new Bundle();
        bundle.putString("message", data);
        msg.obj = bundle;
        handler.sendMessage(msg);
    }

    /**
     * Handles showing / hiding of progress bar during page load and setting of page title
     *
     * @param showProgressBar : value of 'true' for showing progress bar and 'false' for hiding it
     * @param titleOfThePage  : title of the page to be updated
     */
    public void handlePageLoad(boolean showProgressBar, String titleOfThePage) {

        // Touch focus is turned off while a page loads. It is turned back on below only on the
        // success path. A not-found load leaves it off here.
        if (showProgressBar) {
            mContentWebView.setFocusableInTouchMode(false);
            try {
                mProgressBar.show();
            } catch (Exception ignored) {

            }
        } else {
            mProgressBar.hide();
            // The web view is unhidden after a load only when a WebViewFragment is active and the
            // URL is non-empty and is not mQRydesMenu.html. The menu page stays hidden.
            if (AppUtils.getActiveFragment(this) instanceof WebViewFragment) {
                if (mContentWebView.getVisibility() == View.GONE || mContentWebView.getVisibility() == View.INVISIBLE) {
                    if (mContentWebView.getUrl() != null && mContentWebView.getUrl().length() > 0 && !mContentWebView.getUrl().contains("mQRydesMenu.html")) {

                        mContentWebView.setVisibility(View.VISIBLE);
                    }
                }
            }
            // A page-not-found title is replaced by the app name, and the bundled
            // connection-failure page is loaded instead.
            if (titleOfThePage != null && titleOfThePage.equalsIgnoreCase(getString(R.string.webpage_not_found))) {
                setPageTitle(getResources().getString(R.string.app_name));
                mContentWebView.loadUrl("file:///android_asset/connectionfailureMenu.html");
            } else {
                setPageTitle(titleOfThePage);
                // The title set just above is overwritten with "RenreLio" for this page, and the home
                // button is shown.
                if (titleOfThePage != null && titleOfThePage.equalsIgnoreCase("Medicaid Trip")) {
                    mHomeButton.setVisibility(View.VISIBLE);
                    setPageTitle("RenreLio");
                }

                mContentWebView.setClickable(true);
                mContentWebView.setFocusableInTouchMode(true);
            }
        }
    }

    /**
     * Posts a message asking to show or hide the alert icon
     *
     * @param identifier : indicates which alert the status applies to
     * @param status     : status of the alert icon
     */
    public void handleShowAlertStatus(String identifier, String status) {
        // identifier must not be null, since toLowerCase would throw. It is lowercased so the
        // receiver sees one casing.
        Message msg = new Message();
        msg.what = 346;
        Bundle bundle = new Bundle();
        bundle.putString("identifier", identifier.toLowerCase());
        bundle.putString("status", status);
        msg.obj = bundle;
        handler.sendMessage(msg);
    }

    /**
     * Code 345 is posted with no data attached.
     */
    public void loadInviteFriendsQuon() {
        Message msg = new Message();
        msg.what = 345;
        handler.sendMessage(msg);
    }

    /**
     * The fragment container is hidden and the web container is shown. The web view itself is
     * shown only if it has a URL other than the menu page.
     */
    @Override
    public void hideFragmentContainer() {
        if (mFragmentContainer != null) {
            mFragmentContainer.setVisibility(View.GONE);
        }
        if (mContentWebView != null && mContentWebView.getUrl() != null) {
            if (!mContentWebView.getUrl().contains("mQRydesMenu.html")) {
                mContentWebView.setVisibility(View.VISIBLE);
            }
            rlWebView.setVisibility(View.VISIBLE);
        }
        rlWebView.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadFragment(Bundle bundle, String destination) {
        // A null destination adds nothing and leaves the subtitle untouched. Matching is
        // case-sensitive, so "AutoRideRequest" and "UpdatePhoneSmsOTPSFragment" must arrive with
        // exactly this casing.
        if (destination == null) return;

        BaseFragment fragment = null;
        switch (destination) {
            case "homescreen":
                fragment = HomeScreenFragment.newInstance(bundle);
                break;
            case "communitymaptraker":
                fragment = BusTrackerMapFragment.newInstance(bundle);
                break;
            case "bustrackerscreen":
                fragment = MapActivity.newInstance(bundle);
                break;
            case "mobilityprofile":
                fragment = MobilityProfileFragment.newInstance(bundle);
                break;
            case "drivertracking":
                fragment = DriverTrackerFragment.newInstance(bundle);
                break;
            case "publicdrivertracking":
                fragment = PublicDriverTrackerFragment.newInstance(bundle);
                break;
            case "qrcode":
                fragment = QRCodeFragment.newInstance(bundle);
                break;
            case "announcements":
                fragment = AnnouncementFragment.newInstance(bundle);
                break;
            case "payments":
                fragment = Payments.newInstance(bundle);
                break;
            // These destinations produce no fragment, so nothing is added. Any name not listed
            // falls to WebViewFragment at the default case.
            case "community":
            case "communityservices":
            case "requestjoincomm":
            case "joinedcommunity":
            case "purchasedcards":
                break;
            case "requestmorecommunity":
                fragment = MoreCommunitiesFragment.newInstance(bundle);
                break;
            case "heartbeatrecipients":
                fragment = HeartbeatRecipientsScreen.newInstance(bundle);
                break;
            case "updaterecipient":
                fragment = UpdateRecipientScreen.newInstance(bundle);
                break;
            case "updatequonrequest":
                fragment = UpdateRecipientsQuonWeb.newInstance(bundle);
                break;
            case "qbeats":
                fragment = HeartBeatScreen.newInstance();
                break;
            case "edit_qbeat":
                fragment = EditRenreLioLabel.newInstance(bundle);
                break;

            case "registerrydelogclient":
                fragment = RegisterRydeLogClient.newInstance(bundle);
                break;
            case "lyftride":
                fragment = LyftRideSelectFragment.newInstance(bundle);
                break;
            case "AutoRideRequest":
                fragment = AutoRideRequestFragment.newInstance(bundle);
                break;
            case "communityqcards":
                fragment = WebViewFragment2.newInstance(bundle);
                break;
            case "buspasses":
                fragment = BusPasses.newInstance(bundle);
                break;
            case "buspassesdetails":
                fragment = BusPassDetail.newInstance(bundle);
                break;
            case "pasttrips":
                fragment = PastTripsParent.newInstance(bundle);
                break;
            case "pasttripdetail":
                fragment = PastTripDetail.newInstance(bundle);
                break;
            case "autorideinfo":
                fragment = AutorideInfoFragment.newInstance(bundle);
                break;
            case "heartline_map":
                fragment = HeartlineMapFragment.newInstance(bundle);
                break;
            case "heartlines":
                fragment = PrivateHeartlinesScreen.newInstance(bundle);
                break;
            case "ridefeedback":
                fragment = FeedbackFragment.newInstance(bundle);
                break;
            case "settings":
                // For this and other entries passing null or nothing, the incoming bundle is
                // ignored.
                fragment = SettingsFragment.newInstance(null);
                break;
            case "invitefriends":
                fragment = InviteFriendsScreen.newInstance(bundle);
                break;
            case "nemtregistration":
                fragment = NEMTRegistrastionFragment.newInstance(bundle);
                break;
            case "setlocation":
                fragment = SetLocationFragment.newInstance(null);
                break;
            case "settimedate":
                fragment = SetTimeDateFragment.newInstance(null);
                break;
            case "setreturntriptime":
                fragment = SetReturnTimeDateFragment.newInstance(bundle);
                break;
            case "selectmobility":
                fragment = SelectMobilityFragment.newInstance(null);
                break;
            case "selectcountry":
                fragment = SelectCountryScreen.newInstance(null);
                break;
            case "updatephonefragment":
                fragment = UpdatePhoneNumberFragment.newInstance(null);
                break;
            case "resetpassword":
                fragment = ResetPasswordFragment.newInstance(bundle);
                break;
            case "communityroutelist":
                fragment = RoutesToggleFragment.newInstance();
                break;
            case "multimodalsearchitem":
                fragment = MultiModalSearchItemFragment.newInstance(bundle);
                break;
            case "privatemultimodalsearchitem":
                fragment = PrivateMultiModalSearchItemFragment.newInstance(bundle);
                break;
            case "futuretrips":
                fragment = FutureTripsParent.newInstance(bundle);
                break;
            case "futuretripdetail":
                fragment = FutureTripDetailNew.newInstance(bundle);
                break;
            case "futuremultimodaltripdetail":
                fragment = FutureMultiModalTripDetail.newInstance(bundle);
                break;
            case "destination":
                fragment = SelectDestinationFragment.newInstance(bundle);
                break;
            // The scanner is started and no fragment is added.
            case "scanqrcode":
                scanQRCode();
                break;
            case "pt1saddressfragment":
                fragment = PT1sAddressFragment.newInstance(bundle);
                break;
            case "searchresult":
                fragment = SearchResultFragment.newInstance(bundle);
                break;
            case "booktripconfirmation":
                fragment = BookTripConfirmationFragment.newInstance(bundle);
                break;
            case "payviapayments":
                fragment = PayViaPayments.newInstance(bundle);
                break;
            case "paytm":
                fragment = PayWithPaytm.newInstance(bundle);
                break;
            case "payviapaymentsatbook":
                fragment = PaymentFromBooking.newInstance(bundle);
                break;
            case "UpdatePhoneSmsOTPSFragment":
                fragment = UpdatePhoneSmsOTPSFragment.newInstance(bundle);
                break;
            case "bookpt1tripconfirmation":
                fragment = BookPt1TripConfirmationFragment.newInstance(bundle);
                break;
            case "trippurpose":
                fragment = SelectTripPurposeFragment.newInstance(bundle);
                break;
            case "fundingsource":
                fragment = SelectFundingSourceFragment.newInstance(bundle);
                break;
            case "transactions":
                fragment = PaymentsParent.newInstance(bundle);
                break;
            // No fragment is added for "tracker". Route state is reset and community services are
            // requested. Without a network the reset still happens but nothing is requested. The
            // request key is the community id, then AppUtils.char14, then "COMMUNITY".
            case "tracker":

                if (bundle != null) {
                    mCommunityItem = (CommunityItem)
                            bundle.getSerializable("community");
                    mCommId = mCommunityItem.getId();
                    routeViewModels = new ArrayList<>();
                    communityPageIndex = 0;
                    if (networkChangeReceiver.isNetworkAvailable(mActivity)) {
                        new GetCommunityServices_11PL(mActivity).requestData(mCommId +
                                AppUtils.char14 + "COMMUNITY", true);
                    }
                }
                break;
            default:
                fragment = WebViewFragment.newInstance(bundle);
                break;
        }

        if (fragment != null) {
            addFragment(fragment, destination);
        }
        // The subtitle is hidden for every non-null destination, even when no fragment was added.
        setSubTitleVisibility(false);
    }

    /**
     * Both fields are reset on each "tracker" load before the community services request.
     */
    int communityPageIndex;
    ArrayList<RouteToggleViewModel> routeViewModels;

    public void hideSnackBar() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    /**
     * Leave community
     */
    public void leaveCommunity(CommunityItem item) {
        try {
            String char14 = AppUtils.char14;
            if (AppUtils.isConnectedToInternet(mActivity)) {

                String id = "";
                if (item.getId() != null) {
                    id = item.getId();
                }

                if (id.length() > 0) {
                    // A missing stored user id yields "", so the payload then begins with the
                    // separator.
                    String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
                    String communityDetails = userId + char14 + userId + char14 + id;

                    AppUtils.executeAsyncTask(new LeaveCommunityTask(), new String[]{communityDetails});
                } else {
                    AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_process_request));
                }
            } else {
                AppUtils.showInternetFailureDialog(mActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes the global layout listener after the first layout pass
     *
     * @param root
     */
    public void initAndStart(final LinearLayout root) {

        // The listener removes itself on the first layout callback, so its body runs at most once
        // per call. Here this is the anonymous listener, not the activity.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                removeOnGlobalLayoutListener(root, this);
            }
        });
    }
}
