/*
 * Gathers app-wide helpers: parsing and reformatting date text between year-first and day-first
 * patterns, counting events newer than an id kept in the app's private preferences, starting the
 * event preparation service, deleting a saved event, shortening text, and reading, naming and
 * Base64-encoding images. keepTrackOfNewEvents queries a database the caller has opened and
 * records its results in this object's fields and in preferences, where the next call picks them
 * up. observeNext wraps LiveData so a screen reacts only to answers that arrive after it asks.
 * Every helper that parses a date returns null when parsing fails.
 */
package com.ralvatix.eventsgallery.utilities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.ralvatix.eventsgallery.R;
import com.ralvatix.eventsgallery.data.EventsAppDBHelper;
import com.ralvatix.eventsgallery.services.EventsPreparationService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utilities {
    private final static String LOG_TAG = Utilities.class.getSimpleName();
    /**
     * Column order matters, because keepTrackOfNewEvents reads index 0, the _id.
     */
    private static final String[] EVENT_COLUMNS = {
            "_id",
            "ename"
    };
    /**
     * Set by keepTrackOfNewEvents to the number of rows newer than the saved id. It is left as it
     * was when no newer rows are found.
     */
    int newEvents = 0 ;
    /**
     * The saved id, as text, that keepTrackOfNewEvents read before it stored a newer one.
     */
    String lastEventId = null;

    public static Date getDate(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH);
        // Parsing keeps SimpleDateFormat's default lenient mode, so an out-of-range day or month
        // rolls over into the next month or year instead of failing.
        try {
            Log.d(LOG_TAG, "date String to convert: " + dateString);
            Log.d(LOG_TAG, "Converted date: " + sdf.parse(dateString).toString());
            return sdf.parse(dateString);
        } catch (ParseException e) {
            Log.d(LOG_TAG, "Error passing date: " + e.toString());
            e.printStackTrace();
        }
        // Reached only after a ParseException, so callers get null for text that does not match
        // year-month-day.
        return null;
    }

    public static String formatEventDate_(String date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH);
        // Strict parsing rejects out-of-range fields, so an impossible day yields null instead of
        // a shifted date.
        sdf.setLenient(false);

        if (date == null){
            Log.d(LOG_TAG, "Date to vailidate is null");
            return null;
        }
        try {
            Date sampleDate  = sdf.parse(date);
            Log.d(LOG_TAG, "Date to validate is parsed");
            //Now reformat the date to be dd-MM-yyyy
            String pattern_new = "dd-MM-yyyy";
            String newDate = new SimpleDateFormat(pattern_new, java.util.Locale.ENGLISH).format(sampleDate);
            Log.d(LOG_TAG, "New date is now: "+newDate);
            return newDate;
        } catch (ParseException e) {
            Log.d(LOG_TAG, "Oops, date not formated");
            return null;
        }
    }

    public String formatSearchDate(String sDate){
        // Parses the day-first text strictly and writes it back year-first with the second
        // pattern. Null or unparseable input gives null.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-mm-yyyy", java.util.Locale.ENGLISH);
        sdf.setLenient(false);

        if (sDate == null){
            Log.d(LOG_TAG, "Search date to validate is null");
            return null;
        }
        try {
            Date sampleDate  = sdf.parse(sDate);
            Log.d(LOG_TAG, "Search ate to validate is parsed");
            //Now reformat the date to be yyyy-mm-dd
            String pattern_new = "yyyy-mm-dd";
            String newDate = new SimpleDateFormat(pattern_new, java.util.Locale.ENGLISH).format(sampleDate);
            Log.d(LOG_TAG, "New Search date is now: "+newDate);
            return newDate;
        } catch (ParseException e) {
            Log.d(LOG_TAG, "Oops, Search date not formatted");
            return null;
        }
    }

    public static String formatDate(Date sDate){
        Date sampleDate = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        formatter.setLenient(false);
        Log.d(LOG_TAG, "Search ate to validate is parsed");
        //Format the date as yyyy-MM-dd
        String newDate = formatter.format(sDate);
        Log.d(LOG_TAG, "New Search date is now: "+newDate);
        return newDate;
    }

    /**
     * Repeats formatSearchDate step for step, with the same patterns and the same null results.
     */
    public String formatPollNewsDate(String sDate){
        SimpleDateFormat sdf = new SimpleDateFormat("dd-mm-yyyy", java.util.Locale.ENGLISH);
        sdf.setLenient(false);

        if (sDate == null){
            Log.d(LOG_TAG, "Search date to validate is null");
            return null;
        }
        try {
            Date sampleDate  = sdf.parse(sDate);
            Log.d(LOG_TAG, "Search ate to validate is parsed");
            //Now reformat the date to be yyyy-mm-dd
            String pattern_new = "yyyy-mm-dd";
            String newDate = new SimpleDateFormat(pattern_new, java.util.Locale.ENGLISH).format(sampleDate);
            Log.d(LOG_TAG, "New Search date is now: "+newDate);
            return newDate;
        } catch (ParseException e) {
            Log.d(LOG_TAG, "Oops, Search date not formatted");
            return null;
        }
    }

    //Counts the events newer than the saved last event id and saves the newest id

    public void keepTrackOfNewEvents(Context context, String timeStamp, EventsAppDBHelper mEventsAppDBHelper, SQLiteDatabase db){

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                context.getString(R.string.preference_file_key), context.MODE_PRIVATE);
        // The id is kept as text and defaults to "0", so the first call matches every row with a
        // larger _id.
        lastEventId = sharedPreferences.getString("last_event_id", "0");
        Log.d(LOG_TAG,"Entered keepTrackOfNewEvents method, to query db bor last event with last event id : "+ lastEventId);



        // Descending _id order puts the newest row first, so moveToFirst lands on the largest id
        // and getCount is the number of newer rows.
        Cursor cursor = db.query(
                "eventz",
                EVENT_COLUMNS,
                "_id > ?",
                new String[]{lastEventId},
                null,
                null,
                "_id DESC"
        );

        //Update the shared pref with the new eventId.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (cursor.moveToFirst()){

            String last_event_id = cursor.getString(0);
            newEvents = cursor.getCount();
            // The old saved id moves to second_last_event_id. For example, saved "40" and rows 41,
            // 42 and 45 give newEvents 3, last_event_id "45" and second_last_event_id "40".
            editor.putString("last_event_id", last_event_id).putString("second_last_event_id", lastEventId).apply();
            Log.d(LOG_TAG, "The last event id is saved as: "+last_event_id);
        }else {
            // With no newer rows, both keys go back to "0", so the next call compares against
            // every row again.
            editor.putString("last_event_id", "0").putString("second_last_event_id", "0").apply();
            Log.d(LOG_TAG, "The keepTrackOfNewEvents cursor return has no last event id");

        }
        // The cursor is closed on both branches, once the values have been copied out.
        cursor.close();



    }

    //Starts the preparation service to fetch new events from the server


    public void doQueryServer(Context context){
        Log.d(LOG_TAG, "Performing a sync");
        //Launch the Preparation service
        Intent preparationServiceIntent = new Intent(context, EventsPreparationService.class);
        // The preparation service receives get_new_events set to "yes". startService returns at
        // once, and the work runs in that service.
        preparationServiceIntent.putExtra("get_new_events", "yes");
        context.startService(preparationServiceIntent);

    }

    public void deleteItemFromMyList(Context context, String eventId){
        //Get an instance of the database
        EventsAppDBHelper mEventsAppDBHelper = new EventsAppDBHelper(context);
        SQLiteDatabase db = mEventsAppDBHelper.getReadableDatabase();

        // With no % or _ in eventId, LIKE acts as an equality test on the _id text.
        int rowsDeleted = db.delete(
                "my_events",
                "_id LIKE ?",
                new String[]{eventId}

        );

        if (rowsDeleted>0) Log.d(LOG_TAG, "Item deleted by a utility");
        // Closing the helper closes the database it opened here.
        mEventsAppDBHelper.close();
    }

    public String formatEventDate(String sDate){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date;
        try {

            date= sdf.parse(sDate);
            // E adds the short weekday name, in the device locale, before day-month-year.
            SimpleDateFormat formatter = new SimpleDateFormat("E dd-MM-yyyy", Locale.getDefault());

            return formatter.format(date);
        } catch (ParseException e) {
            Log.d("Log", "This problem");
            return null;
        }
    }


    public static String getBriefInfo(String detail){
        String briefInfo = "";
        // Words are split on single spaces, so repeated spaces produce empty pieces that count
        // toward the ten.
        String[] arr = detail.split(" ");
        int size = 10;

        // For example, twelve words give the first ten, each preceded by a space, then "..."; nine
        // words come back unchanged.
        if(arr.length < size){
            briefInfo = detail;
        } else {
            // get the first 10 words and return it to briefInfo
            for(int i = 0; i < size; i++){
                briefInfo += " " + arr[i];
            }
            briefInfo += "...";

        }
        return briefInfo;
    }

    //Reads a picked image. A file that opens but cannot be decoded gives null, not an
    //IOException, so it is thrown as one and the caller keeps its earlier image.
    public static Bitmap getPickedBitmap(ContentResolver contentResolver, Uri uri) throws IOException {
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
        if (bitmap == null) throw new IOException("Undecodable image");
        return bitmap;
    }

    //The signed-in user's id from the given preferences; a missing id, or the empty one that
    //sign-out writes, counts as 0.
    public static int getStoredUserId(Context context, SharedPreferences preferences) {
        String storedUserId = preferences.getString(context.getString(R.string.user_id), "0");
        // A value that is neither empty nor an integer makes parseInt throw NumberFormatException.
        return storedUserId.isEmpty() ? 0 : Integer.parseInt(storedUserId);
    }

    //Observes, with this observer alone for the owner, only the values that come after the one
    //the data holds now (an earlier request's answer).
    public static <T> void observeNext(LiveData<T> data, LifecycleOwner owner, Observer<T> observer) {
        // Removing every observer this owner had on the data keeps repeated calls from stacking
        // handlers.
        data.removeObservers(owner);
        T earlierValue = data.getValue();
        data.observe(owner, value -> {
            // The test is by reference. LiveData hands a new observer its current value at once,
            // and this check skips exactly that object, while any later value passes, even an
            // equal copy.
            if (value != earlierValue) {
                observer.onChanged(value);
            }
        });
    }

    //Converts a bitmap to a Base64-encoded JPEG string

    public static String getStringImage(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 20 of 100 trades image detail for a smaller string.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, byteArrayOutputStream);
        byte[] imageBytes = byteArrayOutputStream.toByteArray();

        // Base64.DEFAULT wraps the output with line breaks.
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }


    public static String createImageName(String userName){
        long timestamp = new Date().getTime();
        // The name ends in milliseconds since the epoch, for example img_u_<millis>.jpg for user
        // name u. Two calls in the same millisecond for one user give the same name.
        return "img_" + userName + "_" + timestamp + ".jpg";
    }


}
