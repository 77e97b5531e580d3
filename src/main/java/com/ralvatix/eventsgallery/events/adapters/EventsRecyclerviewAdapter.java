/*
 * Feeds a RecyclerView of event cards and puts an ad card at every fifth position while the ads
 * cursor has rows. Each card's buttons call back into the hosting context through
 * RecyAdOperations, write a row to the my-list content provider, send a plain-text share intent,
 * or start an ApproveEvent task. ApproveEvent sends a GET request that approves or rejects the
 * event on the server, then shows the reply in a toast. Ad rows read the next cursor row each time
 * they are bound, so the shared cursor position decides which ad appears. The context given to the
 * constructor must implement RecyAdOperations, because the click handlers cast it.
 */
package com.ralvatix.eventsgallery.events.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvatix.eventsgallery.AdsDetailsActivity;
import com.ralvatix.eventsgallery.EventDetailsActivity;
import com.ralvatix.eventsgallery.R;
import com.ralvatix.eventsgallery.data.EventAppContract;
import com.ralvatix.eventsgallery.data.events.models.EventEntry;
import com.ralvatix.eventsgallery.utilities.Utilities;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class EventsRecyclerviewAdapter extends RecyclerView.Adapter<EventsRecyclerviewAdapter.ViewHolder>{

    private String[] mDataset;
    private static final String LOG_TAG = EventsRecyclerviewAdapter.class.getSimpleName();
    /**
     * Status code of the most recent ApproveEvent request. It is written on the background thread
     * and is shared by every task this adapter starts.
     */
    private int mOkay;
    Context mContext;
    RecyAdOperations recyAdOperations;

    public int ad_id;
    private Cursor mAdsCursor;
    /**
     * Number of ad rows found at construction. While it is zero, getItemViewType never returns 1
     * and no ad cards are created or bound.
     */
    private int trackAdsCursorItems = 0;
    /**
     * Set by getItemViewType to the type it last returned.
     */
    int RECY_ADD_VIEW;

    /**
     * Implemented by the hosting context and reached by casting mContext. The like status sent is
     * "1" when an event is added to the list and "2" when it is disliked.
     */
    public interface RecyAdOperations{
        void updateLikeEventStatus(String eventLikeStatus, String eventId, int position, String event_end_date);
        void commentHandler(String eventId, int position);
        void scrollToPosition(int oldPosition);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        private final Context context;
        public int id;
        public TextView tvCardTitle_;
        private TextView tvEventDate_;
        private TextView tvEventId_;
        private TextView tvEventStartTime_;
        private TextView tvEventDetails_;
        private ImageView ivEventBarnar_;
        private PercentRelativeLayout percentPRL_;
        private TextView tvEventVenueOnCard_;
        private TextView tvEventFee_;
        private ImageButton btnMyList_;
        private ImageButton btnShare_;
        private ImageButton ibtnComments_;
        private ImageButton ibtnDislike_;
        private Button btnApprove_;
        private Button btnCancelApproval_;
        private LinearLayout moderationLayout;
        private TextView tvEventLikes_;
        private TextView tvEventDislikes_;
        private TextView tvEvenComments_;
        private ImageView adsImageView;
        public View view;
        private TextView tvAdsTextView;
        private TextView tvAdId;

        /**
         * Picks its widgets by the root view's id: card_view gets the event widgets and
         * ads_card_view_card gets the ad widgets. A root with any other id leaves every widget
         * field null.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            context = itemView.getContext();
            int id = itemView.getId();
            if(id == R.id.card_view){
                this.view = itemView;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the id that onBindViewHolder wrote into tvEventId_. A blank or
                        // non-numeric text throws NumberFormatException here.
                        long event_id = Long.parseLong(tvEventId_.getText().toString().trim());
                        Intent intent = new Intent(context, EventDetailsActivity.class);
                        intent.putExtra("eventId", event_id);
                        context.startActivity(intent);
                    }
                });

                tvEventId_ = itemView.findViewById(R.id.tvEventId);
                tvCardTitle_ = view.findViewById(R.id.card_title);
                tvEventDate_ = view.findViewById(R.id.tvEventDate);
                tvEventStartTime_ = view.findViewById(R.id.tvEventStartTime);
                tvEventDetails_ = view.findViewById(R.id.tvEventDetails);
                ivEventBarnar_ = view.findViewById(R.id.ivEventBarnar);
                percentPRL_ = view.findViewById(R.id.percentPRL);
                tvEventVenueOnCard_ = view.findViewById(R.id.tvEventVenueOnCard);
                tvEventFee_ = view.findViewById(R.id.tvEventFee);
                btnMyList_ = view.findViewById(R.id.ibtnMylist);
                ibtnDislike_ = view.findViewById(R.id.ibtnDislike);
                btnShare_ = view.findViewById(R.id.ibtnShare);
                btnApprove_ = view.findViewById(R.id.btnApproveEvent);
                btnCancelApproval_ = view.findViewById(R.id.btnCancelApproval);
                moderationLayout = view.findViewById(R.id.llModeration);
                ibtnComments_ = view.findViewById(R.id.ibtnComments);
                tvEventLikes_ = view.findViewById(R.id.tvEventLikes);
                tvEventDislikes_ = view.findViewById(R.id.tvEventDislikes);
                tvEvenComments_ = view.findViewById(R.id.tvEvenComments);
            }else if(id == R.id.ads_card_view_card){
                this.view = itemView;
                tvAdsTextView = view.findViewById(R.id.tvAdsCardTitle);
                tvAdId = view.findViewById(R.id.tvAdId);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, AdsDetailsActivity.class);
                        // The ad id comes from column 0 of the ads cursor, set when the ad row was
                        // bound.
                        long id = Long.parseLong(tvAdId.getText().toString().trim());
                        intent.putExtra(context.getString(R.string.adId), id);
                        context.startActivity(intent);
                        Toast.makeText(context, "Ads view clicked", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    private List<EventEntry> mEventEntryList;
    /**
     * The cursor is kept only when it has rows. A null or empty cursor leaves mAdsCursor null and
     * trackAdsCursorItems at 0, which turns ad positions off.
     */
    public EventsRecyclerviewAdapter(List<EventEntry> dataset, Context context, Cursor adsCursor){
        mEventEntryList = dataset;
        mContext = context;
        if(adsCursor != null)
        if(adsCursor.getCount() > 0) {
            mAdsCursor = adsCursor;
            trackAdsCursorItems = adsCursor.getCount();
        }
    }

    @Override
    public EventsRecyclerviewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // The ads-count check means a type of 1 never inflates the ad layout once no ads are
        // tracked. The event layout is used instead.
        if(viewType == 1 && trackAdsCursorItems > 0){
            view  = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ads_card_view, parent, false);
        }else{
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_event_card_view, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final EventsRecyclerviewAdapter.ViewHolder holder, final int position) {
        // Type 0 is RecyclerView's default type, which getItemViewType returns for every event
        // position.
        if(holder.getItemViewType() == 0){
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                    mContext.getString(R.string.preference_file_key),
                    Context.MODE_PRIVATE
            );
            // Defaults to "user" when no role is stored. Only "admin" shows the moderation buttons
            // below.
            String userType = sharedPreferences.getString(mContext.getString(R.string.user_role),"user");
            final EventEntry event = mEventEntryList.get(position);
            final String id = Integer.toString(event.getEventId());
            final String title = event.getName();
            final String date = event.getStartDate();
            final String startTime = event.getStartTime();
            // getBriefInfo needs a non-null string, so event details must never be null.
            final String details = this.getBriefInfo(event.getDetails());
            final String barnar = event.getBanner();
            final String venue = event.getVenue();
            final String fee = event.getFee();
            final String currency = event.getCurrencyType();
            final String status = Integer.toString(event.getStatus());
            final String event_end_date = event.getEndDate();
            holder.ibtnDislike_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((RecyAdOperations) mContext).updateLikeEventStatus("2", id, position, event_end_date);
                    new Utilities().deleteItemFromMyList(mContext, id);
                    // getAdapterPosition is the row's position at click time. It can differ from
                    // the captured bind position if items moved since binding, so scrolling uses
                    // the live value.
                    int old_position = holder.getAdapterPosition();
                    Log.d(LOG_TAG, "The position is: " + position);
                    ((RecyAdOperations) mContext).scrollToPosition(old_position);
                    Log.d(LOG_TAG, "The old position is: " + old_position);
                }
            });

            holder.ibtnComments_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((RecyAdOperations) mContext).commentHandler(id, position);
                }
            });

            holder.btnMyList_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The returned "inserted" or "failed" text is not used, and the toast below
                    // shows whatever the insert did.
                    addToMyEventList(id, title, details, date, startTime, venue, fee, currency, barnar);
                    ((RecyAdOperations) mContext).updateLikeEventStatus("1", id, position, event_end_date);

                    Toast.makeText(mContext, "Event added to your list and id: " + id, Toast.LENGTH_SHORT).show();

                    int old_position = holder.getAdapterPosition();
                    Log.d(LOG_TAG, "Added to List, position is " + position);
                    ((RecyAdOperations) mContext).scrollToPosition(old_position);
                    Log.d(LOG_TAG, "Added to List, old position is " + old_position);

                }
            });

            holder.btnShare_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String APP_DEEP_LINK = "  #GetTheApp https://get-app.example/events";
                    String shareData;
                    // Uses the raw start date, not the formatted one. For example, title "Expo",
                    // venue "Hall A" and date text D become "Expo at Hall A on D" followed by the
                    // link text.
                    shareData = title + " at " + venue + " on " + date + APP_DEEP_LINK;

                    EventShareIntent(shareData);
                }
            });

            // Holders are recycled, so the else branch must hide the moderation row again.
            // Otherwise a card reused from a pending event would keep showing the buttons.
            if(userType.equals("admin") && status.equals("0")){
                holder.moderationLayout.setVisibility(View.VISIBLE);
                holder.btnApprove_.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String action = "approve_event";
                        ApproveEvent approveEvent = new ApproveEvent();
                        // params[0] is the action and params[1] is the event id, matching the
                        // order doInBackground reads them.
                        approveEvent.execute(action, id);
                    }
                });
                holder.btnCancelApproval_.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String action = "disapprove_event";
                        ApproveEvent approveEvent = new ApproveEvent();
                        approveEvent.execute(action, id);
                    }
                });
            }else{
                holder.moderationLayout.setVisibility(View.GONE);
            }

            // The card click listener parses this text back into a long, so it must hold the
            // numeric id.
            holder.tvEventId_.setText(id);

//        SPAN TITLE TEXTVIEW ON CARD
            if(!title.equals("null"))
                holder.tvCardTitle_.setText(title);
            else
                holder.tvCardTitle_.setText("");

//        START DATE SPANNING
            if(!date.equals("null"))
                holder.tvEventDate_.setText(formatEventDate(date));
            else
                holder.tvEventDate_.setText("");

//        START TIME SPANNING
            if(!startTime.equals("null"))
                holder.tvEventStartTime_.setText(startTime);
            else
                holder.tvEventStartTime_.setText("");

//        DETAILS SPANNING
            if(!details.equals("null"))
                holder.tvEventDetails_.setText(getBriefInfo(details));
            else
                holder.tvEventDetails_.setText("");

//        PROCESS BARNAR
            if(!barnar.equals("null") && !barnar.isEmpty()){
                String image = "https://events-host.example/events/files/images/" + barnar;
                holder.percentPRL_.setVisibility(View.VISIBLE);
                // Both views are made visible again because a recycled holder may have had them
                // hidden by the else branch.
                holder.ivEventBarnar_.setVisibility(View.VISIBLE);

                // The placeholder shows until the image loads. fit() scales the image to the
                // ImageView's measured size.
                Picasso.get().load(image)
                        .placeholder(R.drawable.events_gallery_image)
                        .fit()
                        .into(holder.ivEventBarnar_);

            }else{
                holder.percentPRL_.setVisibility(View.GONE);
                holder.ivEventBarnar_.setVisibility(View.GONE);
            }

//        PROCESS VENUE
            if(!venue.equals("null"))
                holder.tvEventVenueOnCard_.setText(venue);
            else
                holder.tvEventVenueOnCard_.setText("");

//        FEE
            if(!fee.equals("null")){
                // For example, fee "500" with currency "USD" shows "500 USD". The currency is not
                // checked for "null".
                String complete_fee = fee + " " + currency;
                holder.tvEventFee_.setText(complete_fee);
            }else{
                holder.tvEventFee_.setText("");
            }

        }else if(holder.getItemViewType() == 1 && trackAdsCursorItems > 0) {

            try{
                // Advance to the next ad, wrapping back to the first one when none is left
                if(mAdsCursor != null && !mAdsCursor.isAfterLast() && mAdsCursor.moveToNext()){
                    // Column 1 holds the ad text and column 0 holds the id that the ad click
                    // handler parses.
                    holder.tvAdsTextView.setText(mAdsCursor.getString(1));
                    holder.tvAdId.setText(mAdsCursor.getString(0));
                }
                else if(mAdsCursor != null && mAdsCursor.moveToFirst()){
                    mAdsCursor.moveToFirst();
                    holder.tvAdsTextView.setText(mAdsCursor.getString(1));
                    holder.tvAdId.setText(mAdsCursor.getString(0));
                    Log.d(LOG_TAG, "Moved ads cursor to first");
                }
            }catch(CursorIndexOutOfBoundsException coie){
                Log.d(LOG_TAG, "There is a problem with ads cursor: " + coie.toString());
            }

        }
    }

    @Override
    public int getItemCount() {
        // The count is the number of events only. Ad rows take positions inside this range.
        if(mEventEntryList != null)
            return mEventEntryList.size();
        else return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // While there are ads, every fifth position after the first (5, 10, 15, …) reports view
        // type 1, and the result is also stored in RECY_ADD_VIEW. onBindViewHolder branches on
        // the type of the holder it is given.
        if(trackAdsCursorItems > 0 && position != 0 && position % 5 == 0){
            RECY_ADD_VIEW = 1;
            return 1;
        }
        RECY_ADD_VIEW = 0;
        return super.getItemViewType(position);

    }

    /**
     * Splits on single spaces, so runs of spaces produce empty tokens that count as words. Under
     * 20 tokens, the text comes back unchanged. With 20 or more, the first 20 tokens are joined,
     * each preceded by a space, so the result starts with a space and ends with "...". For
     * example, a 25-word text becomes " w1 w2 … w20...".
     */
    private String getBriefInfo(String details){
        String[] dets = details.split(" ");
        int limit = 20;
        if(dets.length < limit){
            return details;
        }else {
            String new_details = "";
            for(int x = 0; x < limit; x++){
                new_details = new_details + " " + dets[x];
            }
            return new_details + "...";
        }
    }

    /**
     * Builds one ContentValues row with like_status "1" and sends it through bulkInsert to the
     * my-list content URI. It returns "inserted" when the provider reports at least one row,
     * otherwise "failed".
     */
    private String addToMyEventList(String id, String title, String details, String date, String startTime, String venue, String fee, String currency, String barnar){
//        ADD FAVOURITE TO DATABASE
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", id);
        contentValues.put("ename", title);
        contentValues.put("edetails", details);
        contentValues.put("start_date", date);
        contentValues.put("start_time", startTime);
        contentValues.put("evenue", venue);
        contentValues.put("efee", fee);
        contentValues.put("curreny_type", currency);
        contentValues.put("ebarnar", barnar);
        contentValues.put("like_status", "1");
        // The key names must match the my-list table columns that the provider expects.
        Vector<ContentValues> mContentValues = new Vector<ContentValues>(1);
        mContentValues.add(contentValues);

        if(mContentValues.size() > 0){
            ContentValues[] cVArray = new ContentValues[mContentValues.size()];
            mContentValues.toArray(cVArray);

            int results =mContext.getContentResolver().bulkInsert(EventAppContract.EventzMyListEntry.CONTENT_URI, cVArray);

            if(results>= 1){
                return "inserted";

            }else{
                return "failed";
            }
        }else {
            return "failed";
        }
    }

    /**
     * Starts ACTION_SEND directly rather than through a chooser, so the system picks how to handle
     * it.
     */
    private void EventShareIntent(String shareData){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareData);
        sendIntent.setType("text/plain");
        mContext.startActivity(sendIntent);
    }

    /**
     * Turns text in yyyy-MM-dd form into "E, dd-MM-yyyy" form, for example a day-name
     * abbreviation, a comma, and day-month-year. It returns null for null input or unparseable
     * text.
     */
    private String formatEventDate(String date){
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // With leniency off, out-of-range fields such as month 13 raise ParseException instead of
        // rolling into the next year.
        mDateFormat.setLenient(false);
        if(date == null){return null;}

        try{
            Date dateToParse = mDateFormat.parse(date);
            Log.d("Kalenda ", "Enaku after parse " + dateToParse.toString());

            TimeZone.getTimeZone("Africa/Kampala");
            Calendar eventCalendar = Calendar.getInstance();
            Log.d("Kalenda", eventCalendar.getTime().toString());
            eventCalendar.setTime(dateToParse);
            Date startDateConv = eventCalendar.getTime();

            // The English locale fixes the day-name abbreviation regardless of device language.
            // Parsing above uses the device locale.
            String startDateLine = new SimpleDateFormat("E, dd-MM-yyyy", Locale.ENGLISH).format(startDateConv);
            Log.d("Enaku after change", startDateLine);
            return startDateLine;

        }catch (ParseException e){
            Log.d(LOG_TAG, "Date problem is: " + e.getMessage());
            return null;
        }


    }

    /**
     * Runs the approve or disapprove request off the main thread. Its String result is the message
     * toasted in onPostExecute.
     */
    private class ApproveEvent extends AsyncTask<String, Void, String>{
        @Override
        protected String doInBackground(String... params) {
            BufferedReader mBufferedReader = null;
            String resultsJson = null;
            HttpURLConnection mHttpURLConnection = null;

            try{
                Log.v(LOG_TAG, "Now in the try catch of the onPerform Sync");

                // appendQueryParameter encodes the action and id values, giving the request as
                // script?action=…&event_id=….
                final String BASE_URL = mContext.getString(R.string.default_url) + "post_event_new.php?";
                final String ACTION = "action";
                final String EVENT_ID_PARAM = "event_id";

                Uri url_builder = Uri.parse(BASE_URL).buildUpon()
                        .appendQueryParameter(ACTION, params[0])
                        .appendQueryParameter(EVENT_ID_PARAM, params[1]).build();

                URL url = new URL(url_builder.toString());
                mHttpURLConnection = (HttpURLConnection) url.openConnection();
                mHttpURLConnection.setRequestMethod("GET");
                // Bounds connection setup at 15 seconds. A timeout arrives as
                // SocketTimeoutException and yields null.
                mHttpURLConnection.setConnectTimeout(15000);
                mHttpURLConnection.connect();
                // Stored on the adapter field so the status check below can read it after the body
                // is consumed.
                mOkay = mHttpURLConnection.getResponseCode();

                InputStream inputStream = mHttpURLConnection.getInputStream();
                StringBuffer stringBuffer = new StringBuffer();

                mBufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while((line = mBufferedReader.readLine()) != null){
                    // Each line gets a trailing newline, so resultsJson ends with "\n" whenever
                    // the body is not empty.
                    stringBuffer.append(line + "\n");
                }

                resultsJson = stringBuffer.toString();

                // Only a 200 status passes the body to JSON parsing. Other paths fall through to
                // the final return null.
                if(mOkay  == HttpURLConnection.HTTP_OK && !resultsJson.equals("There are no such events!g")){
                    return getEventsDataFromJson(resultsJson);
                }

            } catch ( SocketTimeoutException ste) {
                // Timeout, I/O failure and a missing 200 status all return null, and onPostExecute
                // passes that to the toast.
                return null;
            }
            catch (IOException e) {
                return null;
            }
            catch ( JSONException jsone){
                jsone.printStackTrace();
                // A body that is not the expected JSON is shown as the server sent it
                return resultsJson.trim();
            }
            finally {
                // The finally block runs on every return path, including the returns inside the
                // catch blocks, so the connection is released and the reader closed.
                if(mHttpURLConnection != null){
                    mHttpURLConnection.disconnect();
                }
                if( mBufferedReader != null){
                    try{
                        mBufferedReader.close();
                    }catch(final IOException e){
                        Log.e(LOG_TAG, "Error closing stream", e);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String message) {
            // Runs on the main thread after doInBackground, using the adapter's context for the
            // toast.
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }

        /**
         * Returns the error_msg field whatever value success holds. getString throws JSONException
         * when either key is missing, and doInBackground then returns the trimmed raw body
         * instead.
         */
        private String getEventsDataFromJson(String resultsJson) throws JSONException{
            String success;
            String msg;

            JSONObject result = new JSONObject(resultsJson);
            success = result.getString("success");
            msg = result.getString("error_msg");

            if( success.equals("1")){
                return  msg;

            }else if( success.equals("0")){
                return  msg;
            }

            return  msg;

        }

    }
}
