/*
 * Keeps the app's offline data in one SQLite file through a single shared helper. onCreate builds
 * all ten tables at once, and each group of methods below serves one table, or two for the
 * messages. Caller values go through "?" arguments, while fixed bulk changes use plain execSQL.
 * The two message tables share one column list so rows can be copied between them. Messages and
 * acknowledgements are tied only by the ack_id text callers store, not by foreign keys.
 */
package com.renrelio.hybrid.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrelio.hybrid.NEMTRide;
import com.renrelio.hybrid.community.modal.CommunityItem;
import com.renrelio.hybrid.community.modal.CommunityService;
import com.renrelio.hybrid.communitytracking.RouteToggleViewModel;
import com.renrelio.hybrid.heartbeat.ContactBean;
import com.renrelio.hybrid.heartbeat.HeartBeat;

import java.util.ArrayList;

/**
 * The app's local database: contacts, heartbeats, their outgoing waypoint messages and
 * acknowledgements, cached bus routes, NEMT rides and joined communities.
 */
public class DataSource extends SQLiteOpenHelper {

    /**
     * Name of the database file inside the app's private storage.
     */
    private static final String DATABASE_NAME = "renrelio.db";
    /**
     * SQLiteOpenHelper calls onCreate only when the file does not exist yet, and onUpgrade when
     * this number rises above the version stored in the file.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Table names are spliced into the SQL by concatenation, so they must stay plain identifiers.
     */
    private static final String TABLE_CONTACTS = "contacts";
    private static final String TABLE_HEARTBEATS = "heartbeats";
    private static final String TABLE_SENDING_MSGS = "sending_msgs";
    private static final String TABLE_OLD_SENDING_MSGS = "old_sending_msgs";
    private static final String TABLE_ACKNOWLEDGEMENTS = "acknowledgements";
    private static final String TABLE_BUS_POLY_STOPS = "bus_poly_stops";
    private static final String TABLE_BUS_ROUTES = "bus_routes";
    private static final String TABLE_NEMT_RIDES = "nemt_rides";
    private static final String TABLE_COMMUNITY_ITEMS = "community_items";
    private static final String TABLE_COMMUNITY_SERVICES = "community_services";

    // The heartbeat messages; the old table keeps the previous day's copy.
    private static final String MSG_COLUMNS = "msg_type, location, lat, lng, rydeboard_name, timestamp,"
            + " time_secs, recipients, status, ack_id, image";
    /**
     * Both message tables are built from this one definition, so the INSERT ... SELECT in
     * createOldHeartbeatTableData finds the same columns in each.
     */
    private static final String MSG_COLUMN_DEFS = "msg_type TEXT, location TEXT, lat REAL, lng REAL,"
            + " rydeboard_name TEXT, timestamp TEXT, time_secs TEXT, recipients TEXT, status TEXT,"
            + " ack_id TEXT, image TEXT";

    /**
     * The one shared helper; every caller goes through getInstance.
     */
    private static DataSource sInstance;

    private DataSource(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so two threads cannot each build a helper. Only the application context is
     * kept, so no activity is held by the singleton.
     */
    public static synchronized DataSource getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataSource(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // phone_no is UNIQUE, which is what lets createContact replace a contact by phone number
        // instead of adding a second row.
        db.execSQL("CREATE TABLE " + TABLE_CONTACTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT, phone_no TEXT UNIQUE, iso_phone_no TEXT, registered INTEGER,"
                + " image TEXT, data_version INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_HEARTBEATS + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " address_location TEXT, address_name TEXT, lat TEXT, lng TEXT, label TEXT,"
                + " travel_enabled INTEGER, favorite INTEGER, monitoring INTEGER, paused INTEGER,"
                + " img_data TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_SENDING_MSGS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MSG_COLUMN_DEFS + ")");
        db.execSQL("CREATE TABLE " + TABLE_OLD_SENDING_MSGS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MSG_COLUMN_DEFS + ")");
        db.execSQL("CREATE TABLE " + TABLE_ACKNOWLEDGEMENTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " ack_id TEXT, recipient TEXT, status TEXT)");
        // route_id is the key, so a plain insert for a route already stored fails and the old data
        // stays. addBustrackerPolyStopList needs deleteBustrackerPolyStopList first to refresh a
        // route.
        db.execSQL("CREATE TABLE " + TABLE_BUS_POLY_STOPS + " (route_id TEXT PRIMARY KEY, data TEXT)");
        // No key here: adding the same route twice keeps both rows, and both come back from
        // getAllEnabledBustrackerRouteList.
        db.execSQL("CREATE TABLE " + TABLE_BUS_ROUTES + " (supplier_id TEXT, service_id TEXT,"
                + " route_id TEXT, route_name TEXT, enabled INTEGER)");
        // trip_id is the key that createNEMTTrip's replace works on.
        db.execSQL("CREATE TABLE " + TABLE_NEMT_RIDES + " (trip_id TEXT PRIMARY KEY,"
                + " pickup_location TEXT, appointment_location TEXT, appointment_time TEXT,"
                + " appointment_date TEXT, mobility TEXT, escort_count TEXT, alternate_phone TEXT,"
                + " return_time TEXT, sotrip_data TEXT)");
        // The community tables have no key, so duplicates are only avoided by clearing before
        // adding.
        db.execSQL("CREATE TABLE " + TABLE_COMMUNITY_ITEMS + " (id TEXT, name TEXT, result_combo TEXT,"
                + " address TEXT, weburl TEXT, comm_access TEXT, status TEXT, phone_number TEXT,"
                + " email TEXT, image_url TEXT, descriptions TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_COMMUNITY_SERVICES + " (id TEXT, name TEXT, location TEXT,"
                + " community_id TEXT, supplier_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // contacts

    public void createContact(ContactBean contact) {
        ContentValues values = new ContentValues();
        values.put("name", contact.getName());
        values.put("phone_no", contact.getPhoneNo());
        values.put("iso_phone_no", contact.getIsoPhoneNo());
        values.put("registered", contact.isRegistered() ? 1 : 0);
        values.put("image", contact.getbArray_image());
        values.put("data_version", contact.getDataVersion());
        // On a clash on phone_no, REPLACE deletes the old row and inserts a new one with a fresh
        // id. The contact therefore moves to the end of getAllContacts' id order and loses the old
        // row's image and data_version unless the bean carries them.
        getWritableDatabase().insertWithOnConflict(TABLE_CONTACTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean isContactExist(String phoneNo) {
        // Counts matching rows and reports whether there is at least one.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_CONTACTS, "phone_no = ?",
                new String[]{phoneNo}) > 0;
    }

    /**
     * Leaves image and data_version as stored. An unknown phone number updates no row and raises
     * no error.
     */
    public void updateContact(String name, String phoneNo, String isoPhoneNo, boolean registered) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("iso_phone_no", isoPhoneNo);
        values.put("registered", registered ? 1 : 0);
        getWritableDatabase().update(TABLE_CONTACTS, values, "phone_no = ?", new String[]{phoneNo});
    }

    /**
     * Rows come back in id order, which is insertion order, with registered read back as true only
     * for 1.
     */
    public ArrayList<ContactBean> getAllContacts() {
        ArrayList<ContactBean> contacts = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_CONTACTS,
                new String[]{"name", "phone_no", "iso_phone_no", "registered", "image", "data_version"},
                null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                ContactBean contact = new ContactBean();
                contact.setName(cursor.getString(0));
                contact.setPhoneNo(cursor.getString(1));
                contact.setIsoPhoneNo(cursor.getString(2));
                contact.setRegistered(cursor.getInt(3) == 1);
                contact.setbArray_image(cursor.getString(4));
                contact.setDataVersion(cursor.getInt(5));
                contacts.add(contact);
            }
        } finally {
            // The cursor is closed even if building a bean throws.
            cursor.close();
        }
        return contacts;
    }

    // heartbeats

    /** Stores a new heartbeat and gives it its row id, which updateHeartBeat uses. */
    public void createqHeartBeat(HeartBeat heartBeat) {
        // insert returns the new row id, or -1 if the insert failed; in that case updateHeartBeat
        // later matches no row.
        heartBeat.setId(getWritableDatabase().insert(TABLE_HEARTBEATS, null, heartBeatValues(heartBeat)));
    }

    public void updateHeartBeat(HeartBeat heartBeat) {
        // Rewrites every column of the row with this id from the bean's current values.
        getWritableDatabase().update(TABLE_HEARTBEATS, heartBeatValues(heartBeat), "id = ?",
                new String[]{String.valueOf(heartBeat.getId())});
    }

    /**
     * Booleans are stored as 1 or 0, so any read must compare with 1.
     */
    private ContentValues heartBeatValues(HeartBeat heartBeat) {
        ContentValues values = new ContentValues();
        values.put("address_location", heartBeat.getAddressLocation());
        values.put("address_name", heartBeat.getAddressName());
        values.put("lat", heartBeat.getLat());
        values.put("lng", heartBeat.getLng());
        values.put("label", heartBeat.getLabel());
        values.put("travel_enabled", heartBeat.isTravelEnabled() ? 1 : 0);
        values.put("favorite", heartBeat.isFavorite() ? 1 : 0);
        values.put("monitoring", heartBeat.isMonitoring() ? 1 : 0);
        values.put("paused", heartBeat.isPaused() ? 1 : 0);
        values.put("img_data", heartBeat.getImg_data());
        return values;
    }

    /**
     * Clears monitoring on every row but leaves paused as it is.
     */
    public void setAllmonitoringFalse() {
        getWritableDatabase().execSQL("UPDATE " + TABLE_HEARTBEATS + " SET monitoring = 0");
    }

    /** Neither monitoring nor paused. */
    public void setAllHeartbeatNotMonitoring() {
        getWritableDatabase().execSQL("UPDATE " + TABLE_HEARTBEATS + " SET monitoring = 0, paused = 0");
    }

    /**
     * Ends every running (monitoring, not paused) heartbeat: non-favorites are deleted, favorites
     * stay with monitoring off and their picture cleared.
     */
    public void setAllmonitoringFalse_and_removeUNFAVORITE() {
        SQLiteDatabase db = getWritableDatabase();
        // The delete must run before the update: once the update sets monitoring to 0, the
        // delete's filter would match nothing and non-favorites would stay. For example, a running
        // non-favorite is deleted, a running favorite stays with monitoring 0 and no picture, and
        // a paused row is left untouched.
        db.execSQL("DELETE FROM " + TABLE_HEARTBEATS + " WHERE monitoring = 1 AND paused = 0 AND favorite = 0");
        db.execSQL("UPDATE " + TABLE_HEARTBEATS + " SET monitoring = 0, img_data = NULL"
                + " WHERE monitoring = 1 AND paused = 0");
    }

    public void removePicturesFromQRydes() {
        // Clears the picture of every heartbeat, running or not.
        getWritableDatabase().execSQL("UPDATE " + TABLE_HEARTBEATS + " SET img_data = NULL");
    }

    // heartbeat messages

    public void createSendingMsg(String msgType, String location, double lat, double lng,
                                 String rydeboardName, String timestamp, String timeSecs,
                                 String recipients, String status, String ackId, String image) {
        ContentValues values = new ContentValues();
        values.put("msg_type", msgType);
        values.put("location", location);
        // lat and lng go into REAL columns.
        values.put("lat", lat);
        values.put("lng", lng);
        values.put("rydeboard_name", rydeboardName);
        values.put("timestamp", timestamp);
        values.put("time_secs", timeSecs);
        values.put("recipients", recipients);
        values.put("status", status);
        values.put("ack_id", ackId);
        values.put("image", image);
        // Plain insert with an auto-incremented id, so repeated calls with the same values add
        // separate rows.
        getWritableDatabase().insert(TABLE_SENDING_MSGS, null, values);
    }

    public void setAllSendingMsgStatus_toOUT() {
        // Affects every message row, whatever its current status.
        getWritableDatabase().execSQL("UPDATE " + TABLE_SENDING_MSGS + " SET status = 'OUT'");
    }

    public void removeAllSendingMsgs() {
        // A null where clause deletes every row.
        getWritableDatabase().delete(TABLE_SENDING_MSGS, null, null);
    }

    /** Empties the old-messages table before it takes the next day's copy. */
    public void removeOldHeartbeatMsgsByDate() {
        getWritableDatabase().delete(TABLE_OLD_SENDING_MSGS, null, null);
    }

    /** Copies the current heartbeat messages into the old-messages table. */
    public void createOldHeartbeatTableData() {
        // The id column is left out, so the copies get new ids in the old table. Rows already
        // there are kept, so repeated copies pile up unless the table is emptied first.
        getWritableDatabase().execSQL("INSERT INTO " + TABLE_OLD_SENDING_MSGS + " (" + MSG_COLUMNS + ")"
                + " SELECT " + MSG_COLUMNS + " FROM " + TABLE_SENDING_MSGS);
    }

    /** Removes the messages stamped before the given yyyy-MM-dd date. */
    public void removeHeartbeatMsgsByDate(String date) {
        // The comparison is on text. A timestamp that begins with the same yyyy-MM-dd and then a
        // time sorts after the bare date and is kept, so only earlier days are removed.
        getWritableDatabase().delete(TABLE_SENDING_MSGS, "timestamp < ?", new String[]{date});
    }

    // acknowledgements

    public void create_AcknowledgeMsg(String ackId, String recipient, String status) {
        ContentValues values = new ContentValues();
        values.put("ack_id", ackId);
        values.put("recipient", recipient);
        values.put("status", status);
        // Status is stored as given; getNotAcknowledgedRecipients only returns rows stored as "N".
        getWritableDatabase().insert(TABLE_ACKNOWLEDGEMENTS, null, values);
    }

    /** Marks the recipient's acknowledgement of the message as received ("Y"). */
    public void updateAcknowledgeMsg(String recipient, String ackId) {
        ContentValues values = new ContentValues();
        values.put("status", "Y");
        // Both recipient and ack_id must match, and every matching row is changed.
        getWritableDatabase().update(TABLE_ACKNOWLEDGEMENTS, values, "recipient = ? AND ack_id = ?",
                new String[]{recipient, ackId});
    }

    public void removeAll_AcknowledgeRows() {
        // Empties the whole table.
        getWritableDatabase().delete(TABLE_ACKNOWLEDGEMENTS, null, null);
    }

    /** The recipients of the message that have not acknowledged it yet ("N"). */
    public ArrayList<String> getNotAcknowledgedRecipients(String ackId) {
        ArrayList<String> recipients = new ArrayList<>();
        // Recipients come back in insertion order; an unknown ack_id gives an empty list.
        Cursor cursor = getReadableDatabase().query(TABLE_ACKNOWLEDGEMENTS, new String[]{"recipient"},
                "ack_id = ? AND status = ?", new String[]{ackId, "N"}, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                recipients.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return recipients;
    }

    // bus tracking

    public void addBustrackerPolyStopList(String routeId, String data) {
        ContentValues values = new ContentValues();
        values.put("route_id", routeId);
        values.put("data", data);
        // For a route_id already present this insert fails and returns -1 instead of throwing, so
        // the stored data is not replaced.
        getWritableDatabase().insert(TABLE_BUS_POLY_STOPS, null, values);
    }

    public void deleteBustrackerPolyStopList(String routeId) {
        getWritableDatabase().delete(TABLE_BUS_POLY_STOPS, "route_id = ?", new String[]{routeId});
    }

    public boolean isBusRouteListExist(String supplierId, String serviceId) {
        // True when at least one route, enabled or not, is cached for this supplier and service.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_BUS_ROUTES,
                "supplier_id = ? AND service_id = ?", new String[]{supplierId, serviceId}) > 0;
    }

    public void deleteAllBustrackerRouteList(String supplierId, String serviceId) {
        getWritableDatabase().delete(TABLE_BUS_ROUTES, "supplier_id = ? AND service_id = ?",
                new String[]{supplierId, serviceId});
    }

    public void addBustrackerRouteList(RouteToggleViewModel route) {
        ContentValues values = new ContentValues();
        values.put("supplier_id", route.getSupplierId());
        values.put("service_id", route.getServiceId());
        values.put("route_id", route.getRouteId());
        values.put("route_name", route.getRouteName());
        values.put("enabled", route.isEnabled() ? 1 : 0);
        // Adds a row even when the same route is already cached.
        getWritableDatabase().insert(TABLE_BUS_ROUTES, null, values);
    }

    /**
     * Only enabled rows are read, so setEnabled(true) matches every result. Supplier and service
     * ids are copied from the arguments instead of being read back, and rows come in the order
     * they were added.
     */
    public ArrayList<RouteToggleViewModel> getAllEnabledBustrackerRouteList(String supplierId, String serviceId) {
        ArrayList<RouteToggleViewModel> routes = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_BUS_ROUTES, new String[]{"route_id", "route_name"},
                "supplier_id = ? AND service_id = ? AND enabled = 1", new String[]{supplierId, serviceId},
                null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                RouteToggleViewModel route = new RouteToggleViewModel();
                route.setSupplierId(supplierId);
                route.setServiceId(serviceId);
                route.setRouteId(cursor.getString(0));
                route.setRouteName(cursor.getString(1));
                route.setEnabled(true);
                routes.add(route);
            }
        } finally {
            cursor.close();
        }
        return routes;
    }

    // NEMT rides

    public void createNEMTTrip(NEMTRide ride) {
        ContentValues values = new ContentValues();
        values.put("trip_id", ride.getTripId());
        values.put("pickup_location", ride.getPickupLocation());
        values.put("appointment_location", ride.getAppointmentLocation());
        values.put("appointment_time", ride.getAppointmentTime());
        values.put("appointment_date", ride.getAppointmentDate());
        values.put("mobility", ride.getMobility());
        values.put("escort_count", ride.getEscortCount());
        values.put("alternate_phone", ride.getAlternatePhone());
        values.put("return_time", ride.getReturnTime());
        values.put("sotrip_data", ride.getSotripData());
        // REPLACE on trip_id deletes the old row and inserts a new one, so a re-saved trip gets a
        // new rowid and moves to the end of getAllNEMTRides.
        getWritableDatabase().insertWithOnConflict(TABLE_NEMT_RIDES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** All stored rides in the order they were booked, so the last one holds the highest trip id. */
    public ArrayList<NEMTRide> getAllNEMTRides() {
        ArrayList<NEMTRide> rides = new ArrayList<>();
        // Ordered by rowid, which follows insertion and any replace.
        Cursor cursor = getReadableDatabase().query(TABLE_NEMT_RIDES, new String[]{"trip_id", "pickup_location",
                "appointment_location", "appointment_time", "appointment_date", "mobility", "escort_count",
                "alternate_phone", "return_time", "sotrip_data"}, null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                NEMTRide ride = new NEMTRide();
                ride.setTripId(cursor.getString(0));
                ride.setPickupLocation(cursor.getString(1));
                ride.setAppointmentLocation(cursor.getString(2));
                ride.setAppointmentTime(cursor.getString(3));
                ride.setAppointmentDate(cursor.getString(4));
                ride.setMobility(cursor.getString(5));
                ride.setEscortCount(cursor.getString(6));
                ride.setAlternatePhone(cursor.getString(7));
                ride.setReturnTime(cursor.getString(8));
                ride.setSotripData(cursor.getString(9));
                rides.add(ride);
            }
        } finally {
            cursor.close();
        }
        return rides;
    }

    /** An MM/dd/yyyy date as yyyyMMdd, which orders as the dates do. */
    public static String sortableDate(String date) {
        // Takes the year from characters 6 to 9, the month from 0 to 1 and the day from 3 to 4. A
        // string shorter than ten characters throws StringIndexOutOfBoundsException.
        return date.substring(6, 10) + date.substring(0, 2) + date.substring(3, 5);
    }

    /** Removes the rides whose MM/dd/yyyy appointment date is before the given MM/dd/yyyy date. */
    public void removeNEMTRidesByDate(String date) {
        String sortable = sortableDate(date);
        // SQLite's substr counts from 1, so substr(x, 7, 4), substr(x, 1, 2) and substr(x, 4, 2)
        // build the same yyyyMMdd key as sortableDate. A NULL appointment_date makes the
        // comparison NULL, so that ride is never deleted.
        getWritableDatabase().delete(TABLE_NEMT_RIDES, "substr(appointment_date, 7, 4)"
                + " || substr(appointment_date, 1, 2) || substr(appointment_date, 4, 2) < ?",
                new String[]{sortable});
    }

    // communities

    public void removeCommunityItem() {
        // Removes every community item but leaves community_services as it is.
        getWritableDatabase().delete(TABLE_COMMUNITY_ITEMS, null, null);
    }

    public void addCommunityItem(CommunityItem item) {
        ContentValues values = new ContentValues();
        values.put("id", item.getId());
        values.put("name", item.getName());
        values.put("result_combo", item.getResultCombo());
        values.put("address", item.getAddress());
        values.put("weburl", item.getWeburl());
        values.put("comm_access", item.getCommAccess());
        values.put("status", item.getStatus());
        values.put("phone_number", item.getPhoneNumber());
        values.put("email", item.getEmail());
        values.put("image_url", item.getImageUrl());
        values.put("descriptions", item.getDescriptions());
        // Plain insert with no key, so clearing the table first is what prevents duplicates.
        getWritableDatabase().insert(TABLE_COMMUNITY_ITEMS, null, values);
    }

    public void addCommunityService(CommunityService service) {
        ContentValues values = new ContentValues();
        values.put("id", service.getId());
        values.put("name", service.getName());
        values.put("location", service.getLocation());
        values.put("community_id", service.getCommunityId());
        values.put("supplier_name", service.getSupplierName());
        // Plain insert; services are only cleared through no method shown here, so repeated adds
        // keep every row.
        getWritableDatabase().insert(TABLE_COMMUNITY_SERVICES, null, values);
    }

    public ArrayList<CommunityService> getCommunityServices(String communityId) {
        ArrayList<CommunityService> services = new ArrayList<>();
        // Services for one community in the order they were added; an unknown communityId gives an
        // empty list.
        Cursor cursor = getReadableDatabase().query(TABLE_COMMUNITY_SERVICES,
                new String[]{"id", "name", "location", "community_id", "supplier_name"},
                "community_id = ?", new String[]{communityId}, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                CommunityService service = new CommunityService();
                service.setId(cursor.getString(0));
                service.setName(cursor.getString(1));
                service.setLocation(cursor.getString(2));
                service.setCommunityId(cursor.getString(3));
                service.setSupplierName(cursor.getString(4));
                services.add(service);
            }
        } finally {
            cursor.close();
        }
        return services;
    }
}
