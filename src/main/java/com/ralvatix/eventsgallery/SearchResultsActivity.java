/*
 * Lists the events that match a search query, with ads placed between them by the adapter. The
 * query from the launching or a new intent goes into a LiveData, and a switchMap runs the view
 * model's search on it, so each emitted list builds a new adapter or shows the empty message. Two
 * cursor loaders run alongside. The ads loader's cursor is kept and folded into the results
 * already shown, and the events loader queries by LIKE matches on text columns and on the parsed
 * date. Result cards call back here to like or dislike, open an event's details for comments, or
 * scroll the list.
 */
package com.ralvatix.eventsgallery;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvatix.eventsgallery.data.EventAppContract;
import com.ralvatix.eventsgallery.data.events.models.EventEntry;
import com.ralvatix.eventsgallery.events.adapters.EventsRecyclerviewAdapter;
import com.ralvatix.eventsgallery.events.viewmodels.EventsViewModel;
import com.ralvatix.eventsgallery.events.viewmodels.SearchResultsViewModel;
import com.ralvatix.eventsgallery.utilities.Utilities;
import com.ralvatix.eventsgallery.utilities.events.EventsUtils;

import java.util.List;

public class SearchResultsActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        EventsRecyclerviewAdapter.RecyAdOperations {

    private static final String LOG_TAG = SearchResultsActivity.class.getSimpleName();
    /**
     * Loader ids are told apart in onCreateLoader and onLoadFinished; any id other than LOADER
     * creates the ads loader.
     */
    private static final int ADS_LOADER = 2;
    private static final int LOADER = 3;
    private static final String[] EVENT_COLUMNS_ = {"eventz._id",
            "ename", "start_date", "start_time", "edetails",
            "ebarnar", "evenue", "efee",
            "estatus", "like_status", "curreny_type"};

    /**
     * Projection for the events loader, with _id qualified by its table name.
     */
    private static final String[] EVENT_COLUMNS = {"eventz._id",
            "ename", "start_date", "start_time", "edetails",
            "ebarnar", "evenue", "efee",
            "estatus", "like_status", "curreny_type",
            "end_date", "event_likes", "dis_likes",
            "event_comments"};

    /**
     * Projection for the ads loader, which reads the whole ads table.
     */
    private static final String[] ADS_TABLE_COLUMNS = {"_id",
            "ad_title",
            "owner_company",
            "ad_details",
            "ad_image",
            "ad_start_date",
            "ad_end_date",
            "user_id",
            "ad_status",
            "ad_post_date"
    };
    TextView mTextViewMsg;
    RecyclerView mRecyclerView;
    SearchResultsViewModel mSearchResultsViewModel;
    /**
     * Set by onLoadFinished from the ads loader; the adapter shows these ads between the results.
     */
    Cursor mAdsCursor = null;
    /**
     * The results shown, built again with the ads when these arrive after them.
     */
    List<EventEntry> mResults;
    Context mContext;
    /**
     * When this is empty, onCreateLoader loads every event with no filter.
     */
    String mSearchQuery = "";
    /**
     * The query the observed search follows; handleIntent sets it for each new search.
     */
    final MutableLiveData<String> mQuery = new MutableLiveData<>();
    String mCategory;
    /**
     * When not null, the events query also matches start_date against this value.
     */
    String mSearchDate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTextViewMsg = findViewById(R.id.tvMsg);
        // The view model comes from a provider scoped to this activity, so it outlives a
        // configuration change.
        mSearchResultsViewModel = new ViewModelProvider(this).get(SearchResultsViewModel.class);
        Intent intent = getIntent();
        String query = intent.getStringExtra(SearchManager.QUERY);
        Log.d(LOG_TAG, query + " The query to search for");
        getSupportActionBar().setTitle(query);
        mContext = this;
        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
// Get the intent, verify the action and get the query

        handleIntent(getIntent());
        // switchMap moves to the LiveData that searchEvents returns for each new query, so lists
        // from an earlier query stop reaching this observer.
        Transformations.switchMap(mQuery, mSearchResultsViewModel::searchEvents).observe(this, eventzArrayList -> {
            // A null or empty list shows the message and clears mResults, so an ads cursor that
            // arrives later does not rebuild an old list.
            if (eventzArrayList != null && !eventzArrayList.isEmpty()) {
                mTextViewMsg.setVisibility(View.GONE);
                mResults = eventzArrayList;
                // The adapter takes whatever ads cursor is present now, which is null if the ads
                // loader has not finished yet.
                EventsRecyclerviewAdapter eventsRecyclerviewAdapter = new EventsRecyclerviewAdapter(eventzArrayList, mContext, mAdsCursor);
                Log.d(LOG_TAG, "The cursor has data");
                mRecyclerView.setAdapter(eventsRecyclerviewAdapter);
                Log.d(LOG_TAG, "The number of events searched: " + eventzArrayList.size());
            } else {
                mTextViewMsg.setVisibility(View.VISIBLE);
                mResults = null;
                mRecyclerView.setAdapter(null);
            }
        });

        //Get cursor for ads ;
        getSupportLoaderManager().initLoader(ADS_LOADER, null, this);
        // Both loaders start after handleIntent has set mSearchQuery and mSearchDate, which
        // onCreateLoader reads. After a configuration change, initLoader reuses the existing
        // loaders instead of building new ones.
        getSupportLoaderManager().initLoader(LOADER, null, this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(LOG_TAG, "in Search results activity for now");
        handleIntent(intent);
        // Repeats what handleIntent already set; handleIntent gave the observed search the new
        // query, and the events loader is restarted for it.
        mSearchQuery = intent.getStringExtra(SearchManager.QUERY);
        mSearchDate = new Utilities().formatSearchDate(mSearchQuery.replace("/", "-"));
        Log.d(LOG_TAG, "The search query is: " + mSearchQuery);
        getSupportActionBar().setTitle(mSearchQuery);
        // restartLoader drops the old events loader, so onCreateLoader runs again with the new
        // query and date.
        getSupportLoaderManager().restartLoader(LOADER, null, this);
    }

    private void handleIntent(Intent intent) {
        mSearchQuery = intent.getStringExtra(SearchManager.QUERY);
        // Slashes become dashes before the text goes to formatSearchDate, whose result decides
        // whether the start_date clause is used.
        mSearchDate = new Utilities().formatSearchDate(mSearchQuery.replace("/", "-"));
        // Setting the value starts a new search through the switchMap observer, and it must happen
        // on the main thread.
        mQuery.setValue(mSearchQuery);
        // The action check only logs; the query above is taken whatever the action.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);

            Log.d("SearchActivit", "The search query is: " + query);
        }
    }

    private void getDataForVirtualTable() {


    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {

        Log.d(LOG_TAG, "Entered Search Loader");

        // An id of LOADER builds the events query, and any other id builds the ads query.
        if (id == LOADER) {
            // Load the events matching the search query
            Uri baseUri = EventAppContract.EventzEntry.CONTENT_URI;
            String selection;
            // An empty query loads all events, still ordered by start date.
            if (!mSearchQuery.equals("")) {
                Log.d(LOG_TAG, "Search query was not null");
                // Quotes are doubled so the query stays inside the SQL string literals
                String safeQuery = mSearchQuery.replace("'", "''");
                if (mSearchDate != null) {
                    Log.d(LOG_TAG, "Date is not null" + mSearchDate);
                    String safeDate = mSearchDate.replace("'", "''");
                    // Example: the query rock'n becomes '%rock''n%' in each LIKE, matching it
                    // anywhere in details, type, name or category. The date clause adds matches on
                    // start_date alone.
                    selection = "edetails" + " LIKE " + "'%" + safeQuery + "%'"
                            + " or " + "etype" + " LIKE " + "'%" + safeQuery + "%'" + " or " + "ename" + " LIKE " + "'%"
                            + safeQuery + "%'" + " or " + "start_date" + " LIKE " + "'%" + safeDate + "%'" + " or "
                            + "ecategory" + " LIKE " + "'%" + safeQuery + "%'";

                } else {
                    Log.d(LOG_TAG, "Date is null");
                    selection = "edetails" + " LIKE " + "'%" + safeQuery + "%'"
                            + " or " + "etype" + " LIKE " + "'%" + safeQuery + "%'" + " or " + "ename" + " LIKE " + "'%"
                            + safeQuery + "%'" + " or " + "ecategory" + " LIKE " + "'%" + safeQuery + "%'";
                }
                return new CursorLoader(this,
                        baseUri,
                        EVENT_COLUMNS,
                        selection,
                        null,
                        "start_date" + " ASC");

            } else {
                Log.d(LOG_TAG, "The search query is null");
                return new CursorLoader(this,
                        baseUri,
                        EVENT_COLUMNS,
                        null,
                        null,
                        "start_date" + " ASC");
            }

        } else {
            // Ads load with no selection and no sort order.
            Uri adsBaseUri = EventAppContract.EventAdsEntry.CONTENT_URI;
            //Load ads too
            return new CursorLoader(this,
                    adsBaseUri,
                    ADS_TABLE_COLUMNS,
                    null,
                    null,
                    null);
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // The ads cursor is kept for the adapter; the events loader's result goes unused.
        Log.d(LOG_TAG, "The cursor has data");
        if (loader.getId() == ADS_LOADER) {
            mAdsCursor = cursor;
            // If the results arrived before the ads, the list is rebuilt so that it includes them.
            // Otherwise the observer reads mAdsCursor when it builds the adapter.
            if (mResults != null) {
                mRecyclerView.setAdapter(new EventsRecyclerviewAdapter(mResults, mContext, mAdsCursor));
            }
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    /**
     * Like ("1") or dislike ("2") from a result card: needs a signed-in user and a network, as on
     * the main screen.
     */
    @Override
    public void updateLikeEventStatus(String eventLikeStatus, String eventId, int position, String event_end_date) {
        // The defaults, user id "0" and status "no", make a user who never signed in fail the
        // check below and go to login.
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.preference_file_key), MODE_PRIVATE);
        String user_id = sharedPreferences.getString(getString(R.string.user_id), "0");
        String signinStatus = sharedPreferences.getString(getString(R.string.login_status), "no");
        // Only a signed-in user whose stored id parses to a positive integer may like or dislike.
        if (signinStatus.equals("yes") && !user_id.isEmpty() && Integer.parseInt(user_id) > 0) {
            if (EventsUtils.isNetworkReallyAvailableAndConnected(this)) {
                // The arguments go in main's order: the like status first, as the like request reads them
                new ViewModelProvider(this).get(EventsViewModel.class).setEventLikeStatus(
                        Integer.parseInt(eventLikeStatus), Integer.parseInt(eventId), event_end_date, Integer.parseInt(user_id));
            } else {
                // With no working connection, the user is shown a dialog and no request is sent.
                EventsUtils.enableConnectionDialog(this);
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @Override
    public void commentHandler(String eventId, int position) {
        // The event id is sent as a long under "eventId"; position is not used here.
        Intent eventDetailsIntent = new Intent(this, EventDetailsActivity.class);
        eventDetailsIntent.putExtra("eventId", Long.parseLong(eventId));
        startActivity(eventDetailsIntent);
    }

    @Override
    public void scrollToPosition(int oldPosition) {
        // Lets the adapter move the list back to an earlier position.
        mRecyclerView.scrollToPosition(oldPosition);
    }
}
