/*
 * Turns the poll news response, a JSON array, into PollNewsEntry objects in input order. Each
 * element supplies twelve keys. Id, user_id and status are parsed from text to int, and post_date
 * is converted to a Date through Utilities.getDate. The raw response is logged first. A
 * JSONException or NullPointerException is logged and yields null, while "[]" gives a zero-length
 * array.
 */
package com.ralvatix.eventsgallery.utilities.polls.json;

import android.util.Log;

import com.ralvatix.eventsgallery.data.polls.room.PollNewsEntry;
import com.ralvatix.eventsgallery.utilities.Utilities;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles all poll news responses
 */
public class PollNewsJsonParser {
    public static final String LOG_TAG = PollNewsJsonParser.class.getSimpleName();

    /**
     * json attributes
     */
    public static final String ID = "id";
    public static final String USER_ID = "user_id";
    public static final String TITLE = "title";
    public static final String BODY = "body";
    public static final String IMAGE = "image";
    public static final String VIDEO = "video";
    public static final String STATUS = "status";
    public static final String POST_DATE = "post_date";
    public static final String REGION = "region";
    public static final String DISTRICT = "district";
    public static final String CITY = "city";
    public static final String CONSTITUENCY = "constituency";

    /**
     * function that extracts all election news from json response
     */
    public static PollNewsEntry[] getFetchedPollNews(String jsonResponse){
        // Logs the entire response at debug level before parsing, so full payloads appear in the
        // log.
        Log.d(LOG_TAG,"The Poll news response: "+jsonResponse);
        JSONArray pollNewsArray;
        try{
            pollNewsArray = new JSONArray(jsonResponse);
            int numberOfPollNews = pollNewsArray.length();
            PollNewsEntry[] pollNews = new PollNewsEntry[numberOfPollNews];
            for(int i=0;i<numberOfPollNews;i++){
                JSONObject pollNewsObject = pollNewsArray.getJSONObject(i);
                // getString followed by parseInt accepts an id sent as 5 or as "5". The same
                // applies to user_id and status.
                int id = Integer.parseInt(pollNewsObject.getString(ID));
                int userId = Integer.parseInt(pollNewsObject.getString(USER_ID));
                String title = pollNewsObject.getString(TITLE);
                String body = pollNewsObject.getString(BODY);
                String image = pollNewsObject.getString(IMAGE);
                String video = pollNewsObject.getString(VIDEO);
                int status = Integer.parseInt(pollNewsObject.getString(STATUS));
                // The post_date text is handed to Utilities.getDate, and the returned Date is
                // stored as is.
                Date postDate = Utilities.getDate(pollNewsObject.getString(POST_DATE));
                // Region, district, city and constituency are kept as strings here. The city and
                // constituency parsers, by contrast, turn district and region into ints.
                String region = pollNewsObject.getString(REGION);
                String district = pollNewsObject.getString(DISTRICT);
                String city = pollNewsObject.getString(CITY);
                String constituency = pollNewsObject.getString(CONSTITUENCY);

                // The argument order must match the PollNewsEntry constructor. Title, body, image
                // and video are adjacent Strings, so a swap would still compile.
                pollNews[i] = new PollNewsEntry(id,userId,title,body,image,video,status,postDate,region, district,
                        city, constituency );

            }
            return pollNews;
        }catch(JSONException | NullPointerException e){
            Log.d(LOG_TAG,"Error passing poll news: "+e.getMessage());
            e.printStackTrace();
            return null;
        }

    }
}
