package com.renrelio.hybrid.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrelio.hybrid.heartbeat.ContactBean;
import com.renrelio.hybrid.heartbeat.HeartBeat;

import java.util.ArrayList;

/**
 * The app's local database: contacts, heartbeats, their outgoing waypoint messages and
 * acknowledgements, cached bus routes, NEMT rides and joined communities.
 */
public class DataSource extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "renrelio.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_CONTACTS = "contacts";
    private static final String TABLE_HEARTBEATS = "heartbeats";
    private static final String TABLE_SENDING_MSGS = "sending_msgs";
    private static final String TABLE_OLD_SENDING_MSGS = "old_sending_msgs";
    private static final String TABLE_ACKNOWLEDGEMENTS = "acknowledgements";
    private static final String TABLE_BUS_POLY_STOPS = "bus_poly_stops";
    private static final String TABLE_BUS_ROUTES = "bus_routes";
    private static final String TABLE_NEMT_RIDES = "nemt_rides";
    private static final String TABLE_COMMUNITY_ITEMS = "community_items";

    // The heartbeat messages; the old table keeps the previous day's copy.
    private static final String MSG_COLUMNS = "msg_type, location, lat, lng, rydeboard_name, timestamp,"
            + " time_secs, recipients, status, ack_id, image";
    private static final String MSG_COLUMN_DEFS = "msg_type TEXT, location TEXT, lat REAL, lng REAL,"
            + " rydeboard_name TEXT, timestamp TEXT, time_secs TEXT, recipients TEXT, status TEXT,"
            + " ack_id TEXT, image TEXT";

    private static DataSource sInstance;

    private DataSource(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DataSource getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataSource(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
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
        db.execSQL("CREATE TABLE " + TABLE_BUS_POLY_STOPS + " (route_id TEXT PRIMARY KEY, data TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_BUS_ROUTES + " (supplier_id TEXT, service_id TEXT,"
                + " route_id TEXT, route_name TEXT, enabled INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_NEMT_RIDES + " (trip_id TEXT PRIMARY KEY,"
                + " pickup_location TEXT, appointment_location TEXT, appointment_time TEXT,"
                + " appointment_date TEXT, mobility TEXT, escort_count TEXT, alternate_phone TEXT,"
                + " return_time TEXT, sotrip_data TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_COMMUNITY_ITEMS + " (id TEXT, name TEXT, result_combo TEXT,"
                + " address TEXT, weburl TEXT, comm_access TEXT, status TEXT, phone_number TEXT,"
                + " email TEXT, image_url TEXT, descriptions TEXT)");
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
        getWritableDatabase().insertWithOnConflict(TABLE_CONTACTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean isContactExist(String phoneNo) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_CONTACTS, "phone_no = ?",
                new String[]{phoneNo}) > 0;
    }

    public void updateContact(String name, String phoneNo, String isoPhoneNo, boolean registered) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("iso_phone_no", isoPhoneNo);
        values.put("registered", registered ? 1 : 0);
        getWritableDatabase().update(TABLE_CONTACTS, values, "phone_no = ?", new String[]{phoneNo});
    }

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
            cursor.close();
        }
        return contacts;
    }

    // heartbeats

    /** Stores a new heartbeat and gives it its row id, which updateHeartBeat uses. */
    public void createqHeartBeat(HeartBeat heartBeat) {
        heartBeat.setId(getWritableDatabase().insert(TABLE_HEARTBEATS, null, heartBeatValues(heartBeat)));
    }

    public void updateHeartBeat(HeartBeat heartBeat) {
        getWritableDatabase().update(TABLE_HEARTBEATS, heartBeatValues(heartBeat), "id = ?",
                new String[]{String.valueOf(heartBeat.getId())});
    }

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
        db.execSQL("DELETE FROM " + TABLE_HEARTBEATS + " WHERE monitoring = 1 AND paused = 0 AND favorite = 0");
        db.execSQL("UPDATE " + TABLE_HEARTBEATS + " SET monitoring = 0, img_data = NULL"
                + " WHERE monitoring = 1 AND paused = 0");
    }

    public void removePicturesFromQRydes() {
        getWritableDatabase().execSQL("UPDATE " + TABLE_HEARTBEATS + " SET img_data = NULL");
    }

    // heartbeat messages

    public void createSendingMsg(String msgType, String location, double lat, double lng,
                                 String rydeboardName, String timestamp, String timeSecs,
                                 String recipients, String status, String ackId, String image) {
        ContentValues values = new ContentValues();
        values.put("msg_type", msgType);
        values.put("location", location);
        values.put("lat", lat);
        values.put("lng", lng);
        values.put("rydeboard_name", rydeboardName);
        values.put("timestamp", timestamp);
        values.put("time_secs", timeSecs);
        values.put("recipients", recipients);
        values.put("status", status);
        values.put("ack_id", ackId);
        values.put("image", image);
        getWritableDatabase().insert(TABLE_SENDING_MSGS, null, values);
    }

    public void setAllSendingMsgStatus_toOUT() {
        getWritableDatabase().execSQL("UPDATE " + TABLE_SENDING_MSGS + " SET status = 'OUT'");
    }

    public void removeAllSendingMsgs() {
        getWritableDatabase().delete(TABLE_SENDING_MSGS, null, null);
    }

    /** Empties the old-messages table before it takes the next day's copy. */
    public void removeOldHeartbeatMsgsByDate() {
        getWritableDatabase().delete(TABLE_OLD_SENDING_MSGS, null, null);
    }

    /** Copies the current heartbeat messages into the old-messages table. */
    public void createOldHeartbeatTableData() {
        getWritableDatabase().execSQL("INSERT INTO " + TABLE_OLD_SENDING_MSGS + " (" + MSG_COLUMNS + ")"
                + " SELECT " + MSG_COLUMNS + " FROM " + TABLE_SENDING_MSGS);
    }

    /** Removes the messages stamped before the given yyyy-MM-dd date. */
    public void removeHeartbeatMsgsByDate(String date) {
        getWritableDatabase().delete(TABLE_SENDING_MSGS, "timestamp < ?", new String[]{date});
    }

    // acknowledgements

    public void create_AcknowledgeMsg(String ackId, String recipient, String status) {
        ContentValues values = new ContentValues();
        values.put("ack_id", ackId);
        values.put("recipient", recipient);
        values.put("status", status);
        getWritableDatabase().insert(TABLE_ACKNOWLEDGEMENTS, null, values);
    }

    /** Marks the recipient's acknowledgement of the message as received ("Y"). */
    public void updateAcknowledgeMsg(String recipient, String ackId) {
        ContentValues values = new ContentValues();
        values.put("status", "Y");
        getWritableDatabase().update(TABLE_ACKNOWLEDGEMENTS, values, "recipient = ? AND ack_id = ?",
                new String[]{recipient, ackId});
    }

    public void removeAll_AcknowledgeRows() {
        getWritableDatabase().delete(TABLE_ACKNOWLEDGEMENTS, null, null);
    }

    // bus tracking

    public void addBustrackerPolyStopList(String routeId, String data) {
        ContentValues values = new ContentValues();
        values.put("route_id", routeId);
        values.put("data", data);
        getWritableDatabase().insert(TABLE_BUS_POLY_STOPS, null, values);
    }

    public void deleteBustrackerPolyStopList(String routeId) {
        getWritableDatabase().delete(TABLE_BUS_POLY_STOPS, "route_id = ?", new String[]{routeId});
    }

    public boolean isBusRouteListExist(String supplierId, String serviceId) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_BUS_ROUTES,
                "supplier_id = ? AND service_id = ?", new String[]{supplierId, serviceId}) > 0;
    }

    public void deleteAllBustrackerRouteList(String supplierId, String serviceId) {
        getWritableDatabase().delete(TABLE_BUS_ROUTES, "supplier_id = ? AND service_id = ?",
                new String[]{supplierId, serviceId});
    }

    // NEMT rides

    /** Removes the rides whose MM/dd/yyyy appointment date is before the given MM/dd/yyyy date. */
    public void removeNEMTRidesByDate(String date) {
        String sortable = date.substring(6, 10) + date.substring(0, 2) + date.substring(3, 5);
        getWritableDatabase().delete(TABLE_NEMT_RIDES, "substr(appointment_date, 7, 4)"
                + " || substr(appointment_date, 1, 2) || substr(appointment_date, 4, 2) < ?",
                new String[]{sortable});
    }

    // communities

    public void removeCommunityItem() {
        getWritableDatabase().delete(TABLE_COMMUNITY_ITEMS, null, null);
    }
}
