/*
 * Performs the event-related server calls for the app through one shared instance, created by
 * getInstance. Most methods run on the calling thread: they build a path and query with
 * EventsUtils, send the request, and either return the Response directly or parse it with
 * EventsJsonParser. Some also push the result into a LiveData holder with postValue, so observers
 * receive it later on the main thread. fetchDistrict is the only method that hands its own work to
 * the network executor.
 */
package com.ralvatix.eventsgallery.data.network;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralvatix.eventsgallery.data.AppExecutors;
import com.ralvatix.eventsgallery.data.events.models.CategoryEntity;
import com.ralvatix.eventsgallery.data.events.models.EventEntry;
import com.ralvatix.eventsgallery.data.events.models.TypeEntry;
import com.ralvatix.eventsgallery.data.polls.room.DistrictEntry;
import com.ralvatix.eventsgallery.utilities.events.EventsUtils;
import com.ralvatix.eventsgallery.utilities.polls.NetworkUtils;
import com.ralvatix.eventsgallery.utilities.polls.json.DistrictsParser;
import com.ralvatix.eventsgallery.utilities.polls.json.EventsJsonParser;

import java.util.List;

/**
 * Provides an API for fetching data from the internet
 */
public class EventsNetworkDataSource {

    public static final String LOG_TAG = EventsNetworkDataSource.class.getSimpleName();
    /**
     * Created in the constructor, so it stays null until getInstance has run once. Because it is
     * static, building the singleton resets it for every user of the class.
     */
    public static MutableLiveData<String> mServerResponse;
    // For Singleton instantiation
    private static final Object LOCK = new Object();
    private static EventsNetworkDataSource sInstance;
    private static final String PRECESS_COMPLETED = "Process completed...";
    //live data holders for the fetched data
    private final MutableLiveData<DistrictEntry[]> mDistricts;
    /**
     * Holds the last non-null event list parsed by fetchEvents. A failed parse leaves the previous
     * value in place.
     */
    private final MutableLiveData<List<EventEntry>> mEvnetsData;
    /**
     * Filled by postEvent, so observers of postEventResponse see every event submission.
     */
    private final MutableLiveData<Response> mPostResponse;
    /**
     * Filled by actOnEvent and exposed through getModerationResponse.
     */
    private final MutableLiveData<Response> mApproveResponse;
    /**
     * Filled by fetchTypes, and its companion below by fetchCategories. Both stay empty until
     * those methods have run.
     */
    private final MutableLiveData<List<TypeEntry>> mTypesResponse;
    private final MutableLiveData<List<CategoryEntity>> mCategoryResponse;
    private AppExecutors mAppExecutors;

    /*Constructor declared private so that the class can be instantiated via
     * the getInstance() method only
     */
    private EventsNetworkDataSource(AppExecutors appExecutors) {
        // Every holder is created here, before any method can post to it, so accessors never
        // return null for them.
        mAppExecutors = appExecutors;

        mDistricts = new MutableLiveData<DistrictEntry[]>();
        mServerResponse = new MutableLiveData<String>();
        mEvnetsData = new MutableLiveData<List<EventEntry>>();
        mPostResponse = new MutableLiveData<Response>();
        mApproveResponse = new MutableLiveData<Response>();
        mTypesResponse = new MutableLiveData<List<TypeEntry>>();
        mCategoryResponse = new MutableLiveData<List<CategoryEntity>>();
    }

    /*This is for implementing the singleton class
     * @return instance of the events network data source class
     * @param appExecutors the executors to run network work on
     */
    public static EventsNetworkDataSource getInstance(AppExecutors appExecutors) {

        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from building two instances. appExecutors is used only on the
        // first call; later arguments are ignored.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new EventsNetworkDataSource(appExecutors);
                }
            }
        }
        return sInstance;
    }

    /**
     * initializes data on demand
     */
    public void initializeAppData() {
        mAppExecutors.networkIO().execute(() -> {

        });
    }

    //fetch all the events
    public List<EventEntry> fetchEvents(String userRole, int lastId) {

        String eventsUri = "";

        // A positive lastId selects the events after it. Otherwise "user" selects the public list
        // and any other role the admin list. In that case userRole must not be null, or equals
        // throws.
        if (lastId>0) {
            // fetching all events of a logged in user
            eventsUri = EventsUtils.getEventsEndPointSync(userRole, lastId);
        } else {
            if (userRole.equals("user")) {
                eventsUri = EventsUtils.getEventsEndPoint("allTypes");
            } else {
                eventsUri = EventsUtils.getEventsEndPoint("allTypesAdmin");
            }
        }
        //first fetch the data from the server
        Log.d(LOG_TAG, "The events Url is: " + eventsUri);

        // Example: lastId 0 with role "admin" falls to the else branch and requests the
        // "allTypesAdmin" endpoint. lastId 5 uses the sync endpoint for that role and id.
        String dataFromServer = NetworkUtils.getDataFromServer(eventsUri);
        Log.d(LOG_TAG, "Events from service: " + dataFromServer);

        //convert the data
        List<EventEntry> parsedEvents = EventsJsonParser.getEventsFromJson(dataFromServer);
        // The same list is posted to observers and returned to the caller. A null parse result
        // posts nothing and returns null, so callers must check for it.
        if (parsedEvents != null) {
            Log.d(LOG_TAG, "There are many regions: " + parsedEvents.size());
            //now pass the data to the ui thread
            mEvnetsData.postValue(parsedEvents);
            return parsedEvents;
        }
        return null;
    }

    //get events
    public LiveData<List<EventEntry>> getEvents() {
        return mEvnetsData;
    }

    //fetch the districts
    public void fetchDistrict() {

        //fetch the districts async
        mAppExecutors.networkIO().execute(() -> {
            //first fetch the data from the server
            String dataFromServer = NetworkUtils.getDataFromServer(NetworkUtils.districtUri());
            //convert the data
            DistrictEntry[] parsedDistricts = DistrictsParser.getAllDistricts(dataFromServer);
            //now pass the data to the ui thread
            mDistricts.postValue(parsedDistricts);

        });
    }

    //accessor methods
    public MutableLiveData<DistrictEntry[]> getFetchedDistricts() {
        return mDistricts;
    }

    public MutableLiveData<List<TypeEntry>> getTypes() {
        return mTypesResponse;
    }

    public MutableLiveData<List<CategoryEntity>> getCategories() {
        return mCategoryResponse;
    }

    //post an event
    public Response postEvent(EventEntry event, String action) {
        // Posts the Response to mPostResponse and also returns it. Both the direct caller and
        // observers therefore get the same object, and observers get it only after the main thread
        // runs.
        Log.d(LOG_TAG, "postEvent called in net data source");
        String queryParams = EventsUtils.postEventQueryParameters(event, action);
        String postPathUri = EventsUtils.getEventPostPathUri();

        Response serverResponse = EventsUtils.submitHttpPost(queryParams, postPathUri);
        mPostResponse.postValue(serverResponse);

        return serverResponse;
    }

    public LiveData<Response> postEventResponse() {
        return mPostResponse;
    }

    //fetch the event types
    public Response fetchTypes() {

        Log.d(LOG_TAG, "get Types called in net data source");
        String postPathUri = EventsUtils.getTypesPath();

        // A null query sends a request to the path alone. The response body text is then parsed
        // into types and published to mTypesResponse.
        Response serverResponse = EventsUtils.submitHttpPost(null, postPathUri);
        List<TypeEntry> types = EventsJsonParser.getTypesFromJson(serverResponse.getResponse());
        mTypesResponse.postValue(types);

        Log.d(LOG_TAG, "The types are: " + serverResponse.getResponse());
        return serverResponse;
    }

    //fetch the event categories
    public Response fetchCategories() {

        Log.d(LOG_TAG, "get Types called in net data source");
        String postPathUri = EventsUtils.getCategoryPath();

        // Works like fetchTypes, but the body is parsed into categories for mCategoryResponse.
        Response serverResponse = EventsUtils.submitHttpPost(null, postPathUri);
        List<CategoryEntity> categoryList = EventsJsonParser.getCategoriesFromJson(serverResponse.getResponse());
        mCategoryResponse.postValue(categoryList);

        Log.d(LOG_TAG, "The categories are: " + serverResponse.getResponse());
        return serverResponse;
    }

    public Response actOnEvent(String action, String eventId) {
        Log.d(LOG_TAG, "Act on Event called in net data source");

        // Uses the same post path as postEvent. Only the query built from action and eventId tells
        // the server which operation to perform.
        String queryParams = EventsUtils.postActOnEventQueryParameters(action, eventId);
        String postPathUri = EventsUtils.getEventPostPathUri();

        Response actionResponse = EventsUtils.submitHttpPost(queryParams, postPathUri);
        mApproveResponse.postValue(actionResponse);

        return actionResponse;
    }

    public LiveData<Response> getModerationResponse() {
        return mApproveResponse;
    }

    /**
     * Nothing is posted to LiveData here, so only the caller sees the result.
     */
    public Response getUnApprovedEvents() {
        Log.d("3. Unapproved Events", "getUnApprovedEvents in NetworkDataSource calle");

        String moderateUri = EventsUtils.getEventsEndPoint("moderateEvents");
        Log.d(LOG_TAG, "The unapproved event url: " + moderateUri);

        // Called with a null query, so the request goes to the moderation endpoint alone.
        Response serverResponse = EventsUtils.submitHttpPost(null, moderateUri);
        Log.d(LOG_TAG, "The unapproved events are: " + serverResponse.getResponse());

        return serverResponse;
    }


    /**
     * The like status, event id, end date and user id are all encoded into one query string. The
     * raw Response is returned without any parsing.
     */
    public Response postEventLikeStatus(int likeStatus, int event_id, String endDate, int userId) {

        Log.d(LOG_TAG, "postEventLikeStatus called");

        String postPathUri = EventsUtils.getEventLikePathUri();
        Log.d(LOG_TAG, "postEventLikeStatus: " + postPathUri);


        String queryParams = EventsUtils.getEventLikeParams(likeStatus, event_id, endDate, userId);
        Log.d(LOG_TAG, "postEventLikeStatus: " + queryParams);

        return EventsUtils.submitHttpPost(queryParams, postPathUri);
    }

    /**
     * Shares its path with getEventComments. The query built from the four arguments is what
     * separates adding a comment from reading comments.
     */
    public Response makeEventComment(String userId, String eventId, String comment, String endDate) {

        String postPathUri = EventsUtils.getCommentsPathUri();

        String queryParams = EventsUtils.getEventsCommentsParam(userId, eventId, comment, endDate);

        return EventsUtils.submitHttpPost(queryParams, postPathUri);
    }

    public Response getEventComments(int event_id) {

        String postPathUri = EventsUtils.getCommentsPathUri();
        // Example: event_id 42 gives "action=comments&event_id=42". This string is appended
        // straight onto the path and nothing is put between them, so the path must already end in
        // the separator the query needs.
        String queryParams = "action=comments&event_id=" + event_id;

        return EventsUtils.submitHttpPost(null, postPathUri + queryParams);
    }

    public Response fetchLikes(String userId) {
        Log.d("3. Events likes", "fetchLikes in NetworkDataSource calle");

        String likesUri = EventsUtils.getLikesEndPoint(userId);
        Log.d(LOG_TAG, "The event likes url: " + likesUri);

        // Uses the per-user likes endpoint built from userId. The Response is returned unparsed
        // and not published to LiveData.
        Response serverResponse = EventsUtils.submitHttpPost(null, likesUri);
        Log.d(LOG_TAG, "The unapproved events are: " + serverResponse.getResponse());

        return serverResponse;
    }
}
