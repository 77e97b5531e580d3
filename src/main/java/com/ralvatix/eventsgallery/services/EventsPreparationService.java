/*
 * Fetches JSON arrays from several server routes over HTTP GET, turns each array element into
 * ContentValues, and bulk-inserts each batch through the content resolver into the matching
 * contract table. It also prunes expired events straight from the local database. onHandleIntent
 * chooses what runs: events and categories only when the intent's extras ask for them, likes and
 * comments on every intent. Each fetch builds its URL from the default_url string resource plus a
 * route name and an action query parameter, reads the whole body, and passes it to a parser. All
 * fetches overwrite the shared mOkay field with their response code, and getEvents reads that
 * field before parsing.
 */
package com.ralvatix.eventsgallery.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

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

public class EventsPreparationService extends IntentService {

    private static final String LOG_TAG = EventsPreparationService.class.getSimpleName();
    /**
     * Last HTTP status code read by any fetch. It is shared by all of them and never reset, so it
     * can hold a code from an earlier fetch or an earlier intent.
     */
    private int mOkay;

    public EventsPreparationService() {
        // The name passed to IntentService labels the worker thread that runs onHandleIntent.
        super("EventsPreparationService");
    }

    /**
     * IntentService runs this on its worker thread, one intent at a time, so the blocking network
     * and database calls below are allowed here. Events are fetched before likes and comments, so
     * new events are already stored when the comment parser prunes old ones.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(LOG_TAG, "Service called to prepare app");

        //should only be called by the swipeRefresh.
        if (intent.hasExtra("get_new_events") && intent.getStringExtra("get_new_events").equals("yes")){
            // Only the exact string "yes" triggers the events fetch; any other value skips it.
            getEvents();
            Log.d(LOG_TAG, "Swipe to refresh has been used");
        }

        // The category sub-list's swipe asks for the categories.
        if ("categories".equals(intent.getStringExtra("Action"))){
            // Calling equals on the literal means an absent "Action" extra (null) just skips this
            // fetch instead of failing.
            getCategories();
        }

        // Likes and comments are refreshed on every intent, whatever extras it carries.
        getEventLikes();

        getEventComments();

    }


    /**
     * Disconnects a fetch's connection and closes its reader, either of which may be null.
     */
    private void release(HttpURLConnection urlConnection, BufferedReader reader) {
        if (urlConnection!=null){
            urlConnection.disconnect();
        }
        if (reader!=null){
            // A close failure is only logged, so no exception can escape from the finally blocks
            // that call this method.
            try {
                reader.close();
            }catch (final IOException e){
                Log.e(LOG_TAG, "Error closing stream", e);
            }
        }
    }

    /**
     * Requests the event_types route with action=getTypes and hands the body to
     * getTypesDataFromJson. Network errors are logged, and a JSONException is caught and dropped,
     * so nothing propagates to the caller.
     */
    private void getTypes() {
        HttpURLConnection urlConnection= null;
        BufferedReader reader=null;

        String placeJsonStr=null;

        // This is a connect timeout in milliseconds: 15000 ms = 15 s, and it covers only
        // establishing the connection.
        int timeout=15000;

        try{

            String route_type="event_types";

            // The resource value is joined directly to the route, so it must end where a route
            // name can follow. buildUpon then adds action=getTypes after the trailing question
            // mark.
            String fullURLPath=getApplicationContext().getString(R.string.default_url)+route_type+".php?";

            final String ACTION_PARAM="action";

            String action="getTypes";

            Uri postBuildUri =Uri.parse(fullURLPath).buildUpon()
                    .appendQueryParameter(ACTION_PARAM,action).build();

            URL toConnect=new URL(postBuildUri.toString());

            Log.d(LOG_TAG, "The url is "+toConnect.toString());
            urlConnection=(HttpURLConnection) toConnect.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(timeout);
            urlConnection.connect();

            // The status is read before getInputStream. For a 4xx or 5xx status,
            // HttpURLConnection's getInputStream throws IOException, so the body is not parsed,
            // although mOkay has already been set.
            mOkay=urlConnection.getResponseCode();
            Log.d(LOG_TAG, "The response code is: "+mOkay);

            InputStream inputStream=urlConnection.getInputStream();
            StringBuffer buffer=new StringBuffer();


            reader=new BufferedReader(new InputStreamReader(inputStream));
            String line;
            // readLine strips line terminators, so a newline is appended back; JSON parsing
            // ignores that whitespace.
            while ((line=reader.readLine())!=null){
                buffer.append(line+"\n");
            }

            // An empty body is only logged. Parsing still runs, and new JSONArray("") then throws
            // JSONException.
            if (buffer.length()==0){
                Log.d(LOG_TAG, "The placeJsonStr is null!");
            }

            placeJsonStr=buffer.toString();
            getTypesDataFromJson(placeJsonStr);

        }catch (SocketTimeoutException e){
            // SocketTimeoutException is a subclass of IOException, so its catch has to come first
            // or Java rejects it as unreachable.
            Log.e(LOG_TAG, "Error "+e);
        }catch (IOException e){
            Log.e(LOG_TAG, "Error"+e);
        }catch (JSONException e){
        }finally {
            // Runs after success and failure alike; either argument is still null if the failure
            // happened before it was assigned.
            release(urlConnection, reader);
        }
    }

    /**
     * Requests the event_categories route with action=getCategories and hands the body to
     * getEventCategoryDataFromJson. That parser records a preference when it inserts rows. Errors
     * are handled the same way as in getTypes.
     */
    private void getCategories(){
        HttpURLConnection urlConnection= null;
        BufferedReader reader=null;

        String placeJsonStr=null;

        int timeout=15000;

        try{

            String route_type="event_categories";

            String fullURLPath=getApplicationContext().getString(R.string.default_url)+route_type+".php?";

            final String ACTION_PARAM="action";

            String action="getCategories";

            Uri postBuildUri =Uri.parse(fullURLPath).buildUpon()
                    .appendQueryParameter(ACTION_PARAM,action).build();

            URL url=new URL(postBuildUri.toString());

            urlConnection=(HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(timeout);
            urlConnection.connect();

            mOkay=urlConnection.getResponseCode();

            InputStream inputStream=urlConnection.getInputStream();

            StringBuffer buffer=new StringBuffer();


            reader=new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line=reader.readLine())!=null){
                buffer.append(line+"\n");
            }

            if (buffer.length()==0){
                Log.d(LOG_TAG, "The placeJsonStr is null!");
            }

            placeJsonStr=buffer.toString();
            getEventCategoryDataFromJson(placeJsonStr);

        }catch (SocketTimeoutException e){
            Log.e(LOG_TAG, "Error "+e);
        }catch (IOException e){
            Log.e(LOG_TAG, "Error"+e);
        }catch (JSONException e){
        }finally {
            release(urlConnection, reader);
        }
    }

    /**
     * Works in two phases. The first try only downloads the body; the second parses it, and only
     * when mOkay is 200 and a body was read. Keeping the phases apart lets network failures and
     * JSON failures be logged separately.
     */
    private void getEvents(){
        HttpURLConnection urlConnection= null;
        BufferedReader reader=null;

        String placeJsonStr=null;

        int timeout=15000;

        try{
            Log.v(LOG_TAG, "Now in the try catch of the onPerform Sync for events");

            String route_type="events_new";

            String fullURLPath=getApplicationContext().getString(R.string.default_url)+route_type+".php?";

            final String ACTION_PARAM="action";
            final String EVENT_TYPES="eventTypes";

            String action="allTypes";
            // An empty value still adds the parameter, so the query reads
            // action=allTypes&eventTypes= with nothing after the last equals sign.
            String eventTypes="";

            Uri postBuildUri =Uri.parse(fullURLPath).buildUpon()
                    .appendQueryParameter(ACTION_PARAM,action)
                    .appendQueryParameter(EVENT_TYPES,eventTypes).build();

            URL url=new URL(postBuildUri.toString());

            Log.v(LOG_TAG, "Built URI "+postBuildUri.toString());

            urlConnection=(HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(timeout);
            urlConnection.connect();

            mOkay=urlConnection.getResponseCode();
            Log.d(LOG_TAG, "The response code is: "+mOkay);

            InputStream inputStream=urlConnection.getInputStream();
            StringBuffer buffer=new StringBuffer();

            reader=new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line=reader.readLine())!=null){
                buffer.append(line+"\n");
            }

            if (buffer.length()==0){
                Log.d(LOG_TAG, "The placeJsonStr is null!");
            }
            // Assigned only after the whole body has been read. Any exception above leaves it
            // null, which the second try checks for.
            placeJsonStr=buffer.toString();

        }catch (SocketTimeoutException e){
            Log.d(LOG_TAG, "The connection has timed out after 15sec");
        }catch (IOException ioe){
            Log.e(LOG_TAG, "Error ", ioe);
        }finally {
            release(urlConnection, reader);
        }

        try{
            // mOkay keeps the code from the last successful call, and placeJsonStr stays null if
            // the request failed; parsing runs only when the stored code is 200 and a body was read.
            if (mOkay==HttpURLConnection.HTTP_OK && placeJsonStr!=null) {
                getEventsFromJson(placeJsonStr);
            }else{
                Log.d(LOG_TAG, "There was a problem with the server");
            }
        }catch (JSONException e){
            // Parsing finishes before the single bulk insert, so a malformed body or one element
            // missing a key drops the whole batch.
            Log.e(LOG_TAG, e.getMessage(), e);
            e.printStackTrace();
        }
    }

    /**
     * Expects a top-level array of objects, each with type_id and type; type_id becomes the row's
     * _id. For example, three objects give one bulkInsert of three rows, and the method returns
     * "inserted" if the resolver reports at least one. getString throws JSONException for a
     * missing key, which aborts the batch.
     */
    private String getTypesDataFromJson(String jsonString) throws JSONException {

        JSONArray typesArray=new JSONArray(jsonString);

        // The capacity is set to the element count, since each element either adds exactly one row
        // or throws.
        Vector<ContentValues> cVVector=new Vector<ContentValues>(typesArray.length());

        for (int i=0; i<typesArray.length(); i++){
            String id;
            String type;

            JSONObject typez=typesArray.getJSONObject(i);

            id=typez.getString("type_id");
            type=typez.getString("type");

            ContentValues typesValues=new ContentValues();

            typesValues.put("_id", id);
            typesValues.put("type", type);

            cVVector.add(typesValues);
        }

        int inserted=0;

        // An empty array skips the resolver call entirely and returns "no rows inserted".
        if (cVVector.size()>0){
            Log.v(LOG_TAG, "The cVVector Array has "+cVVector.size()+" items");
            ContentValues[] cvArray =new ContentValues[cVVector.size()];
            cVVector.toArray(cvArray);
            inserted=getApplicationContext().getContentResolver()
                    .bulkInsert(EventAppContract.EventzTypeEntry.CONTENT_URI, cvArray);
            Log.v(LOG_TAG, "Inseted in Types"+inserted+" number of rows");

            if (inserted>=1){
                return "inserted";
            }

        }
        return "no rows inserted";
    }

    /**
     * Expects objects with category_id, category and type_id; category_id becomes _id. When at
     * least one row is reported inserted, it also sets the usage_time preference to "downloaded".
     */
    private String getEventCategoryDataFromJson(String jsonString) throws JSONException{

        JSONArray categoryArray=new JSONArray(jsonString);

        Vector<ContentValues> cVVector=new Vector<ContentValues>(categoryArray.length());

        for (int i=0; i<categoryArray.length(); i++){
            String c_id;
            String category;
            String type_id;

            JSONObject categoryz=categoryArray.getJSONObject(i);

            c_id=categoryz.getString("category_id");
            category=categoryz.getString("category");
            type_id=categoryz.getString("type_id");

            ContentValues categoryValues=new ContentValues();

            categoryValues.put("_id", c_id);
            categoryValues.put("category", category);
            categoryValues.put("type_id", type_id);

            cVVector.add(categoryValues);
        }

        int inserted=0;

        if (cVVector.size()>0){
            Log.v(LOG_TAG, "The cVVector Array has "+cVVector.size()+" items");
            ContentValues[] cvArray =new ContentValues[cVVector.size()];
            cVVector.toArray(cvArray);
            inserted=getApplicationContext().getContentResolver()
                    .bulkInsert(EventAppContract.EventCategoryEntry.CONTENT_URI, cvArray);
            Log.v(LOG_TAG, "Inseted in category "+inserted+" number of rows");

            if (inserted>=1){

                SharedPreferences sharedPreferences=getApplicationContext()
                        .getSharedPreferences(getString(R.string.preference_file_key),MODE_PRIVATE);
                SharedPreferences.Editor spEditor =sharedPreferences.edit();
                spEditor.putString(getString(R.string.usage_time),"downloaded");
                // commit writes synchronously, which is acceptable here because this runs on the
                // service's worker thread.
                spEditor.commit();

                return "inserted";
            }

        }
        return "no rows inserted";
    }

    /**
     * Each element must carry all 18 keys read below, or getString throws and no event from this
     * response is inserted. All of them except ewebsite are always put into the row, and event_id
     * is stored as _id.
     */
    private String getEventsFromJson(String events) throws JSONException{

        JSONArray eventzList=new JSONArray(events);

        Vector<ContentValues> cVVector=new Vector<ContentValues>(eventzList.length());

        for (int i=0; i<eventzList.length(); i++){

            String eventid;
            String ename;
            String edetails;
            String startDate;
            String endDate;
            String startTime;
            String evenue;
            String district;
            String etype;
            String ecategory;
            String efee;
            String currenyType;
            String posted_by;
            String posted_date;
            String updated_on;
            String ebarnar;
            String ewebsite;
            String estatus;

            // For a JSON null value, Android's org.json getString returns the text "null". This is
            // why the website is compared with that string, and why deleteOldEvents matches
            // end_date = 'null'.
            JSONObject event=eventzList.getJSONObject(i);

            eventid=event.getString("event_id");
            ename=event.getString("ename");
            edetails=event.getString("edetails");
            startDate=event.getString("start_date");
            endDate=event.getString("end_date");
            startTime=event.getString("start_time");
            evenue=event.getString("evenue");
            district=event.getString("district");
            etype=event.getString("etype");
            ecategory=event.getString("ecategory");
            efee=event.getString("efee");
            currenyType=event.getString("curreny_type");
            posted_by=event.getString("posted_by");
            posted_date=event.getString("posted_date");
            updated_on=event.getString("updated_on");
            ebarnar=event.getString("ebarnar");
            ewebsite=event.getString("ewebsite");
            estatus=event.getString("estatus");

            ContentValues eventValues=new ContentValues();
            eventValues.put("_id", eventid);
            eventValues.put("ename", ename);
            eventValues.put("edetails", edetails);
            eventValues.put("start_date", startDate);
            eventValues.put("end_date", endDate);
            eventValues.put("start_time", startTime);
            eventValues.put("evenue", evenue);
            eventValues.put("etype", etype);
            eventValues.put("ecategory", ecategory);
            eventValues.put("efee", efee);
            eventValues.put("posted_by", posted_by);
            eventValues.put("posted_date", posted_date);
            eventValues.put("updated_on", updated_on);
            eventValues.put("ebarnar", ebarnar);
            eventValues.put("district", district);
            eventValues.put("curreny_type", currenyType);
            if (!ewebsite.equals("null")){
                //a missing website arrives as the string "null"
                eventValues.put("ewebsite", ewebsite);
            }
            eventValues.put("estatus", estatus);

            cVVector.add(eventValues);
        }

        int inserted=0;

        if (cVVector.size()>0){
            Log.v(LOG_TAG, "The cVVector Array has "+cVVector.size()+" items");
            ContentValues[] cvArray =new ContentValues[cVVector.size()];
            cVVector.toArray(cvArray);
            inserted=getApplicationContext().getContentResolver()
                    .bulkInsert(EventAppContract.EventzEntry.CONTENT_URI, cvArray);
            // Once the array is non-empty, deleteOldEvents runs after the insert even if the
            // resolver reports 0 rows, so events that have already ended are removed in the same
            // pass.
            Log.v(LOG_TAG, "Inseted "+inserted+" number of rows");

            //Delete dates older than yesterday.

                deleteOldEvents();

            if (inserted>=1){
                return "inserted";
            }

        }
        return "no rows inserted";
    }

    /**
     * Opens the database through EventsAppDBHelper and deletes rows from the eventz table
     * directly, without going through the content resolver. It runs two deletes and then closes
     * the helper.
     */
    private void deleteOldEvents(){
        //Delete dates older than yesterday.
        Calendar calendar=Calendar.getInstance();
        // Moves the calendar back one day. For example, on any given day, end_date <= yesterday's
        // yyyy-MM-dd text removes events that ended yesterday or earlier and keeps those ending
        // today.
        calendar.add(Calendar.DATE,-1);
        Date yesterday=calendar.getTime();
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale, so the text matches
        // dates stored in that form.
        String formattedDate= new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(yesterday);

        EventsAppDBHelper dbHelper=new EventsAppDBHelper(getApplicationContext());
        SQLiteDatabase db=dbHelper.getWritableDatabase();

        // The comparison is on text. It follows date order only while end_date is stored as
        // zero-padded yyyy-MM-dd, where text order and date order agree.
        int deleted=db.delete("eventz",
                "end_date <= ? ", new String[]{formattedDate});

        Log.d(LOG_TAG, "The event date to delete is: "+formattedDate);
        Log.d(LOG_TAG, "The event deleted are : "+deleted);

        // The calendar still holds yesterday, so adding 1 day moves it to today; undated events
        // that start before today are removed.
        calendar.add(Calendar.DATE, 1);
        Date today=calendar.getTime();
        String todayFormat=new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(today);
        // Targets events whose end date arrived as JSON null. An undated event that started
        // yesterday is removed, and one starting today stays.
        int deletedToday=db.delete("eventz",
                "end_date = 'null' AND start_date < ? ", new String[]{todayFormat});
        if (deletedToday>=1){
            Log.d(LOG_TAG, "The event date to delete is: "+todayFormat);
            Log.d(LOG_TAG, "The event deleted are : "+deletedToday);
        }
        // Closes the helper once both deletes are done, which also closes the database obtained
        // from it.
        dbHelper.close();

    }

    /**
     * Requests the likes route with action=likes, using a 30000 ms (30 s) connect timeout, twice
     * that of the other fetches. The status goes into mOkay but is not checked; an error status
     * still ends in the IOException catch because getInputStream throws.
     */
    private void getEventLikes() {
        HttpURLConnection urlConnection= null;
        BufferedReader reader=null;

        try{

            String route_type="likes";

            String fullURLPath=getApplicationContext().getString(R.string.default_url)+route_type+".php?";

            final String ACTION_PARAM="action";

            String action="likes";

            Uri postBuildUri =Uri.parse(fullURLPath).buildUpon()
                    .appendQueryParameter(ACTION_PARAM,action).build();

            URL url=new URL(postBuildUri.toString());

            urlConnection=(HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(30000);
            urlConnection.connect();

            mOkay=urlConnection.getResponseCode();

            InputStream inputStream=urlConnection.getInputStream();

            StringBuffer buffer=new StringBuffer();

            reader=new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line=reader.readLine())!=null){
                buffer.append(line+"\n");
            }

            String placeJsonStr=buffer.toString();
            Log.d(LOG_TAG, "The like details fetched include kabikabi: "+placeJsonStr);
            // The parser catches its own JSONException, so this try needs no catch for it.
            getEventsLikesDataFromJson(placeJsonStr);

        }catch (SocketTimeoutException e){
            Log.e(LOG_TAG, "Error "+e);
        }catch (IOException e){
            Log.e(LOG_TAG, "Error"+e);
        }finally {
            release(urlConnection, reader);
        }
    }

    /**
     * Maps the keys event_id, likes, dis_like, event_end_date and comments to the columns _id,
     * event_likes, dis_likes, event_end_date and event_comments. It returns "inserted" only when
     * the resolver reports at least one row.
     */
    private String getEventsLikesDataFromJson(String jsonString) {
        Log.d(LOG_TAG, "The like details fetched include: "+jsonString);

        try {

            JSONArray likesList = new JSONArray(jsonString);
            Vector<ContentValues> cVVector = new Vector<ContentValues>(likesList.length());

            for (int i = 0; i < likesList.length(); i++) {
                String event_id;
                String event_likes;
                String dis_likes;
                String event_end__date;
                String event_comments;

                JSONObject likesObject = likesList.getJSONObject(i);

                event_id = likesObject.getString("event_id");
                event_likes = likesObject.getString("likes");
                dis_likes = likesObject.getString("dis_like");
                event_end__date = likesObject.getString("event_end_date");
                event_comments = likesObject.getString("comments");

                ContentValues likesValues=new ContentValues();
                likesValues.put("_id",event_id);
                likesValues.put("event_likes",event_likes);
                likesValues.put("dis_likes",dis_likes);
                likesValues.put("event_end_date",event_end__date);
                likesValues.put("event_comments",event_comments);

                cVVector.add(likesValues);

            }


            if (cVVector.size()>0){
                Log.d(LOG_TAG, "The ContentValues Vector has itmes: "+cVVector.size());
                ContentValues[] cvArray=new ContentValues[cVVector.size()];
                cVVector.toArray(cvArray);
                int inserted = getApplicationContext().getContentResolver()
                        .bulkInsert(EventAppContract.EventsLikeEntry.CONTENT_URI, cvArray);
                if (inserted>=1){
                    Log.d(LOG_TAG, "Likes inserted are: "+inserted);
                    return "inserted";
                }else{
                    Log.d(LOG_TAG, "Likes not inserted are: ");
                }

            }

        }catch (JSONException e){
            // Any parse failure, including a single element missing one key, drops the whole batch
            // and is only logged.
            Log.d(LOG_TAG, "There is a problem with Likes data insertion: "+e.getMessage());
        }
        return "no rows inserted";
    }

    /**
     * Requests the comments route with action=comments and a 15000 ms connect timeout, then hands
     * the body to getEventsCommentsDataFromJson. Failures are logged and go no further.
     */
    private void getEventComments() {
        Log.d(LOG_TAG, "The comments are being Synced");
        HttpURLConnection urlConnection= null;
        BufferedReader reader=null;

        try{

            String route_type="comments";

            String fullURLPath=getApplicationContext().getString(R.string.default_url)+route_type+".php?";

            final String ACTION_PARAM="action";

            String action="comments";

            Uri postBuildUri =Uri.parse(fullURLPath).buildUpon()
                    .appendQueryParameter(ACTION_PARAM,action).build();

            URL url=new URL(postBuildUri.toString());

            urlConnection=(HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(15000);
            urlConnection.connect();

            mOkay=urlConnection.getResponseCode();

            InputStream inputStream=urlConnection.getInputStream();

            StringBuffer buffer=new StringBuffer();

            reader=new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line=reader.readLine())!=null){
                buffer.append(line+"\n");
            }

            String placeJsonStr=buffer.toString();
            Log.d(LOG_TAG, "The comment details fetched include: "+placeJsonStr);
            getEventsCommentsDataFromJson(placeJsonStr);

        }catch (SocketTimeoutException e){
            Log.e(LOG_TAG, "Error "+e);
        }catch (IOException e){
            Log.e(LOG_TAG, "Error"+e);
        }finally {
            release(urlConnection, reader);
        }
    }

    /**
     * Maps the keys comment_id, user_id, event_id, user_comment and name into rows, with
     * comment_id stored as _id. Any JSONException is swallowed and gives the same result as an
     * empty array.
     */
    private String getEventsCommentsDataFromJson(String jsonString) {
        try{
            JSONArray commentsList=new JSONArray(jsonString);

            Vector<ContentValues> cVVector=new Vector<ContentValues>(commentsList.length());

            for (int i=0; i<commentsList.length(); i++ ){

                String comment_id;
                String user_id;
                String event_id;
                String user_comment;
                String name;

                JSONObject commentObject=commentsList.getJSONObject(i);
                comment_id=commentObject.getString("comment_id");
                user_id=commentObject.getString("user_id");
                event_id=commentObject.getString("event_id");
                user_comment=commentObject.getString("user_comment");
                name=commentObject.getString("name");


                ContentValues commentValues=new ContentValues();

                commentValues.put("_id",comment_id);
                commentValues.put("user_id",user_id);
                commentValues.put("event_id",event_id);
                commentValues.put("user_comment",user_comment);
                commentValues.put("name",name);

                cVVector.add(commentValues);
            }

            if (cVVector.size()>0) {
                ContentValues[] cvArray = new ContentValues[cVVector.size()];
                cVVector.toArray(cvArray);
                // Pruning follows the insert whenever the array is non-empty. Because comments are
                // fetched on every intent, this is what prunes expired events on intents that skip
                // getEvents.
                int inserted = getApplicationContext().getContentResolver()
                        .bulkInsert(EventAppContract.EventsCommentEntry.CONTENT_URI, cvArray);

                //delete old events
                deleteOldEvents();

                if (inserted >= 1) {
                    return "inserted";
                }

            }
        }catch (JSONException e){
        }

        // Reached for an empty array, a JSON failure, or an insert that reports 0 rows.
        return "no rows inserted";

    }
}
