/*
 * Holds app-wide constants, preference key names and mutable static state that screens share
 * across booking, community and tracking, plus stateless helpers for dialogs, contacts, geocoding,
 * dates and HTTP. Nothing here is synchronized: callers read and write the static fields directly,
 * so a field's value depends on the order in which screens set it. The HTTP helpers share two
 * OkHttpClient instances held in static fields; the create methods swap them, and each request
 * uses whichever client is current when it is made. The date helpers all parse through one private
 * method that returns null instead of throwing, and each caller turns that null into its own
 * fallback.
 */
package com.renrelio.hybrid.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Spanned;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.renrelio.hybrid.bookride.objects.MultiModalItem;
import com.renrelio.hybrid.bookride.objects.PublicSearchItem;
import com.renrelio.hybrid.bustracking.ui.transit_system.TransitSystemViewModel;
import com.renrelio.hybrid.community.modal.CommunityItem;

import com.renrelio.hybrid.heartbeat.ContactBean;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.objects.PolygonItem;
import com.renrelio.hybrid.parser.JSONParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * App-wide constants, preference keys, shared state and small static helpers.
 */
public class AppUtils {

    // protocol field and record separators, and the text sent for an empty field
    public static final String char14 = String.valueOf((char) 14);
    /**
     * String.valueOf makes each a one-character String that can be used directly in concatenation
     * or split; control characters are not regex metacharacters, so split matches them literally.
     */
    public static final String char15 = String.valueOf((char) 15);
    /**
     * This is the four-letter text "null", not a Java null; fields such as mSegmentName and the
     * driver tracking ids start with it, so an unset test must compare with equals against
     * rc_null.
     */
    public static final String rc_null = "null";

    // preference keys: server addresses
    public static final String wsuri_QTIP = "wsuri_QTIP", wsuri_QTAP = "wsuri_QTAP", wsuri_SMS = "wsuri_SMS",
            url_website = "url_website", resturi_QTIP = "resturi_QTIP";

    // preference keys: device and app state
    public static final String user_device_id = "user_device_id", reg_id = "reg_id", GCM_COUNT = "GCM_COUNT",
            DEVICE_REGISTERED = "device_registered", APPDEFAULTLANGUAGE = "APPDEFAULTLANGUAGE",
            AppIndex = "AppIndex", CommId = "CommId", CURRENTDATE = "CURRENTDATE", CONTACT_SYNCED = "CONTACT_SYNCED",
            HEARTBEAT_FREQUENCTY = "HEARTBEAT_FREQUENCTY", LOGINPAYLOAD = "LOGINPAYLOAD",
            RemindmeLaterCDate = "RemindmeLaterCDate", RemindmeLaterCVersion = "RemindmeLaterCVersion",
            TimeDifferenceForBookingKey = "TimeDifferenceForBookingKey",
            TimeLimitNotAllowDomainsKey = "TimeLimitNotAllowDomainsKey", PostToMarketPlaceKey = "PostToMarketPlaceKey",
            nemt_version = "nemt_version", website_version = "website_version", MAPS_API_KEY = "MAPS_API_KEY",
            BRAINTREETOCKENID = "BRAINTREETOCKENID";

    // preference keys: user; the name and phone keys are the ones gps/PrepareSendWaypoint reads
    public static final String USERID = "USERID", USERPASSWORD = "USERPASSWORD", USERNAME = "user_name",
            USERPHONE = "phone_num", USERTYPE = "USERTYPE", USERISOCODE = "USERISOCODE",
            USERTEMPISOCODE = "USERTEMPISOCODE", USERFSID = "USERFSID", EMAILID = "EMAILID", DOB = "DOB",
            ImageData = "ImageData", SUPPLIERID = "SUPPLIERID", SUPPLIERADDRESS = "SUPPLIERADDRESS",
            DriverRydelogUrl = "DriverRydelogUrl", RenrelioTripType = "RenrelioTripType",
            ISAUTHORISEDTOUBER = "ISAUTHORISEDTOUBER", LYFT_OVERHEAD_PER = "LYFT_OVERHEAD_PER",
            IsCOVIDWaiverAccepted = "IsCOVIDWaiverAccepted", IsRydeLogVerifyed = "IsRydeLogVerifyed",
            AddtionalPassengerDetails = "AddtionalPassengerDetails";

    // preference keys: NEMT and RydeLog
    public static final String NEMTCLIENTID = "NEMTCLIENTID", NEMTREGIONID = "NEMTREGIONID",
            NEMTPORTALID = "NEMTPORTALID", NEMTURL = "NEMTURL", MEDICAID = "MEDICAID", TENANTID = "TENANTID",
            CONSUMERRYDELOGBASEURL = "CONSUMERRYDELOGBASEURL",
            CONSUMERRYDELOGHOLIDAYSDATE = "CONSUMERRYDELOGHOLIDAYSDATE",
            CONSUMERRYDELOGBOOKINGDAYTIME = "CONSUMERRYDELOGBOOKINGDAYTIME",
            CONSUMERRYDELOGBOOKINGDAY_MON_FRI = "CONSUMERRYDELOGBOOKINGDAY_MON_FRI",
            CONSUMERRYDELOGBOOKINGDAY_SAT = "CONSUMERRYDELOGBOOKINGDAY_SAT",
            CONSUMERRYDELOGBOOKINGDAY_SUN = "CONSUMERRYDELOGBOOKINGDAY_SUN",
            RydelogMobilityCodeWithName = "RydelogMobilityCodeWithName",
            IsRydelogMobilityRequired = "IsRydelogMobilityRequired",
            IsRydelogRegistrationEnabled = "IsRydelogRegistrationEnabled",
            IsRydelogRegistrationRequireWC = "IsRydelogRegistrationRequireWC",
            EligCode = "EligCode", EligName = "EligName", EligStartDate = "EligStartDate",
            EligEndDate = "EligEndDate", EligStatus = "EligStatus";

    // preference keys: site configuration
    public static final String CP_SiteConfig = "CP_SiteConfig", CP_Site_TenantUrl = "CP_Site_TenantUrl",
            CP_Site_TenantId = "CP_Site_TenantId", ClientType = "ClientType", ConsumerAppCode = "ConsumerAppCode",
            CpOperator = "CpOperator", IsTripPurposeRequired = "IsTripPurposeRequired",
            IsTypeAheadRequired = "IsTypeAheadRequired", IsQRTRIPTYPE = "IsQRTRIPTYPE",
            IsMobilityReadOnly = "IsMobilityReadOnly", IsFundingSourceRequired = "IsFundingSourceRequired",
            IsShowPublicTransit = "IsShowPublicTransit", IsSameDayTripBookingAllowed = "IsSameDayTripBookingAllowed",
            IsRequiredToCallFareCalculationApi = "IsRequiredToCallFareCalculationApi",
            RyderMessage = "RyderMessage", RyderMessage_ES = "RyderMessage_ES", IsMsgShowAtRyder = "IsMsgShowAtRyder",
            CALL_FOR_DETAIL_COMMUNITY = "CALL_FOR_DETAIL_COMMUNITY", PolygonRawData = "PolygonRawData",
            SourceDestinationOnlyOneInZone = "SourceDestinationOnlyOneInZone";

    // preference keys: community and bus tracker
    public static final String PREFERREDCOMMUNITY = "PREFERREDCOMMUNITY", RESULTCOMBO = "RESULTCOMBO",
            COMMUNITYIMAGEKEY = "COMMUNITYIMAGEKEY", COMMUNITYNAMEKEY = "COMMUNITYNAMEKEY",
            COMMUNITYPHONEKEY = "COMMUNITYPHONEKEY", TrackerId = "TrackerId", TrackerName = "TrackerName",
            TrackerBaseUrl = "TrackerBaseUrl", TrackerAvlDataFrequency = "TrackerAvlDataFrequency",
            IsShowStop = "IsShowStop", URL_TRACKING_AVLDATA = "URL_TRACKING_AVLDATA";

    public static final String OPENSTREETMAPURL_DEV = "http://tilemap.example/styles/osm-bright/";
    public static final String OPENSTREETMAPURL_STG = "http://tilemap.example/styles/osm-bright/";

    /** The socket services; each keeps the preference key that holds its base URL. */
    public enum WebURI {
        /**
         * Each constant carries a preference key such as wsuri_QTIP, not a URL; the base URL is
         * whatever is stored under getPreferenceKey().
         */
        wsURI_QTIP(wsuri_QTIP), wsURI_QTAP(wsuri_QTAP);

        private final String mPreferenceKey;

        WebURI(String preferenceKey) {
            mPreferenceKey = preferenceKey;
        }

        public String getPreferenceKey() {
            return mPreferenceKey;
        }
    }

    // site configuration and session values
    public static String OPENSTREETMAPURL = "";
    public static String MAPS_KEY = "";
    public static String MAPS_KEY_TEMP = "";
    public static String QMapRestUrl = "";
    /**
     * As an int field it reads 0 until something assigns it.
     */
    public static int AvlDataFrequency;
    public static String RESULTCOMBODEFAULT = "";
    public static String Uber_Client_Id_Renrelio = "";
    public static String Uber_Secret_Id_Renrelio = "";
    /**
     * Starts null, unlike the String fields around it, which start empty.
     */
    public static JSONObject CpTripTypeObject;
    public static int mTimeDifferenceForBooking;
    public static String mTimeLimitNotAllowDomains = "";
    public static String mCovidMessage = "";
    public static String mIsMsgCovidShow = "";
    public static String mUserFsid = "";
    public static String mHomeAddressDetails = "";
    public static String mCpRegistrationDateOfBirth = "";
    /**
     * These static flags start false and keep their value for the life of the process, across
     * screens.
     */
    public static boolean isContactSynced;
    public static boolean isLocationSettingOpen;
    public static boolean isLogoutTriggered;
    public static boolean isAcknownledgeNow;

    // the trip being booked; null until the user picks the place
    public static PlaceAddress aPickupAddress;
    public static PlaceAddress aDestinationAddress;

    // community
    public static String COMMUNITYIMAGE = "";
    public static String COMMUNITYNAME = "";
    public static String COMMUNITYADDRESS = "";
    public static String mContactSupportNumber = "";
    public static String mCommunitySupplierId = "";
    public static String mCommunityServiceId = "";
    public static String mCommunityTrackerUrl = "";
    public static String mTempCommunityId = "";
    public static boolean isOpeNewTabForCommunity;
    /**
     * Starts null, unlike the eagerly created collections below it, so readers must check it
     * before iterating.
     */
    public static JSONArray aRoutePolyLines;
    public static HashMap<String, String> mRouteEndTime = new HashMap<>();
    public static ArrayList<CommunityItem> aCommunityItemsArrayList = new ArrayList<>();
    public static ArrayList<CommunityItem> aTempCommunityArrayList = new ArrayList<>();
    public static CommunityItem aPreferredCommunityItem;
    /**
     * Also null until assigned, not an empty list.
     */
    public static ArrayList<TransitSystemViewModel> aTanantsList;

    // trip search and booking
    public static String aTripTravelDate = "";
    public static String aTripPuTime = "";
    public static String aIsWheelChair = "";
    public static String aTripTimeType = "";
    public static String aOtherMobilities = "";
    public static String mobilityNames = "";
    public static String bookingcommunity = "";
    public static boolean aGetOpenQuOnList;
    public static boolean isScheduleTrips;
    public static boolean isMultiModalScheduleTrips;
    public static boolean isShowUberForScheduleTrips;
    public static String mCallForDetailFare = "";
    public static String mCallForDetailLabel = "";
    // multi-modal trip: the search option shown, and the leg whose ride or pass is being searched
    public static PublicSearchItem aPublicSearchItem;
    public static MultiModalItem aMultiLegMultiModalItem;
    // ids of the open trip requests of the current search
    public static ArrayList<String> mOpenQuOnList = new ArrayList<>();
    // zones drawn on the set-location map
    public static ArrayList<PolygonItem> polygonItems = new ArrayList<>();
    // preference key: the user's favourite places, as JSON
    public static final String FAVORITEPLACES = "FAVORITEPLACES";
    public static ArrayList<String> mPublicTravelOptions = new ArrayList<>();
    public static ArrayList<String> mPrivateTravelOptions = new ArrayList<>();
    public static ArrayList<String> mMultiLegPublicTravelOptions = new ArrayList<>();
    public static ArrayList<String> mMultiLegPrivateTravelOptions = new ArrayList<>();
    public static int aMultiLegSelectedIndex;
    public static boolean isOneLegSelected;
    public static String mSegmentName = rc_null;
    public static String mServiceId = rc_null;
    public static boolean selectOnlyOnePass;
    public static boolean isAlreadyPassPurchased;
    public static String purchasedCardName = "";
    public static String purchasedCardServiceImage = "";
    public static String isBusPassBookingAllowed = "";

    // driver tracking of the current trip; rc_null until a driver is assigned
    public static String driverTrackingSupplirId = rc_null;
    public static String driverTrackingDriverId = rc_null;
    public static String driverTrackingServiceId = rc_null;
    public static String tripPickUpLatLng = "";
    public static String tripTrackBtnId = "";

    private static String sTemporaryUserId = "";

    /**
     * There are two clients so the app-server calls and the RydeLog/tracker calls can be rebuilt
     * independently; the create methods replace a field rather than changing the client, so a call
     * already running keeps the client it started with.
     */
    private static OkHttpClient sConnectionClient = new OkHttpClient();
    private static OkHttpClient sRLConnectionClient = new OkHttpClient();

    @SafeVarargs
    public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> task, T... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showAlertDialog(Context context, String message) {
        // The app's label from the package manager is the title; the OK button has a null
        // listener, so tapping it only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showInternetFailureDialog(Context context) {
        showAlertDialog(context, "No internet connection!");
    }

    /** The fragment on top of the activity's back stack, or null when the stack is empty. */
    public static Fragment getActiveFragment(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() == 0) {
            return null;
        }
        // The top entry is looked up by using its back-stack name as a fragment tag. It is found
        // only when the fragment was added with the same string as both tag and back-stack name;
        // otherwise findFragmentByTag returns null.
        return fm.findFragmentByTag(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** Lays the content out behind the status bar and paints the bar with color. */
    public static void makeStatusBarTranslucent(Activity activity, int color) {
        Window window = activity.getWindow();
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content draw under the status bar without the
        // layout shifting when the bars change. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for
        // setStatusBarColor to take effect.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void hideActivityKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view's window token is used instead, so the keyboard can
        // still be hidden.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Adds the contact, with its number as a mobile number, to the phone's contacts. */
    public static void addContactToPhone(Context context, ContactBean contact) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // The first insert makes a raw contact with no account, which is a local device contact.
        // The next two inserts use withValueBackReference to index 0, taking the id that first
        // insert produces, so the order of ops must stay as built.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.getName()).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, contact.getPhoneNo())
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
        try {
            // applyBatch runs the three inserts as one batch; a failure is only printed, so the
            // caller is not told whether the contact was added.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The address at the coordinates from the Google Geocoding web service, with apiKey as its
     * key when one is given; null when the service gives none.
     */
    public static PlaceAddress ReverseGeocodeApi(String lat, String lng, String apiKey) {
        // A null apiKey leaves the key parameter off. lat and lng are appended as given, so "40.7"
        // and "-74.0" give latlng=40.7,-74.0.
        String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + lat + "," + lng
                + (apiKey != null ? "&key=" + apiKey : "");
        JSONObject json = new JSONParser().getJSONFromUrl(url);
        try {
            // A null reply and any status other than "OK", such as ZERO_RESULTS, both give null.
            if (json == null || !json.getString("status").equals("OK")) {
                return null;
            }
            // Only the first result is used. Its formatted address becomes both the name and the
            // location text, and the coordinates passed in, not those of the result, are stored.
            JSONObject result = json.getJSONArray("results").getJSONObject(0);
            PlaceAddress address = new PlaceAddress();
            address.setAddressName(result.getString("formatted_address"));
            address.setAddressLocation(result.getString("formatted_address"));
            address.setLat(lat);
            address.setLng(lng);
            JSONArray components = result.getJSONArray("address_components");
            // Fields with no matching component stay unset; a component whose first type is not
            // one of the five cases, such as route, is skipped.
            for (int i = 0; i < components.length(); i++) {
                JSONObject component = components.getJSONObject(i);
                String name = component.getString("long_name");
                // the first type is the component's own kind
                switch (component.getJSONArray("types").getString(0)) {
                    case "locality":
                        address.setCity(name);
                        break;
                    case "administrative_area_level_2":
                        address.setCounty(name);
                        break;
                    case "administrative_area_level_1":
                        address.setState(name);
                        break;
                    case "country":
                        address.setCountry(name);
                        break;
                    case "postal_code":
                        address.setZipcode(name);
                        break;
                }
            }
            return address;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The address at the coordinates from the device's geocoder; null when it finds none. */
    public static PlaceAddress ConvertPointToLocation(Context context, double lat, double lng) {
        try {
            // Asks for at most one match. An out-of-range latitude makes getFromLocation throw
            // IllegalArgumentException, which the IOException catch below does not cover.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address found = addresses.get(0);
            String location = "";
            // getMaxAddressLineIndex is inclusive, hence the <=. Lines are joined with spaces and
            // the trailing space is trimmed, so "1 Main St" and "Springfield" give "1 Main St
            // Springfield".
            for (int i = 0; i <= found.getMaxAddressLineIndex(); i++) {
                location += found.getAddressLine(i) + " ";
            }
            PlaceAddress address = new PlaceAddress();
            address.setAddressName(found.getAddressLine(0));
            address.setAddressLocation(location.trim());
            address.setCity(found.getLocality());
            address.setCounty(found.getSubAdminArea());
            address.setState(found.getAdminArea());
            address.setCountry(found.getCountryName());
            address.setZipcode(found.getPostalCode());
            address.setLat(String.valueOf(lat));
            address.setLng(String.valueOf(lng));
            return address;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Keeps the user id of a registration that still has to pass SMS verification. */
    public static void setTemporaryUserId(String userId) {
        sTemporaryUserId = userId;
    }

    /** A Base64 image as a Bitmap, or null when the text is not a decodable image. */
    public static Bitmap decodeBase64(String input) {
        try {
            // Base64.decode throws IllegalArgumentException on bad characters or padding, caught
            // below, and decodeByteArray returns null for bytes that are not an image, so both
            // cases end in null.
            byte[] bytes = Base64.decode(input, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Spanned getSpannedText(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public static boolean stringContainsItemFromList(String input, String[] items) {
        // A plain case-sensitive substring test that returns on the first hit; an empty items
        // array gives false.
        for (String item : items) {
            if (input.contains(item)) {
                return true;
            }
        }
        return false;
    }

    /** Today's date as the protocol sends it, MM/dd/yyyy. */
    public static String today() {
        return getCurrentDateMMDDYYYY();
    }

    public static String getCurrentDateMMDDYYYY() {
        return new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(new Date());
    }

    /** Minutes since local midnight, as text. */
    public static String getCurrentTimeinMinutes() {
        Calendar now = Calendar.getInstance();
        // 14:35 gives 14*60+35 = 875.
        return String.valueOf(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
    }

    /** An "hh:mm a" time as minutes since midnight; 0 when it does not parse. */
    public static int convertHoursTimeinMinutes(String time) {
        // Parsing "hh:mm a" sets only the time of day, and HOUR_OF_DAY then reads the 24-hour
        // value: "02:30 PM" gives 14*60+30 = 870 and "12:15 AM" gives 15. The AM/PM text must
        // match the default locale.
        Date date = parse("hh:mm a", time);
        if (date == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    /** Minutes as hours and minutes, e.g. "75" gives "1 hr 15" (the caller appends " min"). */
    public static String convertMinutesToHoursAndMinutes(String minutes) {
        int total = Integer.parseInt(minutes.trim());
        // Integer division and remainder split the total, and the minutes are not zero-padded, so
        // 62 gives "1 hr 2". Non-numeric text throws NumberFormatException from parseInt.
        return (total / 60) + " hr " + (total % 60);
    }

    /** A leg's travel time, "H:mm" or plain minutes, as whole minutes. */
    public static String getTravelTimeInMinute(String travelTime) {
        // "1:20" splits into 1 and 20 and gives 80; "45" has one part and gives 45. A third part,
        // as in "1:20:30", is ignored.
        String[] parts = travelTime.trim().split(":");
        int minutes = Integer.parseInt(parts[0].trim());
        if (parts.length > 1) {
            minutes = minutes * 60 + Integer.parseInt(parts[1].trim());
        }
        return String.valueOf(minutes);
    }

    /** The drop-off time: the "hh:mm a" pickup time plus the travel minutes; "" when it does not parse. */
    public static String getDoTime(String puTime, int minutes) {
        Date date = parse("hh:mm a", puTime);
        if (date == null) {
            return "";
        }
        // 60000L makes the product a long before it is added. The result wraps past midnight, so
        // "11:30 PM" plus 45 gives "12:15 AM".
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(date.getTime() + minutes * 60000L));
    }

    /**
     * The local trip date (MM/dd/yyyy) and time (hh:mm a) as an instant, whose epoch value is the
     * GMT time the server gets; null when they do not parse.
     */
    public static Date localToGMT(String date, String time) {
        // Date and time are joined by one space to match the combined pattern, so a time without
        // its AM/PM marker fails and gives null.
        return parse("MM/dd/yyyy hh:mm a", date + " " + time);
    }

    /**
     * Turns ParseException into null, which is how every caller above picks its fallback.
     * DateFormat.parse reads from the start of the text and ignores anything left over after a
     * match.
     */
    private static Date parse(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static void deleteCache(Context context) {
        deleteDir(context.getCacheDir());
    }

    /**
     * Goes depth-first because delete fails on a non-empty directory. listFiles returns null for a
     * plain file, which ends the recursion. The starting directory itself is deleted last, and
     * failed deletes are ignored.
     */
    private static void deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }

    public static void freeMemory() {
        // These only request finalization and collection; the runtime may defer or skip them.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /** A new client for the app server's REST calls, e.g. after the TLS provider was updated. */
    public static void createConnectionClient() {
        sConnectionClient = new OkHttpClient();
    }

    /** A new client for the RydeLog and tracker calls. */
    public static void createRLConnectionClient() {
        sRLConnectionClient = new OkHttpClient();
    }

    /** POSTs the form to the app server; null when the call fails. */
    public static Response post(String url, FormBody body) {
        // Whichever client the static field holds at call time is used; the caller gets the open
        // Response and has to close it.
        return execute(sConnectionClient, new Request.Builder().url(url).post(body).build());
    }

    /** POSTs the form to a RydeLog service; null when the call fails. */
    public static Response rydeLogPost(String url, FormBody body) {
        return execute(sRLConnectionClient, new Request.Builder().url(url).post(body).build());
    }

    /** GETs a tracker URL, which carries its data in the query; the body is not sent. Null when the call fails. */
    public static Response getRL(String url, FormBody body) {
        return execute(sRLConnectionClient, new Request.Builder().url(url).get().build());
    }

    /**
     * execute blocks until the reply arrives, so it has to run off the main thread, where Android
     * throws NetworkOnMainThreadException. Only IOException becomes null; non-2xx replies still
     * come back as Responses.
     */
    private static Response execute(OkHttpClient client, Request request) {
        try {
            return client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
