/*
 * Binds a list of events with like counts to card views in a RecyclerView. onCreateViewHolder
 * inflates a card, and the ViewHolder looks up its views once and opens the details screen when
 * the card is tapped. onBindViewHolder fills each field from the list entry and wires the card's
 * buttons. Like and dislike taps go to the hosting context, which must implement
 * EventUserActionHandler, while approve and disapprove taps go to the events repository.
 * updateAdapterEvents swaps in a new list and redraws every card, and helpers shorten the details
 * text, reformat the start date, insert an event through a content resolver and send text to other
 * apps.
 */
package com.ralvatix.eventsgallery.events.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvatix.eventsgallery.EventDetailsActivity;
import com.ralvatix.eventsgallery.R;
import com.ralvatix.eventsgallery.data.EventAppContract;
import com.ralvatix.eventsgallery.data.events.models.EventEntryWithLikes;
import com.ralvatix.eventsgallery.data.events.repository.EventsRepository;
import com.ralvatix.eventsgallery.utilities.events.EventsInjectorUtil;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

public class EventsRecyclerviewAdapterNew extends RecyclerView.Adapter<EventsRecyclerviewAdapterNew.ViewHolder> {

    Context mContext;
    /**
     * Backing list, which may be null, in which case getItemCount reports zero;
     * updateAdapterEvents replaces the reference as a whole.
     */
    private List<EventEntryWithLikes> mEventEntryList;
    EventUserActionHandler mEventUserActionHandler;

    private static final String LOG_TAG = EventsRecyclerviewAdapterNew.class.getSimpleName();
    private int mOkay;

    int RECY_ADD_VIEW;

    public int ad_id;
    private int trackAdsCursorItems = 0;

    /**
     * Receives the user's actions on an event card (like/dislike and comments)
     */
    public interface EventUserActionHandler {
        /**
         * likeStatus is 1 for a like and 2 for a dislike, as sent by the card's buttons; position
         * is the adapter position captured when the card was bound.
         */
        void updateLikeEventStatus(int likeStatus, int event_id, int position, String endDate);
        void commentHandler(String event_id, int position);
    }

    public EventsRecyclerviewAdapterNew(List<EventEntryWithLikes> eventEntryList,
                                        Context context, Cursor adsCursor){
        this.mEventEntryList = eventEntryList;
        this.mContext = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder  {
        private final Context context;
        public View view;

        private TextView tvEventId_, tvCardTitle_, tvEventDate_, tvEventStartTime_, tvEventDetails_,
                tvEventVenueOnCard_,tvEventFee_,tvEventLikes_,tvEventDislikes_,tvEvenComments_;
        private ImageView ivEventBarnar_;

        private TextView tvAdsTextView,tvAdId;//ads textviews
        private ImageView adsImageView;// ads ImageViews


        public int id;

        private PercentRelativeLayout percentPRL_;

        private LinearLayout moderationLayout;
        private Button btnApprove_, btnCancelApproval_;

        private ImageButton btnMyList_;
        private ImageButton ibtnDislike_, ibtnComments_;


        public ViewHolder(View view) {
            super(view);

            // Get the context, assigns view and set a onClick listener for the view
            context = view.getContext();
            this.view = view;
            // The listener reads tvEventId_ only when the card is tapped, after the lookups below
            // have assigned it and onBindViewHolder has written the numeric id, so registering it
            // before the lookups works.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long eventId = Long.parseLong(tvEventId_.getText().toString().trim());//Get the eventId from the tvEventId_(tag)
                    //create intent to start the DetailActivity
                    Intent clickViewDetailsIntent = new Intent(context,EventDetailsActivity.class);
                    clickViewDetailsIntent.putExtra("eventId",eventId);
                    context.startActivity(clickViewDetailsIntent);
                }
            });

            //Find the layout views from the card layout
            tvEventId_ = view.findViewById(R.id.tvEventId);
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
            btnApprove_ = view.findViewById(R.id.btnApproveEvent);
            btnCancelApproval_ = view.findViewById(R.id.btnCancelApproval);
            moderationLayout = view.findViewById(R.id.llModeration);
            ibtnComments_ = view.findViewById(R.id.ibtnComments);
            tvEventLikes_ = view.findViewById(R.id.tvEventLikes);
            tvEventDislikes_ = view.findViewById(R.id.tvEventDislikes);
            tvEvenComments_ = view.findViewById(R.id.tvEvenComments);


        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the card itself; the parent is still
        // passed so the layout's root layout parameters take effect.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_event_card_view, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final EventEntryWithLikes eventEntry = mEventEntryList.get(position);

        final String eventId = Integer.toString(eventEntry.getEventId());
        final String name = eventEntry.getName();
        final String startDate = eventEntry.getStartDate();
        final String startTime = eventEntry.getStartTime();
        final String details = eventEntry.getDetails();
        final String venue = eventEntry.getVenue();
        final String price = eventEntry.getFee();
        final String currencyType = eventEntry.getCurrencyType();
        final String status = Integer.toString(eventEntry.getStatus());
        final String endDate = eventEntry.getEndDate();

        final String likes = Integer.toString(eventEntry.getLikes());
        final String dislikes = Integer.toString(eventEntry.getDisLikes());
        final String comments = Integer.toString(eventEntry.getComments());

        // Every bind replaces the listeners, so a recycled holder reports the event it now shows.
        // The cast requires the context given to the constructor to implement
        // EventUserActionHandler, otherwise the tap throws ClassCastException; dislike sends 2.
        holder.ibtnDislike_.setOnClickListener((View v) -> {

            ((EventUserActionHandler) mContext).updateLikeEventStatus(2,eventEntry.getEventId(),position,eventEntry.getEndDate());
        });

        // The my-list button sends 1, a like, for the same event, with the position captured at
        // this bind.
        holder.btnMyList_.setOnClickListener((View v) -> {

            ((EventUserActionHandler) mContext).updateLikeEventStatus(1,eventEntry.getEventId(),position,eventEntry.getEndDate());
        });

        //Click the Comment button to launch the Event Details activity where the comments are shown
        holder.ibtnComments_.setOnClickListener((View view) -> {

            Intent clickViewDetailsIntent = new Intent(mContext,EventDetailsActivity.class);
            // The id is cast to long so this extra has the same type as the one the whole-card
            // click puts under "eventId".
            clickViewDetailsIntent.putExtra("eventId",(long) eventEntry.getEventId() );
            mContext.startActivity(clickViewDetailsIntent);

        });

        // An admin approves or cancels an unapproved event from its card, on the server and in the
        // local copy, so the moderation list drops an approved event.
        boolean moderate = status.equals("0") && mContext.getSharedPreferences(mContext.getString(
                R.string.preference_file_key), Context.MODE_PRIVATE).getString(mContext.getString(R.string.user_role), "user").equals("admin");
        // GONE rather than INVISIBLE, so cards without moderation take no space for the buttons;
        // it is set on every bind because holders are recycled.
        holder.moderationLayout.setVisibility(moderate ? View.VISIBLE : View.GONE);
        EventsRepository repository = EventsInjectorUtil.provideEventsRepository(mContext);
        holder.btnApprove_.setOnClickListener((View v) -> {
            repository.actOnEvent("approve_event", eventId);
            // The in-memory entry is changed before it is written, so the stored copy carries
            // status 1.
            eventEntry.setStatus(1);
            repository.updateLocalEventCopy(eventEntry);
        });
        // Disapproval only calls the server; the entry's local status and stored copy stay as they
        // were.
        holder.btnCancelApproval_.setOnClickListener((View v) -> repository.actOnEvent("disapprove_event", eventId));

        //Set values on the viewHolder
        holder.tvEventId_.setText(eventId);

        // Missing values come through as the literal text "null", so a null field would throw
        // here. A missing value empties its field, which a recycled holder may have filled before.
        if (!name.equals("null")){
            holder.tvCardTitle_.setText(name);
        } else {
            holder.tvCardTitle_.setText("");
        }

        if (!startDate.equals("null")){

            // formatEventDate turns yyyy-MM-dd text into dd-MM-yyyy and returns null when the text
            // doesn't parse.
            holder.tvEventDate_.setText(formatEventDate(startDate));
        } else {
            holder.tvEventDate_.setText("");
        }

        if (!startTime.equals("null")){
            holder.tvEventStartTime_.setText(startTime);
        } else {
            holder.tvEventStartTime_.setText("");
        }

        if (!details.equals("null")) {
            // Long details are cut to their first 20 words plus an ellipsis by getBriefInfo.
            holder.tvEventDetails_.setText(getBriefInfo(details));
        } else {
            holder.tvEventDetails_.setText("");
        }

        // The banner must be neither "null" nor empty before the URL is built. Otherwise the image
        // area is hidden, as a recycled holder may have shown another event's banner.
        holder.percentPRL_.setVisibility(View.GONE);
        holder.ivEventBarnar_.setVisibility(View.GONE);
        // getBanner is dereferenced without a null check, so the entry must always carry a banner
        // string, even if it is "null" or empty.
        if (!eventEntry.getBanner().equals("null")){
            if (!eventEntry.getBanner().isEmpty()){
                String bannerImageUrl = "https://events-gallery.example/events/files/images/"+eventEntry.getBanner();

                holder.percentPRL_.setVisibility(View.VISIBLE);
                holder.ivEventBarnar_.setVisibility(View.VISIBLE);

                // fit() waits until the view is measured and scales the image to its size; into()
                // on a recycled view replaces any load still pending for it.
                Picasso.get().load(bannerImageUrl) // load the new image
                        .placeholder(R.drawable.events_gallery_image) // optional placeholder image
                        .fit()
                        .into(holder.ivEventBarnar_);

            }
        }

        if (!venue.equals("null")){
            holder.tvEventVenueOnCard_.setText(venue);
        } else {
            holder.tvEventVenueOnCard_.setText("");
        }

        if (!price.equals("null")){
            // For example, a fee of 5000 with currency EUR shows as "5000 EUR"; the currency text
            // is appended as it stands.
            String price_ = price + " " + currencyType;
            holder.tvEventFee_.setText(price_);
        } else {
            holder.tvEventFee_.setText("");
        }

        //Set values for likes and comments
        holder.tvEventLikes_.setText(likes);
        holder.tvEventDislikes_.setText(dislikes);
        holder.tvEvenComments_.setText(comments);

        //User action on the event. Like (1) or dislike (2)
        int eventLikedStatus = eventEntry.getUserLike();
        // Tints are cleared first, so a recycled holder keeps no colour from another event.
        holder.btnMyList_.clearColorFilter();
        holder.ibtnDislike_.clearColorFilter();
        // A status of 1 tints the my-list button, 2 tints the dislike button, and any other value
        // leaves both untinted.
        if (eventLikedStatus == 1){
            Log.d(LOG_TAG,"the event like is: "+ eventLikedStatus);

            holder.btnMyList_.setColorFilter(ContextCompat.getColor(mContext, R.color.likesColor));
        } else if (eventLikedStatus == 2){
            Log.d(LOG_TAG,"the event like is: "+ eventLikedStatus);

            holder.ibtnDislike_.setColorFilter(ContextCompat.getColor(mContext, R.color.likesColor));//Tint the dislike icon
        } else {

            Log.d(LOG_TAG,"the event like is: "+ eventLikedStatus);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be set up before any events arrive.
        return mEventEntryList!= null ?mEventEntryList.size(): 0;
    }

    public void updateAdapterEvents(List<EventEntryWithLikes> eventEntries){
        this.mEventEntryList = eventEntries;
        // notifyDataSetChanged rebinds every visible card, since no per-item changes are worked
        // out.
        notifyDataSetChanged();

    }

    /**
     * Generate the initial 20 words from the Event details
     * */
    private String getBriefInfo(String details) {

        // Words are split on single spaces, so repeated spaces yield empty tokens that count
        // toward the 20. Example: 25 words give the first 20, each preceded by a space, then
        // "..."; 19 words come back unchanged, while exactly 20 still gain the ellipsis.
        String brief = "";
        String[] detailsSplit = details.split(" ");

        if (detailsSplit.length < 20){
            return details;
        } else {

            for (int j=0;j<20;j++){
                brief += " "+detailsSplit[j];
            }
            return brief+"...";
        }
    }

    /**
     * Adds a new event to my events list user's list. Add it to database
     */
    private String addToMyEventList(String eventId,String eventName,String details,
                                     String startDate,String startTime,String venue,String price,
                                     String currenyType,String barnar) {

        int status;

        // Columns for the table
        ContentValues myEventValues = new ContentValues();
        // The row is keyed by the event id under "_id", and like_status is fixed at "1" for every
        // event added this way.
        myEventValues.put("_id",eventId);
        myEventValues.put("ename",eventName);
        myEventValues.put("edetails",details);
        myEventValues.put("start_date",startDate);
        myEventValues.put("start_time",startTime);
        myEventValues.put("evenue",venue);
        myEventValues.put("efee",price);
        myEventValues.put("curreny_type",currenyType);
        myEventValues.put("ebarnar",barnar);
        myEventValues.put("like_status","1");

        Vector<ContentValues> cVVector = new Vector<ContentValues>(1);
        cVVector.add(myEventValues);

        if(cVVector.size() > 0) {

            ContentValues[] cvArray = new ContentValues[cVVector.size()];
            cVVector.toArray(cvArray);

            // bulkInsert our ContentValues array
            status = mContext.getContentResolver().bulkInsert(EventAppContract.EventzMyListEntry.CONTENT_URI,
                    cvArray);

            // bulkInsert returns the number of rows inserted, so one or more means the single row
            // went in.
            if(status >= 1){
                return "inserted";
            } else {
                return "failed";
            }
        }else {
            return "failed";
        }
    }

    private void EventShareIntent(String detailsToShare) {

        // An implicit ACTION_SEND intent of type text/plain, which any app that handles that type
        // may receive.
        Intent sendIntent = new Intent();

        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, detailsToShare);
        sendIntent.setType("text/plain");

        mContext.startActivity(sendIntent);

    }

    private String formatEventDate(String stringDate){

        // "MM" is the month; lowercase "mm" would be minutes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over, and the ParseException is caught so null is returned. parse reads only a leading
        // match, so text after the date is ignored.
        sdf.setLenient(false);
        Date date = null;
        // A null input returns null before any parsing is tried.
        if (stringDate == null )
        {
            return null;
        }
        try {
            date =sdf.parse(stringDate);
            TimeZone gmtTime = TimeZone.getTimeZone("Africa/Kampala");
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            Date currentTimeZone = cal.getTime();
            // Locale.ENGLISH keeps the output digits ASCII whatever the device locale is.
            return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(currentTimeZone);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;

        }


}
