/*
 * Runs as the app's sync adapter: it pulls events, event types, categories, news, likes, comments
 * and ads from the server named by the default_url resource and stores each JSON array through the
 * app's content provider. onPerformSync calls seven fetch methods in a fixed order. Each fetch
 * sends a GET, reads the whole body into a string and passes it to a parser that turns every JSON
 * object into ContentValues and writes them all with one bulkInsert. Static helpers create the
 * sync account on first use and register periodic and immediate syncs. Successful event inserts
 * feed keepTrackOfNewEvents, which can post a notification, and several parsers also prune expired
 * events.
 */
package com.ralvatix.eventsgallery.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncRequest;
import android.content.SyncResult;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.ralvatix.eventsgallery.EventsAppMainActivity;
import com.ralvatix.eventsgallery.R;
import com.ralvatix.eventsgallery.data.EventAppContract;
import com.ralvatix.eventsgallery.data.EventsAppDBHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsSyncAdapter extends AbstractThreadedSyncAdapter {

    private static final String LOG_TAG = EventsSyncAdapter.class.getSimpleName();
    /**
     * HTTP status of the most recent events request, set in getEvents and checked there before
     * parsing; being a field, it survives from one sync to the next.
     */
    private int mOkay;
    /**
     * Status slot written in turn by the types, news, likes, comments and ads requests, so after a
     * sync it holds the code of whichever of those ran last (ads).
     */
    private int mOkay_type;
    /**
     * Status of the categories request; getCategories parses the body only when this equals
     * HTTP_OK.
     */
    private int mOkay_cat;
    /**
     * Period in seconds, set once in onAccountCreated from the sync_frequency preference in
     * minutes, e.g. the default 360 gives 360 * 60 = 21600.
     */
    public static int SYNC_INTERVAL;
    /**
     * Flex window in seconds, a third of SYNC_INTERVAL, e.g. 21600 / 3 = 7200; passed to
     * SyncRequest on KitKat and later.
     */
    public static int SYNC_FLEXTIME;
    /**
     * Every new-events notification is posted under this one id, so a later one replaces the
     * earlier one in the shade instead of stacking.
     */
    private static final int EVENTS_NOTIFICATION_ID = 11111;
    long DAY_IN_MILLIS = 1000 * 60 * 60;
    /**
     * Field initializers run after the super constructor has stored the context, so getContext()
     * is already usable here; this helper is used for reads in keepTrackOfNewEvents.
     */
    EventsAppDBHelper mDbHelper = new EventsAppDBHelper(getContext());

    /**
     * Count of events newer than the stored last_event_id, set by keepTrackOfNewEvents and shown
     * in the notification text.
     */
    int newEvents = 0;
    /**
     * Stored id read back in keepTrackOfNewEvents; notifyEvents is only reached when it is
     * non-null.
     */
    String lastEventId = null;

    /**
     * Projection for the new-events query; index 0 must stay _id because keepTrackOfNewEvents
     * reads cursor.getString(0) as the newest id.
     */
    private static final String[] EVENT_COLUMNS = {
            "_id",
            "ename"
    };

    /**
     * autoInitialize is handed to the framework unchanged; no local state is set up here.
     */
    public EventsSyncAdapter(Context context, boolean autoInitialize){
        super(context,autoInitialize);

    }

    /**
     * Steps run one after another on the sync thread. IOException and JSONException are caught
     * inside each step, so a network or parse failure in one does not stop the later ones. Events
     * go first, so the notification check sees fresh rows before the other tables are touched.
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        getEvents();
        getTypes();
        getCategories();
        getEventNews();
        getEventLikes();
        getEventComments();
        getEventAdsFromServer();
    }

    /**
     * Returns the single account named after the app, adding it to AccountManager on first use.
     * Null only when addAccountExplicitly fails, and callers pass the result straight to
     * ContentResolver.
     */
    public static Account getSyncAccount(Context context) {

        AccountManager accountManager =
                (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

        Account newAccount = new Account(context.getString(R.string.app_name),context.getString(R.string.sync_account_type));

        // A null password means the account is not registered yet. It is added with an empty
        // password, which is not null, so on later calls this branch is skipped. That also stops
        // the nested getSyncAccount calls made from onAccountCreated from adding it again.
        if (null == accountManager.getPassword(newAccount)) {

            if (!accountManager.addAccountExplicitly(newAccount, "", null)) {
                return null;
            }

            onAccountCreated(newAccount, context);
        }
        return newAccount;
    }

    /**
     * First-run setup: derives the interval from preferences, registers periodic sync, enables
     * automatic sync for the content authority and asks for one sync right away. Only reached from
     * getSyncAccount when the account has just been added.
     */
    private static void onAccountCreated(Account newAccount, Context context) {

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Minutes, default 360; multiplying by 60 gives the seconds that the sync APIs take.
        int frequency = sharedPref.getInt("sync_frequency",360);// frequency gives a measurement in minutes
        SYNC_INTERVAL = frequency * 60;
        Log.d(LOG_TAG,"Sync Interval is "+SYNC_INTERVAL);

        //Add Adddapter to syc automatically
        SYNC_FLEXTIME = SYNC_INTERVAL /3;
        // Calls getSyncAccount again, which now finds the account already added and returns it
        // without re-entering this method.
        configurePeriodicSync(context,SYNC_INTERVAL,SYNC_FLEXTIME);
        ContentResolver.setSyncAutomatically(newAccount,context.getString(R.string.content_authority),true);

        // Without this first request the tables stay empty until the first periodic run.
        syncImmediately(context);

    }

    /**
     * Expedited plus manual asks the framework to run a sync now, ahead of the periodic schedule;
     * the account comes from getSyncAccount, so the first call also creates it.
     */
    public static void syncImmediately(Context context){
        Bundle bundle = new Bundle();
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED,true);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL,true);
        ContentResolver.requestSync(getSyncAccount(context), context.getString(R.string.content_authority),bundle);
        Log.d(LOG_TAG,"The syncImmediately method in the Sync Adapter has been called too");
    }

    /**
     * Registers a repeating sync for the app account and content authority; syncInterval and
     * flextime are in seconds.
     */
    public static void configurePeriodicSync(Context context,int syncInterval,int flextime){

        Account account = getSyncAccount(context);
        String authority = context.getString(R.string.content_authority);

        // KitKat and later accept a flex window through SyncRequest; the builder request is sent
        // and addPeriodicSync is also called with the same interval.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            SyncRequest request = new SyncRequest.Builder().syncPeriodic(syncInterval,flextime).setSyncAdapter(account,authority).setExtras(new Bundle()).build();
            ContentResolver.requestSync(request);
            ContentResolver.addPeriodicSync(account,authority,new Bundle(),syncInterval);
        } else {

            // Older releases have no flex parameter, so only the interval is registered.
            ContentResolver.addPeriodicSync(account,authority,new Bundle(),syncInterval);
        }

    }

    /**
     * Fetches the list of event types and stores it through getTypesDataFromJson.
     */
    private void getTypes(){


        try {
            // Uri.Builder replaces the empty query after the trailing "?", so the request ends in
            // event_types.php?action=getTypes.
            Uri eventUri = Uri.parse(getContext().getApplicationContext().getString(R.string.default_url) + "event_types.php?").buildUpon()
                    .appendQueryParameter("action", "getTypes")
                    .build();

            URL url = new URL(eventUri.toString());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Only the connect phase is limited to 15 s; no read timeout is set, so reading the
            // body uses the connection's default.
            connection.setConnectTimeout(15000);
            connection.connect();

            mOkay_type = connection.getResponseCode();

            // The status is not compared to HTTP_OK here: any readable body is parsed. Statuses
            // that make getInputStream throw end up in the IOException branch.
            InputStream inputStream = connection.getInputStream();
            StringBuffer placeBuffer = new StringBuffer();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                placeBuffer.append(line + "\n");
            }

            String placeJsonStr = placeBuffer.toString();


            // Parse and insert happen inside the try, so a JSONException from malformed data ends
            // here and no rows are written for this call.
            getTypesDataFromJson(placeJsonStr);



        } catch (SocketTimeoutException err){
            Log.e(LOG_TAG, "Error " + err);
        } catch (IOException err) {
            Log.e(LOG_TAG, "Error" + err);
        } catch (JSONException e) {



        }


    }

    /**
     * Fetches event categories; unlike getTypes it parses only an HTTP 200 body, and a successful
     * insert also marks the download in preferences.
     */
    private void getCategories(){


        try {
            // Resulting query is event_categories.php?action=getCategories.
            Uri eventUri = Uri.parse(getContext().getApplicationContext().getString(R.string.default_url) + "event_categories.php?").buildUpon()
                    .appendQueryParameter("action", "getCategories")
                    .build();

            URL url = new URL(eventUri.toString());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15000);
            connection.connect();

            mOkay_cat = connection.getResponseCode();

            InputStream inputStream = connection.getInputStream();
            StringBuffer placeBuffer = new StringBuffer();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                placeBuffer.append(line + "\n");
            }

            String placeJsonStr = placeBuffer.toString();

            // A 200 whose body is empty still reaches the parser, where new JSONArray("") throws
            // and lands in the JSONException clause.
            if(mOkay_cat == HttpURLConnection.HTTP_OK)
            {
                // Start parsing

                getEventCategoryDataFromJson(placeJsonStr);
            }


        } catch (SocketTimeoutException err){
            Log.e(LOG_TAG, "Error " + err);
        } catch (IOException err) {
            Log.e(LOG_TAG, "Error" + err);
        } catch (JSONException e) {



        }


    }

    /**
     * Fetches every event and stores it through getEventsFromJson. Connection and reader are
     * closed in finally before parsing starts, and parsing is gated on mOkay and a non-null body.
     */
    private void getEvents() {
        Log.d(LOG_TAG,"getEvents has been called");

        // These two need to be declared outside the try/catch
        // so that they can be closed in the finally block.
        HttpURLConnection connection = null;
        BufferedReader bufferedReader = null;
        // Will contain the raw JSON response as a string.
        String placeJsonStr = null;
        try {

            Log.v(LOG_TAG,"Now in the try catch of the onPerform Sync");
            //Construct a URI for the events page with the two arguments in the given query format
            Uri eventUri = Uri.parse(getContext().getApplicationContext().getString(R.string.default_url) + "events_new.php?").buildUpon()
                    .appendQueryParameter("action","allTypes")
                    .appendQueryParameter("eventTypes","")
                    .build();

            URL url = new URL(eventUri.toString());
            Log.v(LOG_TAG,"Built URI " + eventUri.toString());
            // Create the request to The Events Server, and open the connection
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            //Set the connection time out to fifteen seconds
            connection.setConnectTimeout(15000);
            connection.connect();

            // For error statuses this line still records the code, and getInputStream below then
            // throws into the IOException branch, leaving placeJsonStr null.
            mOkay = connection.getResponseCode();
            Log.d(LOG_TAG,"The response code is: " + mOkay);

            // Read the input stream into a String
            InputStream inputStream = connection.getInputStream();
            StringBuffer placeBuffer = new StringBuffer();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Since it's JSON, adding a newline isn't necessary (it won't affect parsing)
                // But it does make debugging a *lot* easier if you print out the completed
                // buffer for debugging.
                placeBuffer.append(line + "\n");
            }

            // Only logged: an empty body still becomes "", which is not null, so it passes the
            // check below and fails in new JSONArray with a logged JSONException.
            if (placeBuffer.length() == 0) {
                // Stream was empty.  No point in parsing.
                Log.d(LOG_TAG,"The placeJsonStr is null!");
            }


            placeJsonStr = placeBuffer.toString();


        } catch (SocketTimeoutException e) {
            Log.d(LOG_TAG,"The connection has timed out after 15sec");
        } catch (IOException err) {
            Log.e(LOG_TAG, "Error ", err);
        } finally{
            // Reached on success and on every caught failure, so the socket is released whichever
            // branch ran.
            if (connection != null){
                connection.disconnect();
            }
            if (bufferedReader != null){
                try {
                    bufferedReader.close();
                } catch (final IOException err){
                    Log.e(LOG_TAG, "Error closing stream",err);
                }
            }
        }
        // Parsing happens after the finally block, so the connection and reader are already
        // closed. mOkay is a field, so it keeps its value from the previous request whenever a
        // later one fails before getResponseCode(); a failed read leaves placeJsonStr null.
        try{
            // Both conditions are needed: a 200 with no body read leaves placeJsonStr null, and a
            // body from a non-200 reply is skipped.
            if (mOkay == HttpURLConnection.HTTP_OK && placeJsonStr != null)
            {
                // Start parsing
               getEventsFromJson(placeJsonStr);
            }else
            {
                Log.d(LOG_TAG,"There was a problem with the server");
            }
        } catch (JSONException e){
            Log.e(LOG_TAG,e.getMessage(),e);
            e.printStackTrace();
        }
    }

    /**
     * Fetches news items and stores them through getEventsNewsDataFromJson; no status check, as in
     * getTypes.
     */
    private void getEventNews(){


        try {
            Uri eventUri = Uri.parse(getContext().getApplicationContext().getString(R.string.default_url) + "event_news.php?").buildUpon()
                    .appendQueryParameter("action", "news")
                    .build();

            URL url = new URL(eventUri.toString());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15000);
            connection.connect();

            // Overwrites the value left by getTypes in the shared status field.
            mOkay_type = connection.getResponseCode();

            InputStream inputStream = connection.getInputStream();
            StringBuffer newsBuffer = new StringBuffer();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                newsBuffer.append(line + "\n");
            }

            String newsJsonStr = newsBuffer.toString();


            // JSON errors are handled inside the parser, which is why this method catches only I/O
            // failures.
            getEventsNewsDataFromJson(newsJsonStr);



        } catch (SocketTimeoutException err){
            Log.e(LOG_TAG, "Error " + err);
        } catch (IOException err) {
            Log.e(LOG_TAG, "Error" + err);
        }




    }

    /**
     * Turns a JSON array of news objects into rows for the news table and bulk-inserts them, then
     * prunes expired events. Returns "inserted" when at least one row went in, otherwise "no rows
     * inserted".
     */
    private String getEventsNewsDataFromJson(String newsJsonStr){


        try{

            JSONArray jsonArrayNews = new JSONArray(newsJsonStr);

            Vector<ContentValues> cVVector = new Vector<ContentValues>(jsonArrayNews.length());

            for (int i = 0; i < jsonArrayNews.length(); i++) {


                // getJSONObject and getString throw on a non-object element or a missing key. Rows
                // are only inserted after the loop, so one bad item drops the whole batch.
                JSONObject newsObject = jsonArrayNews.getJSONObject(i);

                String news_id = newsObject.getString("news_id");
                String user_id = newsObject.getString("user_id");
                String news_title = newsObject.getString("news_title");
                String news_body = newsObject.getString("news_body");
                String news_image_url = newsObject.getString("news_image_url");
                String news_status = newsObject.getString("news_status");
                String post_date = newsObject.getString("post_date");



                ContentValues newsValues = new ContentValues();
                // news_id becomes the row id, so the same id sent again maps to the same row key.
                newsValues.put("_id",news_id);
                newsValues.put("user_id",user_id);
                newsValues.put("news_title",news_title);
                // Several stored keys differ from the JSON keys (news_body goes to news_boday,
                // news_image_url to new_image_url, news_status to new_status); they must match the
                // news table's column names exactly as written.
                newsValues.put("news_boday",news_body);
                newsValues.put("new_image_url",news_image_url);
                newsValues.put("new_status",news_status);
                newsValues.put("post_date",post_date);


                cVVector.add(newsValues);



            }
            int inserted = 0;
            if (cVVector.size() > 0){

                ContentValues[] cVArray = new ContentValues[cVVector.size()];

                cVVector.toArray(cVArray);

                // bulkInsert returns how many rows the provider reports as inserted; the status
                // below depends only on whether that is at least one.
                inserted = getContext().getApplicationContext().getContentResolver()
                        .bulkInsert(EventAppContract.EventsNewsEntry.CONTENT_URI,cVArray);

                // Prunes the eventz table directly through SQLite, whatever count bulkInsert
                // returned.
                deleteOldEvents();

                if (inserted >= 1) {

                    return "inserted";
                } else {
                    return "no rows inserted";
                }

            }

        }catch (JSONException e){

        }

        return "no rows inserted";

    }

    /**
     * Fetches per-event like, dislike and comment counts and stores them through
     * getEventsLikesDataFromJson. The connect timeout here is 30 s rather than 15.
     */
    private void getEventLikes(){


        try {
            Uri eventUri = Uri.parse(getContext().getApplicationContext().getString(R.string.default_url) + "likes.php?").buildUpon()
                    .appendQueryParameter("action", "likes")
                    .build();

            URL url = new URL(eventUri.toString());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(30000);
            connection.connect();

            mOkay_type = connection.getResponseCode();

            InputStream inputStream = connection.getInputStream();
            StringBuffer likesBuffer = new StringBuffer();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                likesBuffer.append(line + "\n");
            }

            String likesJsonStr = likesBuffer.toString();


            getEventsLikesDataFromJson(likesJsonStr);



        } catch (SocketTimeoutException err){
            Log.e(LOG_TAG, "Error " + err);
        } catch (IOException err) {
            Log.e(LOG_TAG, "Error" + err);
        }




    }

    /**
     * Maps each counts object to a row keyed by event_id, so there is one row per event, and
     * bulk-inserts them. Logs the raw body and the outcome.
     */
    private String getEventsLikesDataFromJson(String likesJsonStr){

        Log.d(LOG_TAG,"The like details fetched include: " + likesJsonStr);


        try{

            JSONArray jsonArrayLikes = new JSONArray(likesJsonStr);

            Vector<ContentValues> cVVector = new Vector<ContentValues>(jsonArrayLikes.length());

            for (int i = 0; i < jsonArrayLikes.length(); i++) {


                JSONObject likesObject = jsonArrayLikes.getJSONObject(i);

                String event_id = likesObject.getString("event_id");
                String likes = likesObject.getString("likes");
                String dis_like = likesObject.getString("dis_like");
                String event_end_date = likesObject.getString("event_end_date");
                String comments = likesObject.getString("comments");



                ContentValues likesValues = new ContentValues();
                // Keying on event_id ties each counts row to the event with the same _id in
                // eventz.
                likesValues.put("_id",event_id);
                likesValues.put("event_likes",likes);
                likesValues.put("dis_likes",dis_like);
                likesValues.put("event_end_date",event_end_date);
                likesValues.put("event_comments",comments);



                cVVector.add(likesValues);



            }
            int inserted = 0;
            if (cVVector.size() > 0){

                Log.d(LOG_TAG,"The ContentValues Vector has itmes: "+cVVector.size());

                ContentValues[] cVArray = new ContentValues[cVVector.size()];

                cVVector.toArray(cVArray);

                inserted = getContext().getApplicationContext().getContentResolver()
                        .bulkInsert(EventAppContract.EventsLikeEntry.CONTENT_URI,cVArray);



                // A status string is returned, but no pruning follows this insert, unlike news and
                // comments.
                if (inserted >= 1) {
                    Log.d(LOG_TAG,"Likes inserted are: "+inserted);

                    return "inserted";
                } else {
                    Log.d(LOG_TAG,"Likes not inserted are: ");
                    return "no rows inserted";
                }

            }

        }catch (JSONException e){
            Log.d(LOG_TAG,"There is a problem with Likes data insertion: "+e.getMessage());
        }

        return "no rows inserted";

    }

    /**
     * Fetches user comments and stores them through getEventsCommentsDataFromJson.
     */
    private void getEventComments(){


        try {
            Uri eventUri = Uri.parse(getContext().getApplicationContext().getString(R.string.default_url) + "comments.php?").buildUpon()
                    .appendQueryParameter("action", "comments")
                    .build();

            URL url = new URL(eventUri.toString());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15000);
            connection.connect();

            mOkay_type = connection.getResponseCode();

            InputStream inputStream = connection.getInputStream();
            StringBuffer commentsBuffer = new StringBuffer();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                commentsBuffer.append(line + "\n");
            }

            String commentsJsonStr = commentsBuffer.toString();


            getEventsCommentsDataFromJson(commentsJsonStr);



        } catch (SocketTimeoutException err){
            Log.e(LOG_TAG, "Error " + err);
        } catch (IOException err) {
            Log.e(LOG_TAG, "Error" + err);
        }




    }

    /**
     * Fetches ads, logs the URL and raw body, and passes the body to getAdsFromJson.
     */
    private void getEventAdsFromServer(){

        try {
            Uri eventAdsUri = Uri.parse(getContext().getApplicationContext().getString(R.string.default_url) + "event_ads.php?").buildUpon()
                    .appendQueryParameter("action", "get_adds")
                    .build();

            URL ads_url = new URL(eventAdsUri.toString());
            Log.d(LOG_TAG, "The url for ads is: "+ ads_url.toString());
            HttpURLConnection connection = (HttpURLConnection) ads_url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15000);
            connection.connect();

            mOkay_type = connection.getResponseCode();

            InputStream inputStream = connection.getInputStream();
            StringBuffer buffer = new StringBuffer();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line + "\n");
            }

            String adsJsonStr = buffer.toString();

            Log.d(LOG_TAG,"The ads details fetched are: " + adsJsonStr);

            getAdsFromJson(adsJsonStr);


        } catch (SocketTimeoutException err){
            Log.e(LOG_TAG, "Error " + err);
        } catch (IOException err) {
            Log.e(LOG_TAG, "Error" + err);
        }
    }

    /**
     * Converts a JSON array of ads into rows for the ads table. Returns "inserted" when rows went
     * in, "Error" plus the exception text on a JSON failure, and null in every other case,
     * including an empty array or zero rows inserted.
     */
    private String getAdsFromJson(String adsJsonStr){

        Log.d(LOG_TAG,"Extracting ads data from json");
        try {

            JSONArray jsonAdsArray = new JSONArray(adsJsonStr);
            Vector<ContentValues> vectorAdsValues = new Vector<>(jsonAdsArray.length());

            for (int i = 0;i < jsonAdsArray.length();i++){

                JSONObject adsObject = jsonAdsArray.getJSONObject(i);

                String ad_id = adsObject.getString("ad_id");
                String ad_title = adsObject.getString("ad_title");
                String owner_company = adsObject.getString("owner_company");
                String ad_details = adsObject.getString("ad_details");
                String ad_image = adsObject.getString("ad_image");
                String ad_start_date = adsObject.getString("ad_start_date");
                String ad_end_date = adsObject.getString("ad_end_date");
                String user_id = adsObject.getString("user_id");
                String ad_status = adsObject.getString("ad_status");
                String ad_post_date = adsObject.getString("ad_post_date");


                ContentValues adsContentValues = new ContentValues();
                // ad_id becomes the row id; the other nine fields are copied under the same names
                // as the JSON keys.
                adsContentValues.put("_id",ad_id);
                adsContentValues.put("ad_title",ad_title);
                adsContentValues.put("owner_company",owner_company);
                adsContentValues.put("ad_details",ad_details);
                adsContentValues.put("ad_image",ad_image);
                adsContentValues.put("ad_start_date",ad_start_date);
                adsContentValues.put("ad_end_date",ad_end_date);
                adsContentValues.put("user_id",user_id);
                adsContentValues.put("ad_status",ad_status);
                adsContentValues.put("ad_post_date",ad_post_date);

                vectorAdsValues.add(adsContentValues);
            }


            int inserted = 0;
            if (vectorAdsValues.size() > 0){

                ContentValues[] ad_value_array = new ContentValues[vectorAdsValues.size()];

                vectorAdsValues.toArray(ad_value_array);

                inserted = getContext().getApplicationContext().getContentResolver()
                        .bulkInsert(EventAppContract.EventAdsEntry.CONTENT_URI,ad_value_array);



                if (inserted >= 1) {

                    return "inserted";
                }
            }else {
                Log.d(LOG_TAG,"There are no ads inserted");
            }

        }catch (JSONException e){
            // A parse error returns early, so nothing from this response is inserted.
            return "Error"+ e.toString();

        }
        return null;
    }


    /**
     * Converts a JSON array of comments into rows keyed by comment_id, bulk-inserts them and then
     * prunes expired events.
     */
    private String getEventsCommentsDataFromJson(String commentsJsonStr){



        try{

            JSONArray jsonArrayComments = new JSONArray(commentsJsonStr);

            Vector<ContentValues> cVVector = new Vector<ContentValues>(jsonArrayComments.length());

            for (int i = 0; i < jsonArrayComments.length(); i++) {


                JSONObject commentObject = jsonArrayComments.getJSONObject(i);

                String comment_id = commentObject.getString("comment_id");
                String user_id = commentObject.getString("user_id");
                String event_id = commentObject.getString("event_id");
                String user_comment = commentObject.getString("user_comment");
                String name = commentObject.getString("name");




                ContentValues commentsValues = new ContentValues();
                // Each comment carries event_id, linking it to an event row; name is copied as
                // sent.
                commentsValues.put("_id",comment_id);
                commentsValues.put("user_id",user_id);
                commentsValues.put("event_id",event_id);
                commentsValues.put("user_comment",user_comment);
                commentsValues.put("name",name);
                cVVector.add(commentsValues);



            }
            int inserted = 0;
            if (cVVector.size() > 0){

                ContentValues[] cVArray = new ContentValues[cVVector.size()];

                cVVector.toArray(cVArray);

                inserted = getContext().getApplicationContext().getContentResolver()
                        .bulkInsert(EventAppContract.EventsCommentEntry.CONTENT_URI,cVArray);

                // Runs after every non-empty comment batch, so expired events are cleared even
                // when no comment rows were inserted.
                deleteOldEvents();

                if (inserted >= 1) {

                    return "inserted";
                } else {
                    return "no rows inserted";
                }

            }

        }catch (JSONException e){

        }

        return "no rows inserted";

    }

    /*
    * This method stores the types of events that are created by users to categorize their events.
    * The type IDs are needed to assign them to each event and set up filters to make it easiers for
    * users to access an event.
    * The rows are inserted through the content provider.
     */
    private String getTypesDataFromJson(String typeJsonStr)
            throws JSONException {



        // Throws JSONException to getTypes on malformed input; nothing is inserted because the
        // bulk insert comes after the loop.
        JSONArray jsonArray = new JSONArray(typeJsonStr);
        Vector<ContentValues> cVVector = new Vector<ContentValues>(jsonArray.length());

        for (int i = 0; i < jsonArray.length(); i++) {
            //Receiving JSON array of event types returned by the server
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            String type_id = jsonObject.getString("type_id");
            String type = jsonObject.getString("type");

            ContentValues typeValues = new ContentValues();
            // type_id becomes the row id so categories can refer to a type through their own
            // type_id column.
            typeValues.put("_id",type_id);
            typeValues.put("type", type);

            cVVector.add(typeValues);



        }
        int inserted = 0;
        if (cVVector.size() > 0){

            ContentValues[] cVArray = new ContentValues[cVVector.size()];

            cVVector.toArray(cVArray);
            //Storing the returned array of JSON objects of type_id, type into the types table
            inserted = getContext().getApplicationContext().getContentResolver()
                    .bulkInsert(EventAppContract.EventzTypeEntry.CONTENT_URI,cVArray);

            if (inserted >= 1){

                return "inserted";
            }

        }
        return  "no rows inserted";

    }

    /**
     * Converts categories into rows keyed by category_id and inserts them. When at least one row
     * goes in, it prunes expired events and records the download in the preference file named by
     * preference_file_key.
     */
    private String getEventCategoryDataFromJson(String categoryJsonStr)
            throws JSONException {


        JSONArray jsonArray = new JSONArray(categoryJsonStr);
        Vector<ContentValues> cVVector = new Vector<ContentValues>(jsonArray.length());

        for (int i = 0; i < jsonArray.length(); i++) {
            //Receiving JSON array of event categories returned by the server
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            String cat_id = jsonObject.getString("category_id");
            String cat = jsonObject.getString("category");
            String type_id = jsonObject.getString("type_id");

            ContentValues catValues = new ContentValues();
            catValues.put("_id",cat_id);
            catValues.put("category",cat);
            // The type_id stored here points at a row written by getTypesDataFromJson, which
            // onPerformSync runs just before this.
            catValues.put("type_id",type_id);

            cVVector.add(catValues);



        }
        int inserted = 0;
        if (cVVector.size() > 0){

            ContentValues[] cVArray = new ContentValues[cVVector.size()];

            cVVector.toArray(cVArray);
            //Storing the returned array of JSON objects of category_id, category, type_id into the categories table
            inserted = getContext().getApplicationContext().getContentResolver()
                    .bulkInsert(EventAppContract.EventCategoryEntry.CONTENT_URI,cVArray);

            // Runs before the insert count is checked, so expired events are pruned even when no
            // category row was added.
            deleteOldEvents();

            if (inserted >= 1){

                SharedPreferences sharedPref = getContext().getApplicationContext().getSharedPreferences(
                        getContext().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                // commit writes synchronously before returning, so the "downloaded" value is on
                // disk once the method returns.
                editor.putString(getContext().getString(R.string.usage_time),"downloaded");
                editor.commit();

                return "inserted";
            }

        }
        return  "no rows inserted";

    }

    /**
     * Delete outdated events from the Database: those that ended yesterday or earlier,
     * and those without an end date that started yesterday or earlier
     */
    private void deleteOldEvents() {

        // Dates are compared as yyyy-MM-dd text, whose order matches calendar order. With
        // Locale.ENGLISH the digits stay ASCII, so the comparison with stored values holds.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE,-1);
        Date yesterdayDate = calendar.getTime();

        String yesterdayFormatted = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(yesterdayDate);
        EventsAppDBHelper eventsDB = new EventsAppDBHelper(getContext());
        SQLiteDatabase writableEvents = eventsDB.getWritableDatabase();
        // Deletes straight from the eventz table through a new helper rather than the content
        // provider. On day 10, rows whose end_date is day 9 or earlier go.
        writableEvents.delete("eventz","end_date <= ? ",
                new String[]{yesterdayFormatted});

        // The calendar already stands at yesterday, so adding 1 day moves it to today. For a
        // run on the 10th this gives the 10th.
        calendar.add(Calendar.DATE,+1);
        Date todayDate = calendar.getTime();

        String todayFormatted = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH).format(todayDate);
        // Targets rows whose end_date holds the text null, not SQL NULL, and whose start is before
        // today, i.e. events with no end that started yesterday or earlier.
        writableEvents.delete("eventz","end_date = 'null' AND start_date < ? ",
                new String[]{todayFormatted});
        // Closes the helper opened at the top; keepTrackOfNewEvents uses the separate mDbHelper
        // field.
        eventsDB.close();

    }


    /*
    * This method Retrieves an array of events JSON objects from the server convert to array and individually pass
    * the events on to be inserted to the DB
     */
    private String getEventsFromJson(String placeJsonStr)
            throws JSONException {



            // Throws JSONException back to getEvents, which logs it; the batch is all or nothing
            // because rows are only inserted after the loop.
            JSONArray jsonArray = new JSONArray(placeJsonStr);
            Vector<ContentValues> cVVector = new Vector<ContentValues>(jsonArray.length());

            for (int i = 0; i < jsonArray.length(); i++) {
                //Receiving JSON array of events returned by the server
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                //*****Parsing details for each event************************//
                String eventId = jsonObject.getString("event_id");
                String eventName = jsonObject.getString("ename");
                String eventDetails = jsonObject.getString("edetails");
                String eventStartDate = jsonObject.getString("start_date");
                String eventEndDate = jsonObject.getString("end_date");
                String eventStartTime = jsonObject.getString("start_time");

                String eventLocation = jsonObject.getString("evenue");
                String user_district = jsonObject.getString("district");
                String event_type = jsonObject.getString("etype");
                String event_category = jsonObject.getString("ecategory");
                String eventFee = jsonObject.getString("efee");
                String cureny_type = jsonObject.getString("curreny_type");
                String posted_by = jsonObject.getString("posted_by");
                String posted_date = jsonObject.getString("posted_date");
                String updated_on = jsonObject.getString("updated_on");
                String eventBarnar = jsonObject.getString("ebarnar");
                String eWebsite = jsonObject.getString("ewebsite");
                String eStatua = jsonObject.getString("estatus");

                //Parsing obtained array of events objects
                ContentValues eventValues = new ContentValues();
                // event_id becomes _id, the column keepTrackOfNewEvents compares against the
                // stored last_event_id.
                eventValues.put("_id", eventId);
                eventValues.put("ename", eventName);
                eventValues.put("edetails", eventDetails);
                eventValues.put("start_date", eventStartDate);
                eventValues.put("end_date", eventEndDate);
                eventValues.put("start_time", eventStartTime);
                eventValues.put("evenue", eventLocation);
                eventValues.put("district", user_district);
                eventValues.put("etype", event_type);
                eventValues.put("ecategory", event_category);

                eventValues.put("efee", eventFee);

                eventValues.put("curreny_type", cureny_type);
                eventValues.put("posted_by", posted_by);
                eventValues.put("posted_date", posted_date);
                eventValues.put("updated_on", updated_on);
                eventValues.put("ebarnar", eventBarnar);
                // The server can send the text null for a missing site; in that case ewebsite is
                // left out of the ContentValues instead of storing that text.
                if (!eWebsite.equals("null")){

                    eventValues.put("ewebsite", eWebsite );
                }

                eventValues.put("estatus", eStatua);
                cVVector.add(eventValues);
            }

            int inserted = 0;
            if (cVVector.size() > 0){

                ContentValues[] cVArray = new ContentValues[cVVector.size()];

                cVVector.toArray(cVArray);
                //Storing the returned array of JSON objects into Eventz Table
                inserted = getContext().getApplicationContext().getContentResolver()
                        .bulkInsert(EventAppContract.EventzEntry.CONTENT_URI,cVArray);

                // Tracking and notification run only when the provider reports at least one
                // inserted row.
                if (inserted >= 1){

                    //Keep track of the last new event to insert
                    keepTrackOfNewEvents();
                    //Check if there are any new events, then notify the user
                    if (newEvents > 0 && lastEventId != null){
                        notifyEvents();
                    }

                    return "inserted";
                }

            }
            return  "no rows inserted";

    }

    /**
     * Makes sure the sync account exists, creating it on first use
     * @param context The context used to access the account service
     */
    public static void initializeSyncAdapter(Context context) {

        //This acount actually creates the dummy account
        getSyncAccount(context);

    }

    /**
     * Display a notification to the user
     */
    private void notifyEvents(){

        // Shows one notification with the newEvents count, if the notifications_new_events
        // preference allows it, and stores the time it was posted.
        Context context = getContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String displayNotifications = context.getString(R.string.notifications_new_events);
        String lastNotificationKey = context.getString(R.string.pref_last_notification_key);

        prefs.getLong(lastNotificationKey,0);

        // When the user has never set the preference, the default is the
        // showNotificationDefaultValue resource parsed as a boolean; text other than "true" (case
        // ignored) gives false.
        if (prefs.getBoolean(displayNotifications,
                Boolean.parseBoolean(context.getString(R.string.showNotificationDefaultValue)))){

            String title = "New events";
            String contentText = "There are " + newEvents + " new events for you";

            // Auto-cancel removes the notification once the user taps it.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(contentText)
                    .setAutoCancel(true);

            Intent resultIntent = new Intent(context, EventsAppMainActivity.class);
            // The extras let the main activity see that it was opened from this notification and
            // which kind it was.
            resultIntent.putExtra("Notification_Id", EVENTS_NOTIFICATION_ID);
            resultIntent.putExtra("type","New Events");


            // TaskStackBuilder builds a back stack for the activity so Back after a tap behaves as
            // a normal launch.
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
            taskStackBuilder.addNextIntent(resultIntent);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // extras; FLAG_IMMUTABLE keeps other apps from changing the intent.
            PendingIntent resultPendingIntent = taskStackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            builder.setContentIntent(resultPendingIntent);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(EVENTS_NOTIFICATION_ID,builder.build());

            //Remembering when the last notification was shown
            SharedPreferences.Editor editor = prefs.edit();
            // Stored under pref_last_notification_key as epoch milliseconds; commit writes it
            // synchronously.
            editor.putLong(lastNotificationKey, System.currentTimeMillis());
            editor.commit();
        }
    }

    /**
     * Keep track of how many new events have been added to DB and
     * remember the id of the newest one.
     */

    private void keepTrackOfNewEvents(){

        //Get the last event from share preferences
        Context context = getContext();
        // Reads and writes the named preference file, not the default one that notifyEvents uses.
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.preference_file_key)
                ,Context.MODE_PRIVATE);

        //Get the id of the last event on the shared preference and compare to the one on the DB
        String prefLastEvent = prefs.getString("last_event_id","0");
        lastEventId = prefLastEvent;

        //Checking if there is a newer entry to the DB than the one retrieved from shared preferences
        Cursor cursor = mDbHelper.getReadableDatabase().query("eventz",
                EVENT_COLUMNS,
                "_id > ?",
                new String[]{prefLastEvent},
                null,
                null,
                "_id DESC");

        if (cursor.moveToFirst()){

            String lastDBEventId = cursor.getString(0);
            int newEventsCount = cursor.getCount();
            newEvents = newEventsCount;


            // Continuing the example, last_event_id becomes 45 and second_last_event_id 40, so the
            // next sync counts only ids above 45.
            prefs.edit()
                    .putString("last_event_id",lastDBEventId)
                    .putString("second_last_event_id",prefLastEvent)
                    .apply();

        } else {
            // Reset needed because newEvents is a field and would otherwise keep the previous
            // sync's count and trigger another notification.
            newEvents = 0;
            Log.d(LOG_TAG,"The keepTrackOfNewEvents cursor return has no last event id");
        }
        // Closed on both branches; the database opened by mDbHelper is left open for later syncs.
        cursor.close();

    }

}
