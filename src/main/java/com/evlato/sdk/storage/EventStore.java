/*
 * Keeps tracked events in a local SQLite database, track.db. saveEvent turns an EventRecord into
 * compact JSON through serializeEvent and inserts it with its token. loadEvents reads every row
 * back into an EventBatch along with a maximum id, and deleteEventsUpTo removes rows up to such an
 * id. The pages table has the same layout; of the public methods, only deletePagesUpTo uses it.
 * Each method opens the database per call.
 */
package com.evlato.sdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.evlato.sdk.api.AccountManager;
import com.evlato.sdk.model2.EventBatch;
import com.evlato.sdk.model2.EventData;
import com.evlato.sdk.model2.EventRecord;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 行为数据存储
 */
public class EventStore {

    private DatabaseHelper databaseHelper;
    private File databaseFile;
    private static EventStore instance;
    private Gson converter = new Gson();
    private Context context;

    private EventStore(Context context) {
        databaseHelper = new DatabaseHelper(context);
        this.context = context;
    }

    /**
     * The application context replaces the caller's, so the singleton never holds an Activity; any
     * context passed after the first call is not used.
     */
    public static EventStore getInstance(Context context) {
        synchronized (EventStore.class) {
            context = context.getApplicationContext();
            if (instance == null) {
                instance = new EventStore(context);
            }
        }
        return instance;
    }

    /**
     * 保存行为数据到数据库
     *
     * @param record 行为对象
     */
    public void saveEvent(EventRecord record) {
        String json = serializeEvent(record);
        ContentValues values = new ContentValues();
        values.put("event_content", json);
        values.put("token", record.getAccessToken());
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.insert("event", null, values);
        db.close();
    }

    /**
     * Copies only the fields that are set, so Gson, which skips nulls by default, writes just
     * those. For example, a record with id 0, name login and an empty value yields only
     * event_time_client and event_name.
     */
    public String serializeEvent(EventRecord record) {
        EventData data = new EventData();
        data.setEventTimeClient(record.getEventTimeClient());
        if (record.getEventId() > 0) {
            data.setEventId(record.getEventId());
        }
        if (!TextUtils.isEmpty(record.getEventName())) {
            data.setEventName(record.getEventName());
        }
        if (!TextUtils.isEmpty(record.getEventValue())) {
            data.setEventValue(record.getEventValue());
        }

        if (!TextUtils.isEmpty(record.getOrderId())) {
            data.setOrderId(record.getOrderId());
        }
        if (!TextUtils.isEmpty(record.getPaymentAmount())) {
            data.setPaymentAmount(record.getPaymentAmount());
        }
        return converter.toJson(data);
    }

    /**
     * 根据id删除行为数据
     *
     * @param maxEventId 行为id
     */
    public void deleteEventsUpTo(int maxEventId) {
        // With AUTOINCREMENT, ids only grow, so rows inserted after the bound was read have larger
        // ids and stay; a bound of 0 deletes nothing.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.execSQL("DELETE FROM event WHERE _id<=" + maxEventId);
        db.close();
    }


    /**
     * 根据id删除页面行为数据
     *
     * @param maxPageId 行为id
     */
    public void deletePagesUpTo(int maxPageId) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.execSQL("DELETE FROM pages WHERE _id<=" + maxPageId);
        db.close();
    }

    /**
     * 从数据库读取全部行为数据
     *
     * @return 读取出来的数据
     */

    public EventBatch loadEvents() {
        EventBatch batch = new EventBatch();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from event", null);
        List<EventRecord> list = new ArrayList<>();
        int sId = 0;
        while (cursor.moveToNext()) {
            EventRecord eventRecord = new EventRecord();
            try {
                // sId starts from the first row's _id and then grows by one per row, so rows 5, 6
                // and 7 give 7; it counts rows rather than reading the later ids.
                if (sId == 0) {
                    sId = cursor.getInt(cursor.getColumnIndex("_id"));
                } else {
                    sId = sId + 1;
                }
                eventRecord.setExtraInfo(cursor.getString(cursor.getColumnIndex("event_content")));
                eventRecord.setAccessToken(cursor.getString(cursor.getColumnIndex("token")));
                // Rows saved with no token get the current one from AccountManager; the
                // getInstance call with the stored context runs first, and its result is
                // discarded.
                if (TextUtils.isEmpty(eventRecord.getAccessToken())) {
                    AccountManager.getInstance(context);
                    eventRecord.setAccessToken(AccountManager.getAccessToken());
                }
            } catch (Exception e) {
                // A failing row is logged and still added, with whatever fields were set before
                // the error.
                e.printStackTrace();
            }
            list.add(eventRecord);
        }
        cursor.close();
        batch.setEventMaxId(sId);
        batch.setEvents(list);
        return batch;
    }

    /**
     * A non-static inner class, so its constructor can set the outer databaseFile.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "track.db";
        /**
         * Raising this version calls onUpgrade, which does nothing, so existing tables keep their
         * current columns.
         */
        private static final int DATABASE_VERSION = 1;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            databaseFile = context.getDatabasePath(DATABASE_NAME);
        }

        /**
         * SQLiteOpenHelper calls this only when track.db does not exist yet, and it creates both
         * tables together.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            createEventTable(db);
            createPagesTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        private void createEventTable(SQLiteDatabase db) {
            final String tableEventCreate =
                    "CREATE TABLE event (" +
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "event_content STRING NOT NULL, " +
                            "token STRING" +
                            ")";
            db.execSQL(tableEventCreate);
        }

        private void createPagesTable(SQLiteDatabase db) {
            // Same layout as the event table, for page records.
            db.execSQL("CREATE TABLE pages (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "page_content STRING NOT NULL, " +
                    "token STRING" +
                    ")");
        }
    }
}
