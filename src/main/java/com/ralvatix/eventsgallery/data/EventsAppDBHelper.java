/*
 * Defines the app's SQLite schema, nine tables including one FTS3 virtual table, and creates them
 * the first time the database file is opened. When the stored version is lower than
 * DATABASE_VERSION, onUpgrade drops every table and rebuilds them through onCreate, which discards
 * all cached rows. It then calls Utilities with the context saved at construction, this helper and
 * the open database. The content provider uses this helper for every database access and logs with
 * its LOG_TAG.
 */
package com.ralvatix.eventsgallery.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralvatix.eventsgallery.utilities.Utilities;

/**
 * EventsAppDBHelper creates the local database tables of the app.
 *
 */

public class EventsAppDBHelper extends SQLiteOpenHelper {
    public static final String LOG_TAG = EventsAppDBHelper.class.getCanonicalName();

    public static final String DATABASE_NAME = "events.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which erases every local
     * table.
     */
    public static final int DATABASE_VERSION = 17;

    /**
     * Kept only so onUpgrade can pass a context to Utilities.
     */
    Context mContext;

    public EventsAppDBHelper(Context context){
        super(context,DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;

    }

    /**
     * SQLiteOpenHelper calls this when the database has no tables yet, and onUpgrade calls it
     * again. Each table's UNIQUE ... ON CONFLICT REPLACE clause makes a clashing row replace the
     * old one: for example, a second event_comment row with the same user_id and event_id replaces
     * the first, so each user keeps one comment per event.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        final String SQL_CATEGORY_TABLE = " CREATE TABLE category ( " +
                "_id INTEGER PRIMARY KEY, " +
                "category TEXT NOT NULL, " +
                "type_id TEXT, " +
                " UNIQUE ( _id, type_id) ON CONFLICT REPLACE " +
                ");";

        final String SQL_TYPE_TABLE = " CREATE TABLE event_types ( " +
                "_id INTEGER PRIMARY KEY, " +
                "type TEXT NOT NULL, " +
                " UNIQUE ( _id, type) ON CONFLICT REPLACE " +
                ");";

        // The NOT NULL DEFAULT values (efee '0', ewebsite '', like_status '0', estatus '0') fill
        // in when an insert leaves those columns out.
        final String SQL_EVENT_TABLE = " CREATE TABLE eventz (_id INTEGER PRIMARY KEY, " +
                "ename TEXT, " +
                "edetails TEXT, " +
                "start_date TEXT, " +
                "end_date TEXT, " +
                "start_time TEXT, " +
                "evenue TEXT, " +
                "district TEXT, " +
                "etype TEXT, " +
                "ecategory TEXT, " +
                "isitfree TEXT, " +
                "efee TEXT NOT NULL DEFAULT '0', " +
                "curreny_type TEXT, " +
                "posted_by TEXT, " +
                "posted_date TEXT, " +
                "updated_on TEXT, " +
                "ebarnar TEXT, " +
                "ewebsite TEXT NOT NULL DEFAULT '', " +
                "like_status TEXT NOT NULL DEFAULT '0'," +
                "estatus TEXT NOT NULL DEFAULT '0',"+

                "  UNIQUE (_id, ename, evenue, etype, ecategory) ON CONFLICT REPLACE " +
                ");";

        // FTS3 keeps its own rowid, and every column listed here is untyped, full-text-indexed
        // content, _id included.
        final String SQL_EVENT_VIRTUAL_TABLE = " CREATE VIRTUAL TABLE eventz_v_table USING fts3 ( " +
                "_id, "+
                "ename, "+
                "start_date, "+
                "start_time, "+
                "edetails, "+
                "ebarnar, "+
                "evenue, "+
                "efee, "+
                " UNIQUE ( _id, ename, evenue) ON CONFLICT REPLACE "+
                ");";

        // Same columns as eventz except district, holding the user's saved list.
        final String SQL_MY_LIST_EVENTS_TABLE = " CREATE TABLE my_events (" +
                "_id INTEGER PRIMARY KEY, " +
                "ename TEXT, " +
                "edetails TEXT, " +
                "start_date TEXT, " +
                "end_date TEXT, " +
                "start_time TEXT, " +
                "evenue TEXT, " +
                "etype TEXT, " +
                "ecategory TEXT, " +
                "isitfree TEXT, " +
                "efee TEXT NOT NULL DEFAULT '0', " +
                "curreny_type TEXT , " +
                "posted_by TEXT, " +
                "posted_date TEXT, " +
                "updated_on TEXT, " +
                "ebarnar TEXT, " +
                "ewebsite TEXT NOT NULL DEFAULT '', " +
                "estatus TEXT NOT NULL DEFAULT '0'," +
                " like_status TEXT NOT NULL DEFAULT '0'," +

                "  UNIQUE (_id, ename, evenue, etype, ecategory) ON CONFLICT REPLACE " +
                ");";
        final String SQl_EVENTS_COMMENT_TABLE = "CREATE TABLE event_comment ( "+
                "_id INTEGER PRIMARY KEY, "+
                "user_id INTEGER, "+
                "event_id INTEGER, "+
                "user_comment TEXT, "+
                "comment_date TEXT, "+
                "event_end_date TEXT, "+
                "name TEXT, "+
                "UNIQUE (user_id, event_id) ON CONFLICT REPLACE " +
                ");";
        final String SQL_EVENTS_NEWS_TABLE = "CREATE TABLE event_news ("+
                "_id INTEGER PRIMARY KEY, "+
                "user_id INTEGER, "+
                "news_title TEXT, "+
                "news_boday TEXT, "+
                "new_image_url TEXT, "+
                "new_status TEXT, "+
                "post_date TEXT, "+
                "UNIQUE (_id, user_id) ON CONFLICT REPLACE"+
                ");";
        // Keyed by _id alone, the same value the provider joins against eventz._id and
        // my_events._id, so each event has at most one likes row.
        final String SQL_EVENT_LIKES_TABLE = "CREATE TABLE event_likes ( "+
                "_id INTEGER PRIMARY KEY, "+
                "event_likes TEXT, "+
                "dis_likes TEXT, "+
                "event_end_date TEXT, "+
                "event_comments TEXT, "+
                " UNIQUE (_id) ON CONFLICT REPLACE "+
                ");";
        final String SQL_EVENT_ADS_TABLE = "CREATE TABLE event_ads (" +
                "_id INTEGER PRIMARY KEY, "+
                "ad_title TEXT, "+
                "owner_company TEXT, "+
                "ad_details TEXT, "+
                "ad_image TEXT, "+
                "ad_start_date TEXT, "+
                "ad_end_date TEXT, "+
                "user_id TEXT, "+
                "ad_status TEXT, " +
                "ad_post_date TEXT, "+
                "UNIQUE (_id) ON CONFLICT REPLACE "+
                ");";

        db.execSQL(SQL_CATEGORY_TABLE);
        db.execSQL(SQL_TYPE_TABLE);
        db.execSQL(SQL_EVENT_TABLE);
        db.execSQL(SQL_EVENT_VIRTUAL_TABLE);
        db.execSQL(SQL_MY_LIST_EVENTS_TABLE);
        db.execSQL(SQl_EVENTS_COMMENT_TABLE);
        db.execSQL(SQL_EVENTS_NEWS_TABLE);
        db.execSQL(SQL_EVENT_LIKES_TABLE);
        db.execSQL(SQL_EVENT_ADS_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets the drop succeed even when an older schema lacks one of these tables.
        db.execSQL("DROP TABLE IF EXISTS eventz");
        db.execSQL("DROP TABLE IF EXISTS category");
        db.execSQL("DROP TABLE IF EXISTS event_types");
        db.execSQL("DROP TABLE IF EXISTS my_events");
        db.execSQL("DROP TABLE IF EXISTS eventz_v_table");
        db.execSQL("DROP TABLE IF EXISTS event_comment");
        db.execSQL("DROP TABLE IF EXISTS event_likes");
        db.execSQL("DROP TABLE IF EXISTS event_news");
        db.execSQL("DROP TABLE IF EXISTS event_ads");

        // Rebuilds every table empty under the new schema.
        onCreate(db);
        Utilities u = new Utilities();
        // Passes "upgrade", the context, this helper and the open database to Utilities, then
        // calls doQueryServer with the context.
        u.keepTrackOfNewEvents(mContext, "upgrade", this, db);
        u.doQueryServer(mContext);
        Log.d(LOG_TAG, "Database recreated");

    }
}
