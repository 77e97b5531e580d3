package com.ralvatix.eventsgallery;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvatix.eventsgallery.data.events.models.EventCommentEntry;
import com.ralvatix.eventsgallery.data.events.models.EventEntry;
import com.ralvatix.eventsgallery.events.viewmodels.EventDetailsViewModel;
import com.ralvatix.eventsgallery.utilities.Utilities;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailsActivity extends AppCompatActivity implements
        ConfirmDialogue.ConfirmEventDialogeListener{

    @Override
    public void onPostiveDialogueClicked(DialogFragment dialog) {
        // id_ was captured when the delete button was pressed, so the request uses the event that
        // was open when the dialog appeared.
        mEventDetailsViewModel.actOnEvent("delete_event", id_);
        Toast.makeText(getApplicationContext(), "Delete event with id " + id_,
                Toast.LENGTH_SHORT).show();

        /* If a valid event is open, delete its local copy */
        final int mId_ = mId;
        // mId is 0 until an event has loaded, so a confirmation given before that deletes nothing
        // locally and keeps the screen open, although the server request above is still sent with
        // id_.
        if (mId_ > 0){
            mEventDetailsViewModel.deleteLocalEvent(mId_);
            finish();
        }

    }
    @Override
    public void onNegativeDialogueClicked(DialogFragment dialog) {
    }

    /**
     * Additional Information regarding Events
     *
     */
    public static final String EVENT_ID = "eventId";
    /*
     * This number will uniquely identify the details loader and can be changed as per best suits
     * the application. However, note that any and ALL loaders must have a unique ID
     * */
    private static final int EVENTS_DETAILS_LOADER = 2;
    /*
     * This number will uniquely identify the comments loader and can be changed as per best suits
     * the application. However, note that any and ALL loaders must have a unique ID
     * */
    private static final int EVENT_COMMENTS_LOADER = 3;
    FloatingActionButton fab;
    EventEntry mEventEntry;
    TextView phoneTextView, tvWebsite, tvUserId;
    LinearLayout event_commentLinearLayout;
    RecyclerView commentRecyclerView;
    TextInputLayout mCommentTIL;
    ProgressBar mDetailsProgressBar;
    int mId;
    int eventId;
    String signed_in, user_id;
    String user_comment;
    EventDetailsViewModel mEventDetailsViewModel;
    private int mOkay;
    private Parcelable mRecyclerViewState;
    /*
     * This tag is used for logging and debugging using the Android log
     * */
    final static String LOG_TAG = EventDetailsActivity.class.getSimpleName();
    public static final String EVENT_SHARE_HASHTAG = " #GetTheApp https://getapp.example/events";
    private String mEventDetails2Share;

    int width;

    Utilities utilities = new Utilities();

    /* Id of the event pending deletion */
    private String id_;

    String event_end_date;
    String imageUrl_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);

        /* Set the toolbar to be transperent */
        final Toolbar mToolbar;
        mToolbar = findViewById(R.id.pollsToolbar);
        // The toolbar is made transparent before it becomes the action bar, so the banner image
        // can show behind it.
        mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        setSupportActionBar(mToolbar);
        /* Toolbar manipulation ends here */

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;

        mDetailsProgressBar = findViewById(R.id.detailsProgressBar);
        // The progress bar is hidden at start and shown only while an approval is pending.
        mDetailsProgressBar.setVisibility(View.GONE);

        mCommentTIL = findViewById(R.id.tilUserComment);
        phoneTextView = findViewById(R.id.tvEventPhone);
        tvWebsite = findViewById(R.id.tvEventWebsite);

        // The end icon of the comment box sends the comment, so there is no separate send button.
        mCommentTIL.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment();
            }
        });

        /* Get the preferences */
        SharedPreferences preferences =
                getApplicationContext().getSharedPreferences(
                        getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        signed_in = preferences.getString(getString(R.string.login_status), "no");
        // An empty stored id is mapped to "0" as well as a missing one, so Integer.parseInt in
        // populateUI always gets a digit string from this path.
        user_id = !preferences.getString(getString(R.string.user_id), "0").isEmpty() ?
                preferences.getString(getString(R.string.user_id), "0") : "0";
        String role = preferences.getString(getString(R.string.user_role), "user");

        /* Listener to the event's FAB */
        fab = findViewById(R.id.fabs);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEventEditor();
            }
        });

        // The edit button is shown only to signed-in admins here; populateUI can also show it to
        // the poster of the event.
        if (signed_in.equals("yes") && role.equals("admin")) {
            /* Make the FAB visible */
            fab.setVisibility(View.VISIBLE);
        }

        /* Manage comments layouts */
        event_commentLinearLayout = findViewById(R.id.event_comment);
        // Admins get the poster id and moderation row plus the comment box; other signed-in users
        // only get the comment box; signed-out users get neither.
        if (signed_in.equals("yes") && role.equals("admin")) {
            /* Show the moderation controls */
            findViewById(R.id.tvUserId).setVisibility(View.VISIBLE);
            LinearLayout llModeration = findViewById(R.id.llModeratione);
            llModeration.setVisibility(View.VISIBLE);
            event_commentLinearLayout.setVisibility(View.VISIBLE);

        } else if (signed_in.equals("yes")) {
            event_commentLinearLayout.setVisibility(View.VISIBLE);

        }

        /*
         * Most of the time the event id will be in the Extras of the incoming intent.
         *
         * */
        Intent intentThatStartedThisActivity = getIntent();
        // After a rotation or process restore the id comes from the saved bundle, so neither the
        // intent nor preferences is read again.
        if (savedInstanceState != null) {
            /* As this ID is vital and can be accessed after orientation change */
            eventId = savedInstanceState.getInt(EVENT_ID);
        } else {
            if (intentThatStartedThisActivity.hasExtra(EVENT_ID)) {
                // The extra is read as a long and narrowed to int, so the sender must put it as a
                // long; an int extra under the same key would not be found and would yield 0.
                eventId = (int) intentThatStartedThisActivity.getLongExtra(EVENT_ID, 0L);

                // The id is kept in preferences so that a later launch without the extra (for
                // example returning from a child screen through the up button) can reopen the same
                // event.
                preferences.edit().putInt("event_id", eventId).apply();
                Log.d(LOG_TAG, "Saved the event id, after starting the activity 4 the first time: " + eventId);
            } else {
                // Without a saved state or an extra, the last id stored in preferences is used,
                // and 0 when none was ever stored.
                eventId = preferences.getInt("event_id", 0);
                Log.d(LOG_TAG, "Got the event id " + eventId + " from shared pref");
            }


        }
        /* Get a reference to the view model */
        mEventDetailsViewModel = new ViewModelProvider(this).get(EventDetailsViewModel.class);

        /* Show the back button */
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The entry and mId are only replaced when a row exists; until then mId stays 0, which the
        // moderation and delete paths treat as no valid event.
        mEventDetailsViewModel.selectEventById(eventId).observe(this, eventEntry -> {
            if (eventEntry != null) {
                mEventEntry = eventEntry;
                mId = eventEntry.getEventId();
                populateUI(eventEntry);

            }
        });

        /* Load the comments for this event */
        mEventDetailsViewModel.getEventComments(eventId);

        /* Now display them... */
        /* First get the recycler view */
        commentRecyclerView = findViewById(R.id.comment_recycler_view);
        /* Create a new layout manager */
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(EventDetailsActivity.this));
        /* Show the comments and restore the saved scroll state */
        mEventDetailsViewModel.selectEventComment(eventId)
                .observe(this, commentsList -> {
                    // A null or empty list hides the list instead of binding an empty adapter; a
                    // non-empty list means a comment round trip finished, so the input box is
                    // cleared here.
                    if (commentsList != null && !commentsList.isEmpty()) {
                        /* Create an adapter with these comment list */
                        EventCommentsAdapter mCommentsAdapter = new EventCommentsAdapter(commentsList);
                        commentRecyclerView.setAdapter(mCommentsAdapter);
                        commentRecyclerView.setVisibility(View.VISIBLE);
                        // Clearing happens whenever any non-empty list arrives, including the
                        // first load, so text typed before the comments load is wiped.
                        mCommentTIL.getEditText().setText("");
                        try {
                            // The scroll position captured in postComment is reapplied after the
                            // new adapter replaces the old one, so the list does not jump to the
                            // top after posting.
                            if (mRecyclerViewState != null) {
                                commentRecyclerView.getLayoutManager().onRestoreInstanceState(mRecyclerViewState);
                            }
                        } catch (NullPointerException e) {
                            Log.d(LOG_TAG, e.toString());
                        }
                    }
                    else {
                        commentRecyclerView.setVisibility(View.GONE);
                    }
                });


    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        /*
         * Use AppCompatActivity's method getMenuInflater to get a handle on the menu inflater */
        MenuInflater inflater = getMenuInflater();
        /* Use the inflater's inflate method to inflate our menu layout to this menu */
        inflater.inflate(R.menu.event_details_menu, menu);
        /* Return true so that the menu is displayed in the Toolbar */
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the share item is handled here; the up button and other items go to the default
        // handling.
        if (id == R.id.action_share) {
            startActivity(EventShareIntent());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        /* Save the current event id */
        outState.putInt(EVENT_ID, eventId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds a share intent carrying the event details as text
     */
    private Intent EventShareIntent() {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // FLAG_ACTIVITY_NEW_DOCUMENT opens the share target in its own task instead of inside this
        // app's task.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString2Share());
        return Intent.createChooser(shareIntent, null);

    }

    /**
     * it retuns a string representation of the event
     * @return
     */
    private String getString2Share(){
        // The share text is read from the views shown on screen, so it matches only what
        // populateUI has already filled in.
        String shareString = "Events Gallery Uganda - What * Where * When \n KNOW ALL UPCOMING EVENTS FROM HERE \n Click to install and sign up. \n Just In:" +
                ((TextView) findViewById(R.id.card_title)).getText().toString() +
                " at " + ((TextView) findViewById(R.id.tvEventVenue)).getText() +
                " on " + ((TextView) findViewById(R.id.tvEventDate)).getText() + ", "
                + ((TextView) findViewById(R.id.tvEventStartTime)).getText()
                ;
        // Only the fixed header is logged, not the event details.
        Log.d(LOG_TAG, "Events Gallery Uganda - What * Where * When \n KNOW ALL UPCOMING EVENTS FROM HERE \n Click to install and sign up. \n Just In:");
        shareString += EVENT_SHARE_HASHTAG;
        return shareString;
    }

    private void startEventEditor() {
        Intent startEventEditor = new Intent(this, EventPostActivity.class);
        startEventEditor.putExtra("id", eventId);
        startActivity(startEventEditor);
    }

    private String formatEventDate(String event_start_date) {
        /* Create a sampdate formatt to act on the date */
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-mm-dd", Locale.ENGLISH);
                        /* Print the text to format */
        Log.d(LOG_TAG, "Date to format is: " + event_start_date);
                        /* Strict parsing of dates */
        dateFormat.setLenient(false);
                        /* Try formatting and if the date format is not the one we expect
                         * print an error message */
        if (event_start_date == null) {
            // Null input gives null, with nothing parsed.
            Log.d(LOG_TAG, "Date to vailidate is null");
            return null;
        }

        try {
            // Parsing is strict, so input that does not fit the pattern gives ParseException and
            // null instead of a rolled-over date.
            Date parsedDate = dateFormat.parse(event_start_date);
            Log.d(LOG_TAG, "Date to validate is parsed");
            /* Manage the date formatting, making it to fit that which will be displayed */
            DateFormat dateFormat_ = new SimpleDateFormat("dd-mm-yyyy", Locale.ENGLISH);
            String formattedDate = dateFormat_.format(parsedDate);
            Log.d(LOG_TAG, "New date is now: " + formattedDate);
            /* return the new formatted date */
            return formattedDate;
        } catch (ParseException pe) {
            Log.d(LOG_TAG, "Oops, date not formated");
            return null;
        }
    }

    /**
     * Start drawing the adapter
     */
    public class EventCommentsAdapter extends RecyclerView.Adapter<EventCommentsAdapter.ViewHolder> {

        /* We will pass in the rows (details from database) */
        private List<EventCommentEntry> mEventComments;

        public EventCommentsAdapter(List<EventCommentEntry> eventComments) {
            this.mEventComments = eventComments;
        }



        // Allows you to save references to specific views
        public class ViewHolder extends RecyclerView.ViewHolder {
            // declare views
            public TextView tvName_;
            public TextView tvComment_;
            public TextView txtCommentDate;

            public ViewHolder(View itemView) {
                super(itemView);

                tvName_ = itemView.findViewById(R.id.txtCommenterName);
                tvComment_ =  itemView.findViewById(R.id.tvComment);
                txtCommentDate = itemView.findViewById(R.id.txtCommentDate);

            }
        }

        @Override
        public EventCommentsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //Create a new view, from the event_comment_row xml file
            View commentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_comment_row, parent, false);
            return new EventCommentsAdapter.ViewHolder(commentView);
        }


        @Override
        public void onBindViewHolder(EventCommentsAdapter.ViewHolder holder, int position) {

            // The list given to the constructor is used directly, so each change to the comments
            // builds a new adapter.
            EventCommentEntry currentEvent = mEventComments.get(position);

            holder.tvComment_.setText(currentEvent.getComment());
            Log.d(LOG_TAG, "The comment is " + currentEvent.getComment());
            holder.tvName_.setText(currentEvent.getName());
            // The comment date is shown as stored, without the reformatting used for event dates.
            holder.txtCommentDate.setText(currentEvent.getCommentDate());

        }

        @Override
        public int getItemCount() {
            Log.d(LOG_TAG, "The comments cursor has " + mEventComments.size() + " items");
            return mEventComments.size();
        }
    }

    /* Details of an event will be populated into this view, once it is got from the database.
            * Grab all variables and put them in the views */

    void populateUI(EventEntry eventEntry) {




        if (eventEntry != null) {
            int id = eventEntry.getEventId();
            String eventName_ = eventEntry.getName();
            String start_date_ = eventEntry.getStartDate();
            String start_time_ = eventEntry.getStartTime();
            String event_details_ = eventEntry.getDetails();
            String event_imageVector = eventEntry.getBanner();
            String website_ = eventEntry.getWebsite();
            String phone_number_ = eventEntry.getPhone();
            String event_fee_ = eventEntry.getFee();
            String event_venue_ = eventEntry.getVenue();
            int userId_ = eventEntry.getUserId(); // This is the ID of the user who posted
            // already
            String eventType_ = eventEntry.getType();
            String category_ = eventEntry.getCategory();
            // Whether the event is already approved or not
            int status = eventEntry.getStatus();
            String currency_ = eventEntry.getCurrencyType();
            String district_ = eventEntry.getDistrict();
            String end_date = eventEntry.getEndDate();

            /* First get the id of the user who posted the event */
            int posterId_ = Integer.parseInt(eventEntry.getPostedBy());
            /* Continue with the UI */
            if (status == 1) { /* if the event has already been approved */
                /* DISABLE OPTION FOR APPROVING THE EVENT */
                findViewById(R.id.btnApproveEventd).setEnabled(false);
            } else if (status == 0) { /* if the event has already been disapproved */
                /* DISABLE OPTION FOR DISAPPROVING THE EVENT */
                findViewById(R.id.btnCancelApprovald).setEnabled(false);
            }
            /* The user who posted the event regain control over everything */
            // user_id is the ID of the logged in user
            if (Integer.parseInt(user_id) == posterId_) {
                /* Make the FAB visible */
                fab.setVisibility(View.VISIBLE);
            }
            /* Populate the rest of the UI i.e.
             * image, title, details, dates, time, venue...
             * on the page.
             *      */


            if (eventName_ != null) {
                TextView event_title = findViewById(R.id.card_title);
                event_title.setText(eventName_);
            }

            if (start_date_ != null) {
                TextView start_date_txt = findViewById(R.id.tvEventDate);
                start_date_txt.setText(utilities.formatEventDate(start_date_));
            }
            if (end_date != null) {
                TextView end_date_txt = findViewById(R.id.tvEventEndDate_d);
                end_date_txt.setText(utilities.formatEventDate(end_date));
            }

            if (start_time_ != null) {
                TextView start_time_txt = findViewById(R.id.tvEventStartTime);
                start_time_txt.setText(start_time_);
            }

            if (event_details_ != null) {
                TextView event_detail_txt = findViewById(R.id.tvEventDetails);
                event_detail_txt.setText(event_details_);
            }

            if (event_imageVector != null && !event_imageVector.isEmpty()) {
                /* First check if the imageVector has an extension aleady
                 * Some images shall already have it, while some will not */
                if (event_imageVector.endsWith(".png")) {
                    imageUrl_ = event_imageVector.substring(0, event_imageVector.length() - 4);
                } else {
                    imageUrl_ = event_imageVector;
                }

                Uri builtUri = Uri.parse("https://events-host.example/events/files/images/" + event_imageVector);

                /* Load the event banner into the image view */
                Picasso.get()
                        .load(builtUri.toString())
                        .resize(width,width)
                        .into((ImageView) findViewById(R.id.ivEventBarnar));
            }

            if (website_ != null) {

                tvWebsite.setVisibility(View.VISIBLE);
                tvWebsite.setText(website_);
                tvWebsite.setOnClickListener(view -> gotEventWebsite(website_));
            }

            if (phone_number_ != null) {
                phoneTextView.setVisibility(View.VISIBLE);
                phoneTextView.setText(phone_number_);
                phoneTextView.setOnClickListener(view -> callEventPoster(phone_number_));
            }

            if (event_fee_ != null) {
                // The fee is shown with its currency after a space, for example 5000 and UGX give
                // "5000 UGX"; a null currency shows as "null".
                String feeNcurrency = event_fee_ + " " + currency_;
                TextView fee_txt = findViewById(R.id.tvEventFee);
                fee_txt.setText(feeNcurrency);
            }

            if (event_venue_ != null) {
                TextView venue_txt = findViewById(R.id.tvEventVenue);
                venue_txt.setText(event_venue_);
            }

            if (district_ != null) {
                TextView district_txt = findViewById(R.id.tvEventDistric_d);
                district_txt.setText(district_);
            }
            // 0 means no posting user, so the label keeps its layout text.
            if (userId_ != 0) {
                TextView posted_by_txt = findViewById(R.id.tvUserId);
                posted_by_txt.setText("Posted by: " + userId_);
            }


        }

    }

    /**
     * Opens the event's website in an app that can view it
     */
    private void gotEventWebsite(String website_){

        String eventWebsite = "http://" + website_;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(eventWebsite));

        /*
         * Only start the activity if some app can resolve the intent
         * */
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(EventDetailsActivity.this, "Can't Open this website", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the dialer with the published telephone number
     */
    private void callEventPoster(String event_phone_){
        /* create a dial intent by passing it the event phone number */
        try {
            // formatPhoneNumber returns null for unusable numbers, and Uri.fromParts then throws
            // NullPointerException, which the second catch turns into a message.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", formatPhoneNumber(event_phone_), null));
            startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            showToast("Can't dail phone number");

        } catch (NullPointerException e) {
            /* Handle the exception fromPhoneNumber and display the error */
            showToast("Can't dail wrong or multiple phone numbers");
        }

    }

    /*
     * Accepts numbers of 10 to 15 characters and strips their whitespace,
     * otherwise returns null.
     */
    private String formatPhoneNumber(String event_phone__){
        String resultNumber = event_phone__;
        // First check if it is not empty
        if (resultNumber != null &&
                !resultNumber.isEmpty()){
            // The length check counts raw characters, spaces included, before they are stripped;
            // "0772 123 456" is 12 characters and becomes "0772123456".
            if (resultNumber.length() >= 10 &&  resultNumber.length() < 16){
                // All whitespace is removed, including newlines and tabs between several numbers,
                // so the result may still hold separators such as commas or slashes.
                return resultNumber.replaceAll("\\s", "");
            }
        }
        else{
            // Null or empty input gives null, as does a length outside 10 to 15.
            return null;}
        return null;
    }

    /*
     * This block is responsible to show a toast, an easy means to write a toast and show it
     * */

    private void showToast(String message_){
        Toast.makeText(EventDetailsActivity.this, message_, Toast.LENGTH_SHORT).show();
    }

    /* This block is responsible for moderating events */

    public void moderateEvent(View view) {

        /*
         * This is what I will use to determine what to do, according to what was selected
         * */
        int resourcePressed = view.getId();

        switch (resourcePressed) {
            case R.id.btnApproveEventd:

                /* First check if a valid event has been opened to be acted upon */
                if (mId > 0){
                    /* First indicate that the progress bar will be made visible */
                    mDetailsProgressBar.setVisibility(View.VISIBLE);

                    // The server is told first, and then the local copy is updated at once without
                    // waiting for the reply.
                    mEventDetailsViewModel.actOnEvent("approve_event", Integer.toString(
                    mId));

                    /* Then update the local copy */
                    mEventEntry.setStatus(1);
                    // Writing status 1 into the local row makes the observer run populateUI again,
                    // which disables the approve button.
                    mEventDetailsViewModel.updateLocalEventCopy(mEventEntry);

                    moderationFeedback();
                }

                break;
            case R.id.btnCancelApprovald:

                /* First check if a valid event has been opened to be acted upon */
                if (mId > 0){
                    mEventDetailsViewModel.actOnEvent("disapprove_event", Integer.toString(
                    mId));



                    // Feedback is registered before the local update here; the order only affects
                    // when the observer is attached.
                    moderationFeedback();

                    /* Then update the local copy */
                    mEventEntry.setStatus(0);
                    mEventDetailsViewModel.updateLocalEventCopy(mEventEntry);
                }


                break;
            case R.id.btnDeleteEventd:

                // The id is stored before the dialog opens because the answer arrives later
                // through the listener callback, not as a return value.
                id_ = Integer.toString(mId);

                Bundle args = new Bundle();
                args.putString("title", "Delete Event?");
                args.putString("message", "Can't be undone...");
                args.putString("positive", "Delete");

                /* Ask the user to confirm; deletion happens in onPostiveDialogueClicked */
                ConfirmDialogue dialog = new ConfirmDialogue();
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), "delete_event");

                break;
            default:
                break;
        }
    }

    private void moderationFeedback() {
        // Each moderation action replaces the observer of the one before, and skips the response
        // that the data already holds (an earlier action's), so one toast tells this action's outcome.
        Utilities.observeNext(mEventDetailsViewModel.getModerationResponse(), EventDetailsActivity.this,
                moderationResponse -> {
                    // Only HTTP 200 counts as success; a null response or any other code hides the
                    // progress bar and shows the retry message.
                    if (moderationResponse != null && moderationResponse
                            .getResponseCode() == HttpURLConnection.HTTP_OK) {

                        mDetailsProgressBar.setVisibility(View.GONE);
                        /*
                         * Provide feedback to the user */
                        Toast.makeText(this,
                        moderationResponse.getResponse(), Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        mDetailsProgressBar.setVisibility(View.GONE);
                        Toast.makeText(this,
                        "Event not moderated, try again", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * Sends a moderation action for an event to the server.
     * Parameters: the action, then the event id.
     */
    private class ApproveEvent extends AsyncTask<String, Void, String> {

        /**
         * The success flag and the error message must both be present, or getString throws
         * JSONException; for "1" and "0" the server message is returned as is.
         */
        private String getEventsDataFromJson(String jsonStr)
                throws JSONException {

            String SUCCESS = "success";
            String ERROR_MSG = "error_msg";

            String errorMsg = null;


            /* These are the names of the JSON objects that need to be extracted. */

            JSONObject responseJson = new JSONObject(jsonStr);
            /*
             * Read the success flag and the server message
             * */
            String successFlag = responseJson.getString(SUCCESS);
            errorMsg = responseJson.getString(ERROR_MSG);
            if (successFlag.equals("1")) {
                return errorMsg;
            } else if (successFlag.equals("0")) {
                return errorMsg;
            }


            // Any other flag value gives this fixed text.
            return "Event not approved";
        }

        @Override
        protected String doInBackground(String... params) {

            String eventJsonStr = null;

            /* declare various resources here to allow cleasure in a finally block */
            HttpURLConnection myUrlConnection = null;
            BufferedReader myReader = null;

            try {
                Log.v(LOG_TAG, "Now in the try catch of the onPerform Sync");
                /* Getting the base url from the strings */
                String EVENT_BASE_URL =
                        EventDetailsActivity.this.getApplicationContext().getString(R.string.default_url);
                final String ACTION_PARAM = "action";
                final String EVENT_ID_PARAM = "event_id";

                // The action and the event id are sent as query parameters, taken from params in
                // that order, so the caller must pass at least two values.
                Uri myBuildUri = Uri.parse(EVENT_BASE_URL + "post_event_new.php?")
                        .buildUpon()
                        .appendQueryParameter(ACTION_PARAM, params[0])
                        .appendQueryParameter(EVENT_ID_PARAM, params[1])
                        .build();

                URL events_url = new URL(myBuildUri.toString());
                Log.v(LOG_TAG, "Built URI " + myBuildUri.toString());

                myUrlConnection = (HttpURLConnection) events_url.openConnection();
                myUrlConnection.setRequestMethod("GET");

                /* Set the connection timeout */
                final int TIME_OUT = 15000;
                // Only the connect phase has a 15 second limit; reading has no timeout set here.
                myUrlConnection.setConnectTimeout(TIME_OUT);
                myUrlConnection.connect();
                /* Temporary store the response code */
                mOkay = myUrlConnection.getResponseCode();
                Log.d(LOG_TAG, "The response code is: " + mOkay);

                /* Read the input stream
                * Then convert it to a string
                * */
                InputStream myInputStream = myUrlConnection.getInputStream();
                StringBuffer eventBuffer = new StringBuffer();

                myReader = new BufferedReader(new InputStreamReader(myInputStream));
                String line;
                while ((line = myReader.readLine()) != null) {
                    /* Adding a new line won't affect the JSON, it just makes debugging easy */
                    eventBuffer.append(line + "\n");
                }
                if (eventBuffer.length() == 0) {
                    Log.d(LOG_TAG, "The placeJsonStr is null!");
                }
                eventJsonStr = eventBuffer.toString();

            } catch (SocketTimeoutException ste) {
                /* The socket has timed out */
                Log.d(LOG_TAG, "The connection has timed out after 15sec");
            } catch (IOException ioe) {
                Log.e(LOG_TAG, "Error ", ioe);
            } finally {
                /* Close the connection and the reader */
                if (myUrlConnection != null) {
                    // The connection is closed even when reading failed, and a failure to close
                    // the reader is only logged.
                    myUrlConnection.disconnect();
                }
                if (myReader != null) {
                    try {
                        myReader.close();
                    } catch (final IOException e) {
                        Log.e(LOG_TAG, "Error closing stream", e);
                    }
                }
            }
            /* Parse the server response */
            if (mOkay == HttpURLConnection.HTTP_OK && eventJsonStr != null
                    && !eventJsonStr.equals("There are no such events!g")) {
                try {

                    return getEventsDataFromJson(eventJsonStr);

                } catch (JSONException e) {
                    /* Nothing to do. */
                    Log.e(LOG_TAG, e.getMessage(), e);
                    e.printStackTrace();
                }
            } else {
                Log.d(LOG_TAG, "There was a problem with the server");
            }
            // Any failure yields null, which onPostExecute passes straight to the toast.
            return null;
        }

        @Override
        protected void onPostExecute(String results) {


            /*
             * Provide feedback to the user */
            Toast.makeText(getApplicationContext(),
                    results, Toast.LENGTH_SHORT)
                    .show();


        }

    }

    public void showPosterDetails(View view) {

        /* Check if a valid event does exist */
        if (mEventEntry != null && mEventEntry.getEventId() > 0){
            Intent start_details_view = new Intent(EventDetailsActivity.this, PosterDetails.class);

            /* Send required event details */
            start_details_view.putExtra("poster_id", mEventEntry.getPostedBy());
            /* For the edit button */
            start_details_view.putExtra("admin_id", mEventEntry.getUserId());
            start_details_view.putExtra("event_id", mEventEntry.getEventId());


            startActivity(start_details_view);
        }

    }


    public void postComment() {
        /* Get a handle to the preferences */
        SharedPreferences sharedPref = getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);


        /* Get the scroll state of the recycler view */
        try {
            // The scroll state is saved before sending, so the refreshed list can be returned to
            // the same position; a missing layout manager is ignored.
            mRecyclerViewState = commentRecyclerView.getLayoutManager().onSaveInstanceState();
        } catch (NullPointerException e) {

        }

        /* Get a reference to the text field for the user comment */
        user_comment = ((TextInputLayout) findViewById(R.id.tilUserComment))
                .getEditText().getText().toString();
        // The comment carries the event's end date, so nothing is sent before the event has loaded
        if (mEventEntry == null) {
            return;
        }
        Log.d(LOG_TAG, "The string value for end date id is : " + mEventEntry.getEndDate());
        // Anything other than exactly "yes", including the "no" default, counts as signed out and
        // goes to login.
        if (signed_in.isEmpty() || !signed_in.equals("yes")) {
            /*
             * If the user is not logged in re-direct them to login before they can
             * leave a comment
             */
            Intent toStartFrom = new Intent(this, LoginActivity.class);
            Toast.makeText(this, "Not logged in", Toast.LENGTH_SHORT).show();
            startActivity(toStartFrom);
        } else {

            // An empty comment is not sent; whitespace-only text is still sent because it is not
            // trimmed.
            if (!user_comment.isEmpty()) {
                /* Send the comment */
                mEventDetailsViewModel.makeComment(
                        user_id,
                        Long.toString(eventId),
                        user_comment,
                        mEventEntry.getEndDate()
                );
            } else {
                /* It means the user did not provide a comment */
                /* Provide feedback to the user */
                Toast.makeText(EventDetailsActivity.this,
                        "No comment!", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    private void changeActivityTitle() {

    }


}
