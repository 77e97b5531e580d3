/*
 * Builds the endpoint URLs and form-encoded query strings for the events web service, and performs
 * the HTTP exchange in submitHttpPost, which packs the status code, body or error text into a
 * Response instead of throwing. Path builders join EVENTS_SERVICE_URL, a script path and an action
 * parameter by plain concatenation. Parameter builders use Uri.Builder, so values are
 * percent-encoded and the result can be sent as the POST body. Also converts dates between the API
 * form yyyy-MM-dd and the display form dd-MM-yyyy, produces a hex SHA-1 digest, checks
 * connectivity and shows a dialog that opens system settings; every declared member is static and
 * nothing mutable is stored.
 */
package com.ralvatix.eventsgallery.utilities.events;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.ralvatix.eventsgallery.data.events.models.EventEntry;
import com.ralvatix.eventsgallery.data.network.Response;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.Scanner;

public class EventsUtils {
    /**
     * Each script path below ends in "?", so appending "action=..." straight after it gives a
     * valid query string; this base already ends in a slash, so the two join without a separator.
     */
    public static  final  String EVENTS_SERVICE_URL = "https://events-api.example/events/";

    public static  final  String TYPES_PATH = "event_types.php?";

    public static  final  String CATEGORY_PATH = "event_categories.php?";

    private static final String USERS_PATH = "get_users.php?";

    public  static final String EVENTS_PATH = "events_new_2023.php?";

    private static final String COMMENTS_PATH = "comments.php?";

    public static final String POST_EVENT = "post_event";

    public static final String UPDATE_EVENT = "update_event";

    public static  final String LIKES_PATH = "likes_new.php?";

    public static  final String EVENTS_LIKE_PATH = "likes_new.php?";

    public static   final  String EVENTS_POST_PATH = "post_event_new_2023.php?";

    public static  final String BASE_URL = "https://events-api.example/events//polls/";

    public static final String POST = "POST";
    public static final String GET = "GET";

    public static final String EVENTS_IMAGE_BASE_URL = "https://events-api.example/events/files/images/";



    /**
     * Query parameter name that selects the server-side operation; the builders and the path
     * methods below all put it first.
     */
    private static final String ACTION = "action";

    public static final String LOG_TAG = EventsUtils.class.getSimpleName();



    /**
     * Returns null instead of throwing when the string is not a valid URL, so callers must check
     * the result; the exception is only printed.
     */
    public static URL getUrls(String url){
        URL eventUrl = null;
        try {

            eventUrl = new URL(url);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return eventUrl;

    }


    /**
     * Create a uri for the event entry
     * */

    public static final String postEventQueryParameters(EventEntry entry,
                                                        String action){
        String query;
        // A null entry yields a null query, and passing that null to submitHttpPost turns the
        // request into a GET with no body.
        if(entry != null){

            // The builder has no scheme or path, so the encoded query below is just the form body,
            // for example "action=post_event&ename=...", with no leading "?".
            Uri.Builder builder = new Uri.Builder();

            builder.appendQueryParameter(ACTION,action)
                    .appendQueryParameter("ename", entry.getName())
                    .appendQueryParameter("edetails", entry.getDetails())
                    .appendQueryParameter("start_date", entry.getStartDate())
                    .appendQueryParameter("start_time", entry.getStartTime())
                    .appendQueryParameter("evenue", entry.getVenue())
                    .appendQueryParameter("etype", entry.getType())
                    .appendQueryParameter("ecategory", entry.getCategory())
                    .appendQueryParameter("efee", entry.getFee())
                    .appendQueryParameter("posted_by", entry.getPostedBy())
                    .appendQueryParameter("ebarnar", entry.getBanner())
                    .appendQueryParameter("ewebsite", entry.getWebsite())
                    .appendQueryParameter("phone", entry.getPhone())
                    .appendQueryParameter("user_id", Integer.toString(entry.getUserId()))
                    .appendQueryParameter("currency", String.format(Locale.getDefault(),
                            "%s", entry.getCurrencyType()))
                    .appendQueryParameter("district",entry.getDistrict())
                    .appendQueryParameter("end_date",entry.getEndDate())
                    .appendQueryParameter("image_data",entry.getImageData());

            // if the string is for update, add the event id parameter
            if(entry.getEventId() > 0){
                builder.appendQueryParameter("event_id",Integer.toString(entry.getEventId()));
            }

            query = builder.build().getEncodedQuery();
        }else{
            query = null;
        }
        return query;
    }

    /**
     * The action is appended raw, not percent-encoded, so it must contain no spaces, "&" or "=".
     */
    public static final String getEventsPathUri(String action){
        String _path = EVENTS_SERVICE_URL + EVENTS_PATH;
        return _path+ACTION+"="+action;
    }

    /**
     * Produces a form body such as
     * "action=like&event_id=5&user_id=7&event_like_status=1&event_end_date=..." with the status
     * sent as decimal text and the end date percent-encoded.
     */
    public static String getEventLikeParams(int likeStatus,int eventId,
                                            String endDate,int userId){
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter(ACTION,"like")
                .appendQueryParameter("event_id", Integer.toString(eventId))
                .appendQueryParameter("user_id",Integer.toString(userId))
                .appendQueryParameter("event_like_status", Integer.toString(likeStatus))
                .appendQueryParameter("event_end_date",endDate);
        return builder.build().getEncodedQuery();
    }

    /**
     * Get Likes endpoint
     * */

    public static String getLikesEndPoint(String userId){
        String endPoint;

        String _path = LIKES_PATH;
        // The user id is concatenated without encoding; for userId "7" the result ends in
        // "likes_new.php?action=likes&user_id=7".
        endPoint = EVENTS_SERVICE_URL + _path+  "action=likes"+
                "&user_id="+userId;
        return endPoint;
    }

    /**
     * Get endpoint for the events
     * */
    public static String getEventsEndPointSync(String action,int lastId){
        String endPoint;

        String _path = EVENTS_PATH;
        // For action "list" and lastId 42 the result ends in "?action=list&last_id=42"; neither
        // value is encoded.
        endPoint = EVENTS_SERVICE_URL + _path+  "action="+action+
                "&last_id="+lastId;
        return endPoint;
    }



    public static String getEventsEndPoint(String action){
        String endPoint;

        String _path = EVENTS_PATH;
        endPoint = EVENTS_SERVICE_URL + _path+  "action="+action;
        return endPoint;
    }

    /**
     * A non-null postParameters sends a POST with that text as the body; null sends a GET. URL and
     * I/O failures are caught and their message stored as the error message, so the caller always
     * gets a Response and must inspect it.
     */
    public  static Response submitHttpPost(String postParameters, String urlString) {

        //A variable to hold the response from the server.
        // We then extract the relevant data and then create an object which will hold the important data
        String response = null;
        Response data = new Response();
        Log.d(LOG_TAG,"submitHttpPost method called: " + postParameters+" and "+urlString);
        //URL
        HttpURLConnection conn = null;
        // Streams
        try {
         //Create a connection
            URL url = new URL(urlString);
            Log.d(LOG_TAG,"The url is: "+url+" "+postParameters);

             conn = (HttpURLConnection) url.openConnection();

            //If the postParameters have data to send, send it out. Else make a GET request

            if (postParameters != null) {
                //If you are sending data via HTTPURLConnection, and are using HTTP/1.0 or streaming
                // mode is disabled, the content length must be set.
                // If the content length is unknown, use chunked streaming.

                conn.setDoOutput(true);
                // Chunk length 0 selects the default chunk size, so the body can be streamed
                // without setting Content-Length; this must be set before the output stream is
                // requested.
                conn.setChunkedStreamingMode(0);

                //Set the method of the request as POST
                conn.setRequestMethod(POST);

                // Requesting the output stream opens the connection, so the later connect() call
                // has nothing left to do on the POST path.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(postParameters);
                writer.flush();
                // The writer is flushed first because closing the underlying stream does not push
                // characters still held in the BufferedWriter.
                os.close();

            }else{
                //Set the method of the request as GET
                conn.setRequestMethod(GET);

            }

            //Connect

            conn.connect();
            InputStream in;
            //Get the response code
            //If the server returns an error code(400 or more), an exception is thrown in getInputStream. Use getErrorStream() instead.
            int responseCode = conn.getResponseCode();
            // getInputStream throws for status codes of 400 and above, so the error stream is read
            // instead; getErrorStream can return null, which the next step handles.
            if(responseCode < 400){
                in = conn.getInputStream();
            }
            else {
                in = conn.getErrorStream();
            }

            //Read the response
            Scanner scanner = new Scanner(in != null ? in : new ByteArrayInputStream(new byte[0]));
            // The "\A" delimiter matches only the start of input, so next() returns the whole body
            // as a single token.
            scanner.useDelimiter("\\A");

            //Check if you have received a response
            boolean hasInput = scanner.hasNext();

            //We parse the data into a string for parsing later.
            data.setResponseCode(conn.getResponseCode());
            // The body is kept only for status codes below 400. An error response's body is
            // dropped and only its reason phrase stored, so a 404 yields errorMessage "Not Found".
            // A 204 with an empty body also takes the else branch, setting errorMessage while
            // responseCode is 204.
            if(hasInput && conn.getResponseCode() < 400){
                response = scanner.next();
                Log.d(LOG_TAG,"The response is: "+response);
                data.setResponse(response);
                data.setResponseMessage(conn.getResponseMessage());
            }else{
                data.setErrorMessage(conn.getResponseMessage());
                Log.d(LOG_TAG,"There is no response: "+conn.getResponseMessage());
            }


        } catch (MalformedURLException e) {
            data.setErrorMessage(e.getMessage());
            e.printStackTrace();
            Log.d(LOG_TAG,"Malformed URL Error: "+e.toString());
        } catch (IOException e) {
            data.setErrorMessage(e.getMessage());
            e.printStackTrace();
            Log.d(LOG_TAG,"IO Error: "+e.toString());
        }
        finally {
            //Close your connection
            if (conn != null) {
                // Runs on success and failure alike, as long as openConnection returned, so the
                // connection is always released.
                conn.disconnect();
            }

        }

        //return the data
        return data;
    }

    /**
     * A static helper method that converts a date string from the API format (yyyy-MM-dd)
     * to dd-MM-yyyy
     *
     * @param dateString : The date string which will be converted*/
    @SuppressLint("LogNotTimber")
    public static String formatDateFromApiString(String dateString){
        // We convert the data to a string in a format we want to save it in for later use.
        SimpleDateFormat apiDate  = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // Both formatters are created on each call, so no SimpleDateFormat instance is shared
        // between threads.
        SimpleDateFormat simpleFormat = new SimpleDateFormat("dd-MM-yyyy",Locale.getDefault());

        String returnDate;

        try {
            // "2023-07-15" becomes "15-07-2023". Parsing is lenient and ignores trailing text, so
            // "2023-13-01" rolls over to "01-01-2024" and "2023-07-15 10:00" still parses.
            Date date = apiDate.parse(dateString);
            returnDate = simpleFormat.format(date);
        } catch (ParseException e) {
            // Unparseable input gives null, so callers must handle a missing date.
            returnDate = null;
            Log.d(LOG_TAG,"Error parsing date: "+e.toString());
        }
        return returnDate;
    }

    /**
     * Format the date in dd-MM-yyyy(pretty date) to be post in the format
     * the API understands(yyyy-MM-dd)
     * */

    @SuppressLint("LogNotTimber")
    public  static String formatDateToPostString(String dateString){
        SimpleDateFormat formatter  = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

        SimpleDateFormat requiredFormat  = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        String post;
        try {
            // The inverse of formatDateFromApiString: "15-07-2023" becomes "2023-07-15", with the
            // same lenient rollover and null on a parse failure.
            Date date = formatter.parse(dateString);
            post = requiredFormat.format(date);


        } catch (ParseException e) {
            post = null;
            Log.d(LOG_TAG,"Error parsing date: "+e.toString());
        }


        return post;
    }

    /**
     * Splits on single spaces. Text with fewer than two pieces, including "", is returned
     * unchanged. Otherwise the first two words each get a leading space, so "Summer music
     * festival" gives " Summer music".
     */
    public static String getBriefInfo(String text) {
        String[] split = text.split(" ");
        if (split.length < 2) return text;
        String brief = "";
        for (int i = 0; i < 2; i++) {
            brief += " "+split[i];
        }
        return brief;
    }


    public static String postActOnEventQueryParameters(String action, String eventId){
        // The full URL is parsed but only its encoded query is returned. Because the parsed query
        // after "?" is empty, the first parameter gets no leading "&", giving
        // "action=X&event_id=Y".
        Uri postPath = Uri.parse(EVENTS_SERVICE_URL + EVENTS_POST_PATH);
        Uri.Builder builder = postPath.buildUpon();
        builder.appendQueryParameter("action", action)
                .appendQueryParameter("event_id",eventId);
        return builder.build().getEncodedQuery();
    }

    public static final String getCategoryPath(){
        String _path = CATEGORY_PATH;
        // Fixed action getCategories; no other parameters are sent.
        return EVENTS_SERVICE_URL +_path+ACTION+"="+"getCategories";
    }

    public static final String getTypesPath(){
        String _path = TYPES_PATH;
        return EVENTS_SERVICE_URL + _path+ACTION+"="+"getTypes";
    }

    /**
     * Returns the script URL with no parameters, suited to use as the urlString of submitHttpPost
     * with the action in the POST body.
     */
    public static String getCommentsPathUri(){
        return EVENTS_SERVICE_URL+COMMENTS_PATH;
    }

    public static final String getEventLikePathUri(){
        return EVENTS_SERVICE_URL+LIKES_PATH;
    }


    public static final String getEventPostPathUri(){
        return EVENTS_SERVICE_URL+EVENTS_POST_PATH;
    }

    public static final String getUnApprovedEvents(){
        // Produces the events script URL ending in "?action=moderateEvents".
        final String UNAPPROVED = "moderateEvents";
        String _param = "action="+UNAPPROVED;

        return EVENTS_SERVICE_URL+EVENTS_PATH+_param;
    }

    /**
     * Hashes the UTF-8 bytes to a 20-byte SHA-1 digest and renders it as 40 lowercase hex
     * characters; if the algorithm is unavailable the initial empty string is returned.
     */
    public static String hashPassword(String rawPassword){
        String hashedPassword = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.reset();
            messageDigest.update(rawPassword.getBytes(StandardCharsets.UTF_8));
            byte[] byteData = messageDigest.digest();
            hashedPassword = byteToHex(byteData);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return hashedPassword;
    }

    public static String byteToHex(final byte[] hash) {
        Formatter formatter = new Formatter();

        for (byte b : hash) {
            // A negative byte is formatted as its unsigned value, so (byte) -1 becomes "ff" and 10
            // becomes "0a"; an empty array yields "".
            formatter.format("%02x", b);
        }

        String result = formatter.toString();
        formatter.close();
        return result;
    }

    public static String getEventsCommentsParam(String userId,String eventId,
                                                String comment,
                                                String endDate){
        // The comment text is percent-encoded, so spaces, "&" or "=" inside it cannot split into
        // extra form fields.
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter(ACTION,"comment")
                .appendQueryParameter("user_id", userId)
                .appendQueryParameter("event_id",eventId)
                .appendQueryParameter("user_comment",comment)
                .appendQueryParameter("event_end_date", endDate);
        return builder.build().getEncodedQuery();
    }


    public static String getEventPosterAndAdmin(int eId,
                                                int posterId, int adminId){
        Uri postPath = Uri.parse(EVENTS_SERVICE_URL + USERS_PATH);
        Uri.Builder builder = postPath.buildUpon();
        builder.appendQueryParameter("action","get_single_user")
                .appendQueryParameter("poster_id",Integer.toString(posterId))
                .appendQueryParameter("admin_id",Integer.toString(adminId))
                .appendQueryParameter("event_id", Integer.toString(eId));
        // Unlike the other builders, this returns the whole URL including scheme and path; for ids
        // 9, 3 and 1 it ends in "?action=get_single_user&poster_id=3&admin_id=1&event_id=9".
        return builder.build().toString();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // An active connection counts only when the Wi-Fi or the mobile network reports connected;
        // an active network of any other transport returns false.
        if(activeNetwork!=null && activeNetwork.isConnected()){
            NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if(wifiNetwork!=null && wifiNetwork.isConnected()){
                return true;
            }
            NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return mobileNetwork != null && mobileNetwork.isConnected();
        }else{
            return false;
        }
    }

    /**
     * Method to check if the network is really connected on devices with API level 23+
     * */
    @SuppressLint("ObsoleteSdkInt")
    public static boolean isNetworkReallyAvailableAndConnected(Context context) {
        // From API 23 the active network's capabilities are used. VALIDATED means the system has
        // confirmed internet access works, not merely that a link is up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);

            return capabilities != null &&
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } else {
            // Older releases fall back to the transport-based check.
            return isNetworkAvailable(context);
        }
    }


    public static void enableConnectionDialog(Context context){
        // The context must be able to host a window, such as an Activity; "Enable" opens the
        // general settings screen and "Cancel" only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle("No internet connection!")
                .setMessage("Would you like to enable to continue?")
                .setPositiveButton("Enable", (dialog, which) -> {
                    Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                    context.startActivity(settingsIntent);
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

}
