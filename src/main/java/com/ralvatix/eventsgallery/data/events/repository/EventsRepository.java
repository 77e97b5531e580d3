/*
 * Keeps a local Room store of events, districts, types, categories, likes and comments in step
 * with a remote events service. The constructor subscribes for good to four network LiveData
 * streams and writes whatever they emit into the matching DAO on the disk executor. Fetch and post
 * methods run network calls on the network executor and parse any returned JSON straight into the
 * DAOs. Query methods hand back DAO LiveData unchanged, so the UI sees new rows once those writes
 * land. Call getInstance with every dependency before anything else, because the first call's
 * arguments are the ones that stick.
 */
package com.ralvatix.eventsgallery.data.events.repository;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralvatix.eventsgallery.data.AppExecutors;
import com.ralvatix.eventsgallery.data.events.dao.CategoryEntityDao;
import com.ralvatix.eventsgallery.data.events.dao.EventCommentEntryDao;
import com.ralvatix.eventsgallery.data.events.dao.EventEntryDao;
import com.ralvatix.eventsgallery.data.events.dao.EventLikesEntryDao;
import com.ralvatix.eventsgallery.data.events.dao.TypeEntryDao;
import com.ralvatix.eventsgallery.data.events.models.CategoryEntity;
import com.ralvatix.eventsgallery.data.events.models.EventCommentEntry;
import com.ralvatix.eventsgallery.data.events.models.EventEntry;
import com.ralvatix.eventsgallery.data.events.models.EventEntryWithLikes;
import com.ralvatix.eventsgallery.data.events.models.EventLikesEntry;
import com.ralvatix.eventsgallery.data.events.models.EventNumbers;
import com.ralvatix.eventsgallery.data.events.models.TypeEntry;
import com.ralvatix.eventsgallery.data.network.EventsNetworkDataSource;
import com.ralvatix.eventsgallery.data.network.Response;
import com.ralvatix.eventsgallery.data.polls.room.DistrictDao;
import com.ralvatix.eventsgallery.data.polls.room.DistrictEntry;
import com.ralvatix.eventsgallery.utilities.Utilities;
import com.ralvatix.eventsgallery.utilities.polls.json.EventsJsonParser;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared repository. Reads return LiveData, and writes and fetches are queued on executors,
 * so no public method except fetchEventsAndNotify blocks its caller on I/O.
 */
public class EventsRepository {

    private static final String LOG_TAG = EventsRepository.class.getSimpleName();

    // For Singleton instantiation
    private static final Object LOCK = new Object();
    /**
     * Set once by the first getInstance call and returned by every later call, whose arguments are
     * then ignored.
     */
    private static EventsRepository sInstance;
    private final EventsNetworkDataSource mEventsNetworkDataSource;
    private final AppExecutors mAppExecutors;
    private final DistrictDao mDistrictDao;
    private final EventEntryDao mEventEntryDao;
    private final TypeEntryDao mTypeEntryDao;
    private final CategoryEntityDao mCategoryEntityDao;
    private final EventLikesEntryDao mEventLikesEntryDao;
    private final EventCommentEntryDao mEventCommentEntryDao;
    /**
     * Carries the row ids from the latest getUnApprovedEvents run, or an empty list when that run
     * got no usable response. It is shared by every caller of unapprovedEventResponse.
     */
    private final MutableLiveData<List<Long>> unapprovedEventsLiveData;
    private final MutableLiveData<Integer> idOfLastEvent;


    /**
     * Stores the dependencies and attaches four observeForever observers. None of them is removed
     * here, so they stay attached for as long as the network LiveData objects live.
     */
    private EventsRepository(EventsNetworkDataSource mEventsNetworkDataSource, AppExecutors mAppExecutors,
                             DistrictDao mDistrictDao, EventEntryDao mEventEntryDao, TypeEntryDao mTypeEntryDao,
                             CategoryEntityDao mCategoryEntityDao, EventLikesEntryDao mEventLikesEntryDao,
                             EventCommentEntryDao mEventCommentEntryDao) {
        this.mEventsNetworkDataSource = mEventsNetworkDataSource;
        this.mAppExecutors = mAppExecutors;
        this.mDistrictDao = mDistrictDao;
        this.mEventEntryDao = mEventEntryDao;
        this.mTypeEntryDao = mTypeEntryDao;
        this.mCategoryEntityDao = mCategoryEntityDao;
        this.mEventLikesEntryDao = mEventLikesEntryDao;
        this.mEventCommentEntryDao = mEventCommentEntryDao;
        unapprovedEventsLiveData = new MutableLiveData<>();
        idOfLastEvent = new MutableLiveData<>();

        // As long as the repository exists, observe the network LiveData.
        // If that LiveData changes, update the database.
        LiveData<DistrictEntry[]> networkDistricts = mEventsNetworkDataSource.getFetchedDistricts();
        // LiveData delivers to observers on the main thread, and Room rejects main-thread queries
        // by default, so each write is moved onto the disk executor. A null array is skipped.
        networkDistricts.observeForever(districtEntries -> mAppExecutors.diskIO().execute(() -> {
            if (districtEntries != null) {
                mDistrictDao.insertDistrict(districtEntries);
            }
        }));

        // As long as the repository exists, observe the network LiveData.
        // If that LiveData changes, update the database.
        LiveData<List<EventEntry>> networkEvents = mEventsNetworkDataSource.getEvents();
        // Each emitted list is handed whole to insertEvents. What happens when a row id already
        // exists is decided by the DAO.
        networkEvents.observeForever(entities -> mAppExecutors.diskIO().execute(() -> {
            mEventEntryDao.insertEvents(entities);
        }));

        // As long as the repository exists, observe the network LiveData.
        // If that LiveData changes, update the database.
        LiveData<List<TypeEntry>> networkTypes = mEventsNetworkDataSource.getTypes();
        networkTypes.observeForever(entries -> mAppExecutors.diskIO().execute(() -> {
            if (entries != null) {
                mTypeEntryDao.insertTypes(entries);
            }
        }));

        // As long as the repository exists, observe the network LiveData.
        // If that LiveData changes, update the database.
        LiveData<List<CategoryEntity>> networkCategories = mEventsNetworkDataSource.getCategories();
        networkCategories.observeForever(entries -> mAppExecutors.diskIO().execute(() -> {
            if (entries != null) {
                mCategoryEntityDao.insertCategories(entries);
            }
        }));
    }

    /**
     * The method is static synchronized, so it already holds the class lock, and the inner LOCK
     * block runs inside it. Two threads cannot both see a null sInstance, so only one repository,
     * and only one set of forever-observers, is created.
     */
    public synchronized static EventsRepository getInstance(
           EventsNetworkDataSource sNetworkDataSource, AppExecutors sExecutors,
            DistrictDao sDistrictDao, EventEntryDao sEventsEntryDao,TypeEntryDao sTypeEntryDao,
            CategoryEntityDao sCategoryEntityEntryDao, EventLikesEntryDao sEventLikesEntryDao,
            EventCommentEntryDao sEventCommentEntryDao) {

        if (sInstance == null) {
            synchronized (LOCK) {
                sInstance = new EventsRepository(sNetworkDataSource, sExecutors, sDistrictDao,
                        sEventsEntryDao, sTypeEntryDao, sCategoryEntityEntryDao, sEventLikesEntryDao,
                        sEventCommentEntryDao);
            }
        }

        return sInstance;
    }

    /**
     * Fetches events, types, categories and likes from the network on a background thread.
     */
    public void initializeAppData(String userRole, String userId) {
        // Run the fetching in a background thread
        mAppExecutors.networkIO().execute(() -> {
            // These four calls run one after another on one network task. The first three return
            // nothing, and their results can only reach the database through the observers set up
            // in the constructor. fetchLikes queues a further network task of its own rather than
            // working inline.
            fetchEvents(userRole);
            fetchTypes();
            fetchCategories();
            fetchLikes(userId);
        });
    }

    private void fetchEvents(String userRole) {
        // This always requests last id 0. Other last ids go through fetchEventsAndNotify.
        mEventsNetworkDataSource.fetchEvents(userRole, 0);
    }

    /**
     * Downloads likes from the network on a background thread and stores them locally.
     */
    public void fetchLikes(String userId) {
        // Run the fetching in a background thread
        mAppExecutors.networkIO().execute(() -> {
            // Returns immediately after queuing. The response body is parsed only when it is
            // non-null and non-empty.
            Response response = mEventsNetworkDataSource.fetchLikes(userId);
            String event_response = response.getResponse();
            if(event_response != null && !event_response.isEmpty()) {
                List<EventLikesEntry> likeEntries = EventsJsonParser.getLikes(event_response);
                // An empty parsed list only logs, so likes already stored locally are left as they
                // were.
                if (!likeEntries.isEmpty()) {
                    //Insert new likes into the database
                    mEventLikesEntryDao.insertLikes(likeEntries);
                } else {
                    Log.d(LOG_TAG,"Alex, there are no likes to insert");
                }
            }
        });
    }

    /**
     * Returns nothing here; fetched types reach storage only through the networkTypes observer.
     */
    private void fetchTypes() {
        mEventsNetworkDataSource.fetchTypes();
    }

    private void fetchCategories() {
        mEventsNetworkDataSource.fetchCategories();
    }

    /**
     * Public, unlike fetchTypes and fetchCategories, and not part of initializeAppData, so
     * districts are fetched only when a caller asks for them.
     */
    public void fetchDistricts() {
        mEventsNetworkDataSource.fetchDistrict();
    }

    public LiveData<List<DistrictEntry>> getAllDistrictsFromDb() {
        return mDistrictDao.getAllDistricts();
    }

    /**
     * Today's date is formatted and passed to both queries. A non-empty category selects the
     * category query, while null or "" selects all events.
     */
    public LiveData<List<EventEntryWithLikes>> selectAllEvents(String category){
        String f_date = Utilities.formatDate(new Date());
        if(category != null && !category.isEmpty()){
            return mEventEntryDao.selectEventByCategory(category, f_date);
        } else {
            return mEventEntryDao.selectAllEvents(f_date);
        }
    }

    /**
     * The returned LiveData comes from the DAO, so it re-emits whenever that event row changes.
     */
    public LiveData<EventEntry> selectEventById(int eventId){
        return mEventEntryDao.selectEventById(eventId);
    }

    /**
     * Uses today's formatted date just as selectAllEvents does. Only the status filter comes from
     * the caller, for example selectEventByStatus(1) asks the DAO for status 1 with today's date.
     */
    public LiveData<List<EventEntryWithLikes>> selectEventByStatus(int status){
        Log.d(LOG_TAG,"Alex, we are getting events using selectEventByStatus ");
        String f_date = Utilities.formatDate(new Date());
        return mEventEntryDao.selectEventByStatus(status, f_date);
    }

    /**
     * Unlike selectEventByStatus, the caller supplies the date string, so it must already be in
     * whatever format the DAO query compares against.
     */
    public LiveData<List<EventEntryWithLikes>> selectTodayEvent(int status, String date){
        return mEventEntryDao.selectTodayEvent(status, date);
    }

    /**
     * Queued on the network executor and returns at once. The outcome is exposed separately
     * through eventPostResponse.
     */
    public void postEvent(EventEntry postEvent, String action){
        Log.d(LOG_TAG,"postEvent method called in rep");
        mAppExecutors.networkIO().execute(() -> {
            mEventsNetworkDataSource.postEvent(postEvent, action);
        });
    }

    public LiveData<Response> eventPostResponse(){
        return mEventsNetworkDataSource.postEventResponse();
    }

    public LiveData<List<TypeEntry>> selectTypes() {
        return mTypeEntryDao.selectAllTypes();
    }

    /**
     * Runs the same DAO query as selectCategoriesByType, so the two methods return the same data
     * for the same typeId.
     */
    public LiveData<List<CategoryEntity>> selectCategories(int typeId){
        return mCategoryEntityDao.selectCategoriesByType(typeId);
    }

    /**
     * Fire-and-forget. Nothing is returned here and no local row is changed by this call.
     */
    public void actOnEvent(String action, String eventId) {
        mAppExecutors.networkIO().execute(()-> mEventsNetworkDataSource.actOnEvent(action, eventId));
    }

    /**
     * Removes the row from the local database only; no network request is made.
     */
    public void deleteLocalEvent(int id) {
        mAppExecutors.diskIO().execute(() -> mEventEntryDao.deleteLocalEvent(id));
    }

    public LiveData<List<CategoryEntity>> selectCategoriesByType(int typeId) {
        return mCategoryEntityDao.selectCategoriesByType(typeId);
    }

    public LiveData<List<EventEntry>> searchEvents(String query) {
        // Wraps the text in percent signs, the SQL LIKE wildcard, so "jazz" becomes "%jazz%" and
        // matches any value containing jazz. A null query is concatenated as the text "null".
        String searchQuery = "%"+query+"%";
        return mEventEntryDao.searchEvents(searchQuery);
    }

    public LiveData<List<EventEntry>> selectUnApprovedEvents(int status) {
        return mEventEntryDao.selectUnApprovedEvents(status);
    }

    /**
     * Fetches events awaiting approval, stores them and then signals observers of
     * unapprovedEventsLiveData. Every branch posts a value, so observers always get an answer.
     */
    public void getUnApprovedEvents() {
        Log.d("2. Unapproved Events","getUnApprovedEvents in EventsRepository called");
        mAppExecutors.networkIO().execute(() -> {
            Response unApprovedEventsResponse = mEventsNetworkDataSource.
                    getUnApprovedEvents();

            if(unApprovedEventsResponse != null
                    && unApprovedEventsResponse.getResponse() != null){
                List<EventEntry> eventEntries = EventsJsonParser.getEventsFromJson(unApprovedEventsResponse.getResponse());
                Log.d(LOG_TAG,"Unapproved event inserted are: "+eventEntries.size());
                // Room insert methods that return List<Long> give the row id of each inserted
                // entity. That list, in input order, is what observers receive.
                List<Long> idOfLastEventList = mEventEntryDao.insertEvents(eventEntries);

                try {
                    // The post comes two seconds after the insert. An interrupt only cuts that
                    // wait short, and the value is still posted.
                    TimeUnit.SECONDS.sleep(2);
                } catch (InterruptedException e) {

                }
                // postValue is needed because this runs off the main thread. If several posts
                // arrive before the main thread dispatches, observers see only the last one.
                unapprovedEventsLiveData.postValue(idOfLastEventList);
            } else {
                // A null response or a null body still posts, but as an empty list, so an observer
                // can tell that nothing was inserted.
                List<Long> idOfLastEventList = new ArrayList<>();

                Log.d(LOG_TAG,"No Unapproved event inserted");
                unapprovedEventsLiveData.postValue(idOfLastEventList);
            }
        });
    }

    /**
     * Each call starts a fresh fetch but returns the same LiveData instance. Two screens calling
     * this both see the result of whichever fetch posts last.
     */
    public LiveData<List<Long>> unapprovedEventResponse() {
        getUnApprovedEvents();

        return unapprovedEventsLiveData;
    }

    /**
     * Records the like locally on the disk executor. It does not contact the server;
     * postEventLikeStatus does that.
     */
    public void setLocalEventLikeStatus(EventLikesEntry data) {
        mAppExecutors.diskIO().execute(() -> mEventLikesEntryDao.insertLike(data));
    }

    public LiveData<Response> getModerationResponse(){
        return mEventsNetworkDataSource.getModerationResponse();
    }

    /**
     * Local update only, on the disk executor, through the DAO's updateLocalEventCopy.
     */
    public void updateLocalEventCopy(EventEntry data) {
        mAppExecutors.diskIO().execute(() -> mEventEntryDao.updateLocalEventCopy(data));
    }

    /**
     * Sends a like or unlike to the server. The local copy is refreshed only from what the server
     * returns, not from likeStatus.
     */
    public void postEventLikeStatus(int likeStatus,
                                    int eventId, String endDate, int userId) {
        mAppExecutors.networkIO().execute(() -> {
            Response postEventLikeResponse = mEventsNetworkDataSource.
                    postEventLikeStatus(likeStatus, eventId, endDate, userId);
            // Only HTTP 200 is parsed. Any other code is logged and nothing local changes.
            if(postEventLikeResponse.getResponseCode() == HttpURLConnection.HTTP_OK){
                try {
                    JSONObject resultsJsonObject = new JSONObject(postEventLikeResponse.getResponse());
                    if(resultsJsonObject.has("event")){
                        Log.d(LOG_TAG,"Like response has event data: "+resultsJsonObject);
                        // The "event" value must be a JSON array. It is turned back into a string
                        // because the parser takes JSON text, not a JSONArray.
                        JSONArray eventJsonArray = resultsJsonObject.getJSONArray("event");
                        List<EventEntry> eventEntryList = EventsJsonParser.
                                getEventsFromJson(eventJsonArray.toString());
                        // Stored before fetchLikes is queued, so the like counts in the event rows
                        // are written before any new like rows.
                        if(eventEntryList != null && !eventEntryList.isEmpty()){
                            mEventEntryDao.insertEvents(eventEntryList);
                            // After the updated event is stored, likes are fetched again using the
                            // user's id. That fetch runs as a separate network task.
                            fetchLikes(Integer.toString(userId));
                            Log.d(LOG_TAG,"Event updated: "+eventEntryList.size());
                        }
                    } else {
                        Log.d(LOG_TAG,"the like response is has no json object");
                    }
                } catch (JSONException e) {
                    Log.d(LOG_TAG,"Like error: "+e.toString());
                }
            } else {
                Log.d(LOG_TAG,"postEventLikeStatus called with issue: " +
                        postEventLikeResponse.getResponseCode());
            }
        });
    }

    /**
     * Posts a comment and stores whatever the server returns. The "event" and "comments" keys are
     * checked on their own, so a reply may update events, comments, both or neither.
     */
    public void makeComment(String userId, String eventId, String comment, String endDate) {
        mAppExecutors.networkIO().execute(() -> {
            Response postResponse = mEventsNetworkDataSource.
                    makeEventComment(userId, eventId, comment, endDate);
            if(postResponse.getResponseCode()==HttpURLConnection.HTTP_OK){

                try {
                    JSONObject resultsJsonObject = new JSONObject(postResponse.getResponse());
                    if(resultsJsonObject.has("event")){
                        Log.d(LOG_TAG,"Comments response has event data");
                        JSONArray eventJsonArray = resultsJsonObject.getJSONArray("event");
                        List<EventEntry> eventEntryList = EventsJsonParser.getEventsFromJson(eventJsonArray.toString());
                        if(eventEntryList != null && !eventEntryList.isEmpty()){
                            mEventEntryDao.insertEvents(eventEntryList);
                            Log.d(LOG_TAG,"Event updated: "+eventEntryList.size());
                        }
                    }
                    // Checked even when "event" was absent, so a reply carrying only comments
                    // still gets stored.
                    if(resultsJsonObject.has("comments")){
                        Log.d(LOG_TAG,"Got the comments");
                        JSONArray commentsJsonArray = resultsJsonObject.getJSONArray("comments");
                        List<EventCommentEntry> commentEntries = EventsJsonParser.
                                getEventCommentsFromJson(commentsJsonArray.toString());

                        if(commentEntries != null && !commentEntries.isEmpty()){
                            //Insert new data into your database
                            Log.d(LOG_TAG,"The comments are "+commentEntries.size());
                            mEventCommentEntryDao.insertComments(commentEntries);
                        }else {
                            Log.d(LOG_TAG,"The comment is no deya");
                        }
                    }

                } catch (JSONException e) {
                    Log.d(LOG_TAG,e.toString());
                }
            }
            // Logged for every status code, including failures that skipped parsing.
            Log.d(LOG_TAG,"The comment response: "+postResponse.getResponse());
        });
    }

    /**
     * Only a 200 reply with a non-null body is parsed. Parsed comments are added through
     * insertComments, and nothing is deleted locally.
     */
    public void getEventComments(int event_id) {
        // Run the fetching in a background thread
        mAppExecutors.networkIO().execute(() -> {
            Response response = mEventsNetworkDataSource.getEventComments(event_id);
            if(response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String event_response = response.getResponse();
                if (event_response != null) {
                    List<EventCommentEntry> commentEntries = EventsJsonParser.getEventCommentsFromJson(event_response);
                    if (commentEntries != null && !commentEntries.isEmpty()) {
                        mEventCommentEntryDao.insertComments(commentEntries);
                    }
                }
            }
        });
    }

    public LiveData<List<EventCommentEntry>> selectEventComment(int eventId) {
        return mEventCommentEntryDao.selectCommentsByEventId(eventId);
    }

    /**
     * Passes the caller's date straight through; the grouping and counting are defined by the
     * DAO's EventNumbers query.
     */
    public LiveData<List<EventNumbers>> selectEventNumbers(String date) {
        return mEventEntryDao.selectEventNumbers(date);
    }

    public LiveData<List<EventEntryWithLikes>> selectedLikedEvents(String date) {
        return mEventEntryDao.selectedLikedEvents(date);
    }

    // Callback for when unapproved events have been fetched
    public interface EventsFetchedHandler{
        void onUnapprovedEventsFetched(int current);
    }

    /**
     * Runs on the calling thread without any executor and returns the fetched list directly.
     * Unlike fetchEvents, it forwards the caller's lastId, for example lastId 120 is sent as is
     * instead of 0.
     */
    public List<EventEntry> fetchEventsAndNotify(String userRole, int lastId) {
        return mEventsNetworkDataSource.fetchEvents(userRole, lastId);
    }
}
