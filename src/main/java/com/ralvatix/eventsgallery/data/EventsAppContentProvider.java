/*
 * Exposes the app's SQLite tables to content resolvers by turning each incoming URI into an
 * integer code and then into a table, a join or a single row. The URI matcher is built once in a
 * static field, and onCreate makes the database helper that every query and write opens for
 * reading or writing. The event and my-list collection queries go through two static query
 * builders that left-join the likes table, while id URIs filter on the numeric last path segment.
 * Returned cursors are registered on the request URI, and writes notify that URI (delete and
 * update only under conditions), so cursors on it can re-query. Each operation accepts only some
 * URI codes and throws UnsupportedOperationException for the rest.
 */
package com.ralvatix.eventsgallery.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

/**
 * EventsAppContentProvider is the tool used to pass our data from the database,
 * that is through the URIs that we put into it.
 *
 */

public class EventsAppContentProvider extends ContentProvider {


    /**
     * Set in onCreate and shared by every CRUD method; the platform runs onCreate before it
     * dispatches any query or write to the provider.
     */
    private EventsAppDBHelper mOpenHelper;

    /**
     * The hundreds digit picks the table and the last digit picks the shape: 0 is the whole table
     * and 1 is one row chosen by the id in the URI. EVENT_VIRTUAL (200) has a case only in
     * bulkInsert.
     */
    private static final int EVENTS = 100;
    private static final int EVENT_ID = 101;
    private static final int EVENT_VIRTUAL = 200;
    private static final int EVENT_TYPES = 300;
    private static final int EVENT_CATEGORIES = 400;
    private static final int EVENT_CATEGORY = 401;
    private static final int MY_LIST_EVENTS = 500;
    private static final int MY_LIST_EVENT_ID = 501;
    private static final int EVENTS_NEWS = 600;
    private static final int EVENTS_NEWS_ID = 601;
    private static final int EVENT_LIKES = 800;
    private static final int EVENT_LIKES_ID = 801;
    private static final int EVENTS_COMMENT = 700;
    private static final int EVENTS_COMMENT_ID = 701;
    private static final int EVENT_ADS = 900;
    private static final int EVENT_ADS_ID = 901;


    /**
     * Built when the class loads, so it is ready before any provider instance handles a URI.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();

    private static UriMatcher buildUriMatcher(){
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = "com.ralvatix.eventsgallery";

        matcher.addURI(authority, "eventz", EVENTS);
        matcher.addURI(authority, "eventz/#", EVENT_ID);
        matcher.addURI(authority, "eventz_v_table", EVENT_VIRTUAL);
        matcher.addURI(authority, "event_types", EVENT_TYPES);
        matcher.addURI(authority, "category", EVENT_CATEGORIES);
        matcher.addURI(authority, "category/#", EVENT_CATEGORY);
        matcher.addURI(authority, "my_events", MY_LIST_EVENTS);
        matcher.addURI(authority, "my_events/#", MY_LIST_EVENT_ID);
        matcher.addURI(authority, "event_news", EVENTS_NEWS);
        matcher.addURI(authority, "event_news/#", EVENTS_NEWS_ID);
        matcher.addURI(authority, "event_likes", EVENT_LIKES);
        matcher.addURI(authority, "event_likes/#", EVENT_LIKES_ID);
        matcher.addURI(authority, "event_comment", EVENTS_COMMENT);
        matcher.addURI(authority, "event_comment/#", EVENTS_COMMENT_ID);
        matcher.addURI(authority, "event_ads", EVENT_ADS);
        matcher.addURI(authority, "event_ads/#", EVENT_ADS_ID);
        return matcher;

    }

    @Override
    public boolean onCreate() {
        // Constructing the helper does not open the file; SQLiteOpenHelper creates or upgrades the
        // database on the first getReadableDatabase or getWritableDatabase call. Returning true
        // reports a successful load.
        mOpenHelper = new EventsAppDBHelper(getContext());
        return true;

    }

    /**
     * A LEFT OUTER JOIN keeps every eventz row, including events with no event_likes row, whose
     * like columns come back null. Rows pair up on the shared _id value.
     */
    private static final SQLiteQueryBuilder sEventsWithLikesQueryBuilder;
    static {
        sEventsWithLikesQueryBuilder = new SQLiteQueryBuilder();
        sEventsWithLikesQueryBuilder.setTables(
                "eventz LEFT OUTER JOIN event_likes ON eventz._id = event_likes._id"
        );
    }

    /**
     * Same join as for eventz, but over the user's saved list in my_events.
     */
    private static final SQLiteQueryBuilder sMyListEventsWithLikesQueryBuilder;
    static {
        sMyListEventsWithLikesQueryBuilder = new SQLiteQueryBuilder();
        sMyListEventsWithLikesQueryBuilder.setTables(
                "my_events LEFT OUTER JOIN event_likes ON my_events._id = event_likes._id"
        );

    }

    /**
     * Passes the caller's projection, selection, arguments and sort straight to the join, with no
     * grouping or having clause.
     */
    private Cursor getEventsWithLikes(String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        return sEventsWithLikesQueryBuilder.query(
                mOpenHelper.getReadableDatabase(),
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );
    }


    /**
     * Counterpart of getEventsWithLikes for my_events.
     */
    private Cursor getMyListEventsWithLikes(String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        return sMyListEventsWithLikesQueryBuilder.query(
                mOpenHelper.getReadableDatabase(),
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor retCursor;
        switch (sUriMatcher.match(uri)){
            case EVENTS:{
                retCursor = getEventsWithLikes(projection,selection,selectionArgs,sortOrder);

                break;
            }
            // Queries eventz alone, so unlike EVENTS this single-row result has no like columns.
            // The caller's selection is not used.
            case EVENT_ID:{
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "eventz",
                        projection,
                        "_id = '" + ContentUris.parseId(uri)+"'",
                        null,
                        null,
                        null,
                        sortOrder
                );

                break;
            }
            // Plain table query with the caller's filter; the event types table is not joined to
            // anything.
            case EVENT_TYPES:{
                retCursor = mOpenHelper.getReadableDatabase().query("event_types", projection,
                        selection, selectionArgs, null, null, sortOrder);

                break;
            }
            case EVENT_CATEGORIES:{
                retCursor = mOpenHelper.getReadableDatabase().query("category", projection,
                        selection, selectionArgs, null, null, sortOrder);

                break;
            }
            case EVENT_CATEGORY:{
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "category",
                        projection,
                        "_id = '" + ContentUris.parseId(uri)+"'",
                        null,
                        null,
                        null,
                        sortOrder
                );

                break;
            }
            // The saved-list collection also carries like data through the join.
            case MY_LIST_EVENTS:{
                retCursor = getMyListEventsWithLikes(projection,selection,selectionArgs,sortOrder);

                break;
            }
            case  MY_LIST_EVENT_ID:{
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "my_events",
                        projection,
                        "_id = '" + ContentUris.parseId(uri)+"'",
                        null,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            // News, comments, likes and ads collections are plain single-table queries with the
            // caller's filter.
            case EVENTS_NEWS:{
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "event_news",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case EVENTS_NEWS_ID:{
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "event_news",
                        projection,
                        "_id = '" + ContentUris.parseId(uri)+"'",
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case EVENT_LIKES: {
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "event_likes",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case EVENT_LIKES_ID:
                // For single-row codes the parsed id replaces the caller's selection.
                retCursor = mOpenHelper.getReadableDatabase().query("event_likes",
                        projection,
                        "_id = '" + ContentUris.parseId(uri)+"'",
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;
            case EVENTS_COMMENT: {
                Log.d("Comments", "The comment part of the prover is okay");
                retCursor = mOpenHelper.getReadableDatabase().query("event_comment",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            }
            case EVENTS_COMMENT_ID:
                retCursor = mOpenHelper.getReadableDatabase().query("event_comment",
                        projection,
                        "_id = '" + ContentUris.parseId(uri) + "'",
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;
            case EVENT_ADS:
                retCursor = mOpenHelper.getReadableDatabase().query("event_ads",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;
            case EVENT_ADS_ID:
                retCursor = mOpenHelper.getReadableDatabase().query("event_ads",
                        projection,
                        "_id = '" + ContentUris.parseId(uri) + "'",
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                // This message is logged under the helper's tag, not a provider tag.
                Log.d(EventsAppDBHelper.LOG_TAG, "The ad is cp section is ran ");
                break;

            default:{
                // Reached by unregistered URIs and by EVENT_VIRTUAL, which has no query case, so
                // the eventz_v_table URI cannot be queried here.
                throw new UnsupportedOperationException("Unknown Uri "+uri);
            }

        }
        // Registers the cursor with the resolver for the request URI, so a notifyChange on that
        // URI from a later write tells its observers to reload.
        retCursor.setNotificationUri(getContext().getContentResolver(),uri);
        return retCursor;


    }

    /**
     * Collection codes return "vnd.android.cursor.dir/..." and id codes return
     * "vnd.android.cursor.item/...". EVENT_VIRTUAL and unregistered URIs throw.
     */
    @Override
    public String getType(Uri uri) {
        final int match = sUriMatcher.match(uri);
        switch (match){
            case EVENTS:{
                return "vnd.android.cursor.dir/com.ralvatix.eventsgallery/eventz";
            }
            case EVENT_ID:{
                return "vnd.android.cursor.item/eventz";
            }
            case EVENT_TYPES:{
                return "vnd.android.cursor.dir/com.ralvatix.eventsgallery/event_types";
            }
            case EVENT_CATEGORIES:{
                return "vnd.android.cursor.dir/com.ralvatix.eventsgallery/category";
            }
            case EVENT_CATEGORY:{
                return "vnd.android.cursor.item/category";
            }
            case MY_LIST_EVENTS:{
                return "vnd.android.cursor.dir/com.ralvatix.eventsgallery/my_events";
            }
            case MY_LIST_EVENT_ID:{
                return "vnd.android.cursor.item/my_events";
            }
            case EVENTS_NEWS:{
                return "vnd.android.cursor.dir/com.ralvatix.eventsgallery/event_news";
            }
            case EVENTS_NEWS_ID:{
                return "vnd.android.cursor.item/event_news";
            }
            case EVENT_LIKES: {
                return "vnd.android.cursor.dir/com.ralvatix.eventsgallery/event_likes";
            }
            case EVENT_LIKES_ID:{
                return "vnd.android.cursor.item/event_likes";
            }
            case EVENTS_COMMENT: {

                return "vnd.android.cursor.dir/com.ralvatix.eventsgallery/event_comment";
            }
            case EVENTS_COMMENT_ID:{
                return "vnd.android.cursor.item/event_comment";
            }
            case EVENT_ADS:{
                return "vnd.android.cursor.dir/com.ralvatix.eventsgallery/event_ads";
            }
            case EVENT_ADS_ID:{
                return "vnd.android.cursor.item/event_ads";
            }
            default:
                throw new UnsupportedOperationException("Unsupported "+uri);

        }

    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Opening for writing may first run the helper's onCreate or onUpgrade if the file is new
        // or older than the current version.
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        Uri returnUri;
        // Only the eventz and my_events collections accept single inserts; other codes throw.
        switch (match){
            case EVENTS: {
                // With CONFLICT_REPLACE, an existing row that clashes on the primary key or on a
                // UNIQUE set is deleted and the new row is inserted. The call returns the new row
                // id, or -1 when SQLite reports a failure without throwing.
                long _id =  db.insertWithOnConflict("eventz", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                // Any id that is not positive, including -1, is treated as a failure and raised as
                // SQLException, so callers never get a URI for a failed insert.
                if (_id > 0){
                    returnUri = EventAppContract.EventzEntry.buildEventsUri(_id);
                }else {
                    throw new SQLException("Failed to insert row into "+ uri);
                }
                break;
            }
            case MY_LIST_EVENTS:{
                long _id = db.insertWithOnConflict("my_events", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (_id > 0){
                    returnUri = EventAppContract.EventzMyListEntry.buildMyListEventsUri(_id);

                }else {
                    throw new SQLException("Failed to insert row into "+ uri);
                }
                break;
            }
            default:{
                throw new UnsupportedOperationException("Failed to instert row into "+ uri+" ");
            }

        }
        // Observers of the collection URI passed in are notified, not observers of the returned
        // item URI.
        getContext().getContentResolver().notifyChange(uri,null);
        return returnUri;
    }

    /**
     * Each supported code writes its whole array in one transaction and returns the number of rows
     * whose insert did not return -1. For example, three values that all insert return 3 and send
     * one notification instead of three. If an insert throws, the transaction ends without being
     * marked successful, so that batch is rolled back and no notification is sent.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        switch (match){
            case EVENTS:{
                // One transaction per batch avoids a commit for every row and makes the batch
                // all-or-nothing.
                db.beginTransaction();
                int returnCount = 0;
                try{
                    for (ContentValues value: values){
                        long _id = db.insertWithOnConflict("eventz", null, value, SQLiteDatabase.CONFLICT_REPLACE);
                        if (_id != -1){
                            returnCount++;
                        }
                    }
                    // Reached only if the loop finished without an exception; without this call,
                    // endTransaction in the finally block rolls everything back.
                    db.setTransactionSuccessful();

                }finally {
                    db.endTransaction();
                }
                // Notifies after endTransaction so that observers re-query data that has already
                // been committed.
                getContext().getContentResolver().notifyChange(uri,null);
                return returnCount;

            }
            // The only method in this provider that writes eventz_v_table.
            case EVENT_VIRTUAL:{
                db.beginTransaction();
                int returnCount = 0;
                try{
                    for (ContentValues value: values){
                        long _id = db.insertWithOnConflict("eventz_v_table", null, value,SQLiteDatabase.CONFLICT_REPLACE);
                        if (_id != -1){
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();

                }finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri,null);
                return returnCount;
            }
            case EVENT_TYPES:{
                db.beginTransaction();
                int returnCount = 0;
                try{
                    for (ContentValues value: values){
                        long _id = db.insertWithOnConflict("event_types", null, value,SQLiteDatabase.CONFLICT_REPLACE);
                        if (_id != -1){
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();

                }finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri,null);
                return returnCount;

            }
            case EVENT_CATEGORIES:{
                db.beginTransaction();
                int returnCount = 0;
                try{
                    for (ContentValues value: values){
                        long _id = db.insertWithOnConflict("category", null, value,SQLiteDatabase.CONFLICT_REPLACE);
                        if (_id != -1){
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();

                }finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri,null);
                return returnCount;

            }
            case MY_LIST_EVENTS:{
                db.beginTransaction();
                int returnCount = 0;
                try{
                    for (ContentValues value: values){
                        long _id = db.insertWithOnConflict("my_events", null, value,SQLiteDatabase.CONFLICT_REPLACE);
                        if (_id != -1){
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();

                }finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri,null);
                return returnCount;

            }
            case EVENTS_NEWS:{
                db.beginTransaction();
                int returnCount = 0;
                try{
                    for (ContentValues value: values){
                        long _id = db.insertWithOnConflict("event_news", null, value,SQLiteDatabase.CONFLICT_REPLACE);
                        if (_id != -1){
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();

                }finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri,null);
                return returnCount;
            }
            case  EVENTS_COMMENT:{
                db.beginTransaction();
                int returnCount = 0;
                try{
                    for (ContentValues value: values){
                        long _id = db.insertWithOnConflict("event_comment", null, value,SQLiteDatabase.CONFLICT_REPLACE);
                        if (_id != -1){
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();

                }finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri,null);
                return returnCount;
            }
            case EVENT_LIKES:{
                db.beginTransaction();
                int returnCount = 0;
                try{
                    for (ContentValues value: values){
                        long _id = db.insertWithOnConflict("event_likes", null, value,SQLiteDatabase.CONFLICT_REPLACE);
                        if (_id != -1){
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();

                }finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri,null);
                return returnCount;
            }
            case EVENT_ADS:{
                db.beginTransaction();
                int returnCount = 0;
                try{
                    for (ContentValues value: values){
                        long _id = db.insertWithOnConflict("event_ads", null, value,SQLiteDatabase.CONFLICT_REPLACE);
                        if (_id != -1){
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();

                }finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri,null);
                return returnCount;
            }
            default:
                // The ContentProvider default calls insert once per value and counts the calls.
                // insert accepts only EVENTS and MY_LIST_EVENTS, so for the other codes the first
                // value throws; an empty array returns 0.
                return super.bulkInsert(uri, values);
        }
    }

    /**
     * Only the whole eventz table (filtered by the caller's selection) and single my_events rows
     * can be deleted.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int rowsDeleted;

        switch (match){
            case EVENTS:{
                rowsDeleted = db.delete("eventz", selection, selectionArgs);
                break;
            }
            // The id in the URI picks the my_events row, within the caller's selection if any.
            case MY_LIST_EVENT_ID:{
                // concatenateWhere wraps the two clauses as "(_id = ?) AND (selection)", or keeps
                // only "_id = ?" when the selection is empty. appendSelectionArgs puts the id
                // first so that it binds to the first '?'. For my_events/12, the selection
                // "estatus = ?" and the arguments {"1"}, the result is "(_id = ?) AND (estatus =
                // ?)" with {"12","1"}.
                rowsDeleted = db.delete("my_events", DatabaseUtils.concatenateWhere("_id = ?", selection),
                        DatabaseUtils.appendSelectionArgs(new String[]{Long.toString(ContentUris.parseId(uri))}, selectionArgs));
                break;
            }
            default:{
                throw new UnsupportedOperationException("Unknown uri "+ uri);
            }
        }

        // Observers are notified when rows were actually removed. They are also notified when the
        // selection was null (on eventz, the whole table), even if nothing was removed.
        if (selection == null || rowsDeleted != 0){
            getContext().getContentResolver().notifyChange(uri,null);
        }

        return rowsDeleted;
    }

    /**
     * Supports the same two shapes as delete: filtered updates on eventz and single-row updates on
     * my_events.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int rowsUpdated;

        switch (match){
            case EVENTS:{
                rowsUpdated = db.update("eventz", values, selection, selectionArgs);
                break;
            }
            // As with delete, the id in the URI picks the row, within the caller's selection if any.
            case MY_LIST_EVENT_ID:{
                // Uses the same where and argument merge as delete, so the id always fills the
                // first placeholder.
                rowsUpdated = db.update("my_events", values, DatabaseUtils.concatenateWhere("_id = ?", selection),
                        DatabaseUtils.appendSelectionArgs(new String[]{Long.toString(ContentUris.parseId(uri))}, selectionArgs));
                break;
            }
            default:{
                throw new UnsupportedOperationException("Unknown uri "+ uri);

            }
        }
        // Unlike delete, a null selection that changes no rows sends no notification.
        if (rowsUpdated != 0){
            getContext().getContentResolver().notifyChange(uri,null);
        }

        return rowsUpdated;
    }
}
