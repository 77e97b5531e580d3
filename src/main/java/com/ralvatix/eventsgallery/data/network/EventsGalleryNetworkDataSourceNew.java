package com.ralvatix.eventsgallery.data.network;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralvatix.eventsgallery.data.AppExecutors;
import com.ralvatix.eventsgallery.data.events.models.EventEntry;
import com.ralvatix.eventsgallery.data.polls.room.CandidateCommentEntry;
import com.ralvatix.eventsgallery.data.polls.room.CandidateEntry;
import com.ralvatix.eventsgallery.data.polls.room.CityEntry;
import com.ralvatix.eventsgallery.data.polls.room.ConstituencyEntry;
import com.ralvatix.eventsgallery.data.polls.room.DistrictEntry;
import com.ralvatix.eventsgallery.data.polls.room.PartyEntry;
import com.ralvatix.eventsgallery.data.polls.room.PollNewsEntry;
import com.ralvatix.eventsgallery.data.polls.room.PositionEntry;
import com.ralvatix.eventsgallery.data.polls.room.RegionEntry;
import com.ralvatix.eventsgallery.utilities.events.EventsUtils;
import com.ralvatix.eventsgallery.utilities.polls.NetworkUtils;
import com.ralvatix.eventsgallery.utilities.polls.json.CandidatesCommentsJsonParser;
import com.ralvatix.eventsgallery.utilities.polls.json.CandidatesJsonParser;
import com.ralvatix.eventsgallery.utilities.polls.json.CityJsonParser;
import com.ralvatix.eventsgallery.utilities.polls.json.ConstituencyJsonParser;
import com.ralvatix.eventsgallery.utilities.polls.json.DistrictsParser;
import com.ralvatix.eventsgallery.utilities.polls.json.EventsJsonParser;
import com.ralvatix.eventsgallery.utilities.polls.json.PartiesJsonParser;
import com.ralvatix.eventsgallery.utilities.polls.json.PollNewsJsonParser;
import com.ralvatix.eventsgallery.utilities.polls.json.PositionsJsonParser;
import com.ralvatix.eventsgallery.utilities.polls.json.RegionsJsonParser;

import java.util.List;

/**
 * Provides an API for fetching data from the internet
 */
public class EventsGalleryNetworkDataSourceNew {

    public static final String LOG_TAG = EventsGalleryNetworkDataSourceNew.class.getSimpleName();
    // For Singleton instantiation
    private static final Object LOCK = new Object();
    private static EventsGalleryNetworkDataSourceNew sInstance;
    private static final String PRECESS_COMPLETED = "Process completed...";
    /**
     * This is static but reassigned by every constructor call. Anyone holding a reference taken
     * before the singleton was built observes a different object. Values are sent with postValue,
     * so several posts before the main thread runs collapse into the last one.
     */
    public static MutableLiveData<String> mServerResponse;
    //live data holders for the fetched data
    private final MutableLiveData<RegionEntry[]> mRegions;
    private final MutableLiveData<DistrictEntry[]> mDistricts;
    private final MutableLiveData<CityEntry[]> mCities;
    private final MutableLiveData<ConstituencyEntry[]> mConstituencies;
    private final MutableLiveData<CandidateEntry[]> mCandidates;
    private final MutableLiveData<PollNewsEntry[]> mPollNews;
    private final MutableLiveData<PositionEntry[]> mPositions;
    private final MutableLiveData<PartyEntry[]> mParties;
    private final MutableLiveData<CandidateCommentEntry[]> mCandidateComments;
    private final MutableLiveData<List<EventEntry>> mEvnetsData;
    private AppExecutors mAppExecutors;

    /*Constructor declared private so that the class can be instantiated via
     * the getInstance() method only
     */
    private EventsGalleryNetworkDataSourceNew(AppExecutors appExecutors) {
        mAppExecutors = appExecutors;

        mRegions = new MutableLiveData<RegionEntry[]>();
        mDistricts = new MutableLiveData<DistrictEntry[]>();
        mCities = new MutableLiveData<CityEntry[]>();
        mConstituencies = new MutableLiveData<ConstituencyEntry[]>();
        mCandidates = new MutableLiveData<CandidateEntry[]>();
        mPollNews = new MutableLiveData<PollNewsEntry[]>();
        mPositions = new MutableLiveData<PositionEntry[]>();

        // This overwrites the shared static holder, so it must only run once, through getInstance.
        mServerResponse = new MutableLiveData<String>();
        mParties = new MutableLiveData<PartyEntry[]>();
        mCandidateComments = new MutableLiveData<CandidateCommentEntry[]>();

        //events data
        mEvnetsData = new MutableLiveData<List<EventEntry>>();
    }

    /*This is for implementing the singleton class
     * @return instance of the network data source class
     * @param appExecutors the executors to run network work on
     */
    public static EventsGalleryNetworkDataSourceNew getInstance(AppExecutors appExecutors) {

        // Only the executors from the first call are kept. Arguments passed to later calls are
        // ignored.
        if (sInstance == null) {
            synchronized (LOCK) {
                sInstance = new EventsGalleryNetworkDataSourceNew(appExecutors);
            }
        }
        return sInstance;
    }

    /**
     * initializes data on demand
     */
    public void initializeAppData() {
        //fetch the events
        fetchEvents();
        // Each fetch runs as a separate task on the network executor. The order of these calls
        // sets the order of submission, not the order of completion.
        fetchRegions();
        fetchDistrict();
        fetchConstituencies();
        fetchCities();
        fetchCandidates();
        fetchPositions();
        fetchPollNews();
        fetchParties();
        fetchCandidateComment();
    }

    //fetch all the events
    public void fetchEvents() {

        //fetch the events async
        mAppExecutors.networkIO().execute(() -> {
            //first fetch the data from the server
            String eventsUri = EventsUtils.getEventsEndPoint("allTypes");

            Log.d(LOG_TAG, "The events Url is: " + eventsUri);

            String dataFromServer = NetworkUtils.getDataFromServer(eventsUri);
            Log.d(LOG_TAG, "Events from service: " + dataFromServer);
            //convert the data
            List<EventEntry> parsedEvents = EventsJsonParser.getEventsFromJson(dataFromServer);
            // The events holder is only updated on a successful parse, so a failed fetch leaves
            // the previous list in place.
            if (parsedEvents != null) {
                Log.d(LOG_TAG, "There are many regions: " + parsedEvents.size());
                //now pass the data to the ui thread
                mEvnetsData.postValue(parsedEvents);
            }
        });
    }

    //get events
    public LiveData<List<EventEntry>> getEvents() {
        return mEvnetsData;
    }

    /**
     * fetches the regions
     */
    public void fetchRegions() {

        //fetch the regions async
        mAppExecutors.networkIO().execute(() -> {
            //first fetch the data from the server
            String dataFromServer = NetworkUtils.getDataFromServer(NetworkUtils.regionsUri());
            //convert the data
            RegionEntry[] parsedRegions = RegionsJsonParser.getAllRegions(dataFromServer);
            // Unlike fetchEvents, this posts even when parsing fails, so regions observers can
            // receive null.
            if (parsedRegions != null) {
                Log.d(LOG_TAG, "There are many regions: " + parsedRegions.length);
            }
            //now pass the data to the ui thread
            mRegions.postValue(parsedRegions);

        });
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

    //fetch the cities
    public void fetchCities() {

        //fetch the cities async
        mAppExecutors.networkIO().execute(() -> {

            //first fetch the data from the server
            String dataFromServer = NetworkUtils.getDataFromServer(NetworkUtils.cityUri());

            //convert the data
            CityEntry[] parsedCities = CityJsonParser.getAllCities(dataFromServer);

            //now pass the data to the ui thread
            mCities.postValue(parsedCities);

        });
    }

    //fetch the constituencies
    public void fetchConstituencies() {

        //fetch the constituencies async
        mAppExecutors.networkIO().execute(() -> {

            //first fetch the data from the server
            String dataFromServer = NetworkUtils.getDataFromServer(NetworkUtils.constituencyUri());

            //convert the data
            ConstituencyEntry[] parsedConstituencies = ConstituencyJsonParser.getAllConstituencies(dataFromServer);

            //now pass the data to the ui thread
            mConstituencies.postValue(parsedConstituencies);

        });
    }

    //fetch the candidates
    public void fetchCandidates() {

        //fetch the candidates async
        mAppExecutors.networkIO().execute(() -> {

            //first fetch the data from the server
            String dataFromServer = NetworkUtils.getDataFromServer(NetworkUtils.candidatesUri());
            //convert the data
            CandidateEntry[] parsedCandidates = CandidatesJsonParser.getAllFetchedCandidates(dataFromServer);
            //now pass the data to the ui thread
            mCandidates.postValue(parsedCandidates);

        });
    }

    //fetch the positions
    public void fetchPositions() {

        //fetch the positions async
        mAppExecutors.networkIO().execute(() -> {

            //first fetch the data from the server
            String dataFromServer = NetworkUtils.getDataFromServer(NetworkUtils.positionsUri());
            //convert the data
            PositionEntry[] parsedPositions = PositionsJsonParser.getFetchedPositions(dataFromServer);
            //now pass the data to the ui thread
            mPositions.postValue(parsedPositions);

        });
    }

    //fetch the news
    public void fetchPollNews() {

        //fetch the news async
        mAppExecutors.networkIO().execute(() -> {

            //first fetch the data from the server
            String dataFromServer = NetworkUtils.getDataFromServer(NetworkUtils.pollNewsUri());
            //convert the data
            PollNewsEntry[] parsedPollNews = PollNewsJsonParser.getFetchedPollNews(dataFromServer);
            //now pass the data to the ui thread
            mPollNews.postValue(parsedPollNews);

        });
    }

    //fetch the parties
    public void fetchParties() {

        //fetch the parties async
        mAppExecutors.networkIO().execute(() -> {

            //first fetch the data from the server
            String dataFromServer = NetworkUtils.getDataFromServer(NetworkUtils.partiesUri());
            //convert the data
            PartyEntry[] parsedParties = PartiesJsonParser.getFetchedParties(dataFromServer);
            //now pass the data to the ui thread
            mParties.postValue(parsedParties);

        });
    }

    //fetch the candidate comments
    public void fetchCandidateComment() {

        //fetch the comments async
        mAppExecutors.networkIO().execute(() -> {

            //first fetch the data from the server
            String dataFromServer = NetworkUtils.getDataFromServer(NetworkUtils.candidateCommentUri());
            //convert the data
            CandidateCommentEntry[] parsedComments = CandidatesCommentsJsonParser.getFetchedCandidateComments(dataFromServer);
            //now pass the data to the ui thread
            mCandidateComments.postValue(parsedComments);
            // This completion signal only tracks the comments fetch. The other fetches started by
            // initializeAppData may still be running, unless the executor runs its tasks one at a
            // time.
            mServerResponse.postValue(PRECESS_COMPLETED);
        });
    }


    //accessor methods
    public MutableLiveData<DistrictEntry[]> getFetchedDistricts() {
        // The mutable holder itself is handed out, so callers can also set values on it, not only
        // observe it.
        return mDistricts;
    }

    public MutableLiveData<RegionEntry[]> getFetchedRegions() {
        return mRegions;
    }

    public MutableLiveData<CityEntry[]> getFetchedCities() {
        return mCities;
    }

    public MutableLiveData<ConstituencyEntry[]> getFetchedConstituencies() {
        return mConstituencies;
    }

    public MutableLiveData<CandidateEntry[]> getFetchedCandidates() {
        return mCandidates;
    }

    public MutableLiveData<PositionEntry[]> getFetchedPositions() {
        return mPositions;
    }

    public MutableLiveData<PollNewsEntry[]> getFetchedPollNews() {
        return mPollNews;
    }

    public MutableLiveData<PartyEntry[]> getFetchedParties() {
        return mParties;
    }

    public MutableLiveData<CandidateCommentEntry[]> getFetchedCandidateComments() {
        return mCandidateComments;
    }


    //Now the admin app functions

    //suspend news article
    public void suspendNewsArticle(PollNewsEntry newsEntry) {
        mAppExecutors.networkIO().execute(() -> {

            //first post the data to the server
            String postResponse = NetworkUtils.submitHttpPost(NetworkUtils.managePollNewsUri(newsEntry),
                    NetworkUtils.postPollNewsBaseUrl());

            //get the data from the post and pass it to ui
            PollNewsEntry[] parsedPollNews = PollNewsJsonParser.getFetchedPollNews(postResponse);
            // The news list is replaced with whatever the parser returns from the post response.
            // If the server does not send the full list back, observers see a shortened list or
            // null.
            mPollNews.postValue(parsedPollNews);
            //signal that the process completed
            mServerResponse.postValue(PRECESS_COMPLETED);
        });
    }


    //create candidate
    public void manageCandidate(CandidateEntry entry) {

        //now we have to post the data to the server
        String postUri = NetworkUtils.manageCandidateQuery(entry); //post or update target
        String postBaseUri = NetworkUtils.postPollCandidateBaseUrl();

        //post the candidate async
        mAppExecutors.networkIO().execute(() -> {

            //first post the data to the server
            String postResponse = NetworkUtils.submitHttpPost(postUri, postBaseUri);
            //get the data from the post and pass it to ui
            CandidateEntry[] parsedCandidates = CandidatesJsonParser.getAllFetchedCandidates(postResponse);
            // As with news suspension, the candidate list is replaced with the parsed post
            // response, not with a fresh fetch.
            mCandidates.postValue(parsedCandidates);
            //signal that the process completed
            mServerResponse.postValue(PRECESS_COMPLETED);
        });
    }

    //Delete candidates
    public void deleteCandidate(CandidateEntry entry) {

        //now we have to post the data to the server
        String postUri = NetworkUtils.deleteCandidateQuery(entry); //delete target
        // The entry is turned into a query up front, so later changes to it do not affect the
        // delete.
        String postBaseUri = NetworkUtils.postPollCandidateBaseUrl();

        //delete the candidate async
        mAppExecutors.networkIO().execute(() -> {

            //first post the data to the server
            String postResponse = NetworkUtils.submitHttpPost(postUri, postBaseUri);
            // and now pass the response to the ui thread
            mServerResponse.postValue(postResponse);

        });
    }

    //Delete poll news
    public void deleteNewsPost(PollNewsEntry entry) {

        //now we have to post the data to the server
        String postUri = NetworkUtils.deleteNewsQuery(entry); //delete target
        String postBaseUri = NetworkUtils.postPollNewsBaseUrl();

        //delete the news async
        mAppExecutors.networkIO().execute(() -> {

            //first post the data to the server
            String postResponse = NetworkUtils.submitHttpPost(postUri, postBaseUri);
            // and now pass the response to the ui thread
            mServerResponse.postValue(postResponse);

        });
    }


    //Create the profile post here
    public void postCandidateProfile(CandidateEntry candidateEntry, String action) {

        Log.d(LOG_TAG, "The candidate post: " + action);

        //get main Url to post the data
        String postBaseUri = NetworkUtils.postPollCandidateBaseUrl();
        //then get query to post it
        String postQueryUri = NetworkUtils.postCandidateQueryParameters(candidateEntry, action);//create the query

        //Post the data here
        mAppExecutors.networkIO().execute(() -> {
            //post the data to the server
            String dataFromServer = NetworkUtils.submitHttpPost(postQueryUri, postBaseUri);//post the data

            //now pass the response to the ui thread
            mServerResponse.postValue(dataFromServer);
            Log.d(LOG_TAG, "The candidate post: " + dataFromServer);


        });
    }

    //Upload the video of a news item
    public void postPollNewsAndVideo(final PollNewsEntry postDetails, final String videoPath) {

        Log.d(LOG_TAG, "Uploading video for news item");

        //get main Url to post the data
        String postBaseUri = NetworkUtils.postPollCandidateBaseUrl();

        //upload the video async
        mAppExecutors.networkIO().execute(() -> {
            //upload the video and log the response
            int videoUpload = NetworkUtils.upLoadVideoToServer(videoPath);
            Log.d(LOG_TAG, "The video upload response: " + videoUpload);

        });
    }

    //Create news post
    public void postPollNews(PollNewsEntry postDetails) {

        //get main Url to post the data
        String postBaseUri = (postDetails.getId() > 0) ? NetworkUtils.postPollNewsUpdateBaseUrl() : NetworkUtils.postPollNewsBaseUrl();
        //then get query to post it
        String postQueryUri = NetworkUtils.postPollNewsQueryParameters(postDetails);//create the query

        //Post the data here
        mAppExecutors.networkIO().execute(() -> {
            //first post the data to the server
            String dataFromServer = NetworkUtils.submitHttpPost(postQueryUri, postBaseUri);//post the data

            //now pass the response to the ui thread
            mServerResponse.postValue(dataFromServer);
            Log.d(LOG_TAG, "The Poll new item post: " + dataFromServer);


        });
    }

    //make comment
    public void makeCandidateComment(CandidateCommentEntry postDetails) {

        //set the uris
        String postToUri = NetworkUtils.makeCandidateCommentsUrl();
        // The parameters are built before queuing, so the comment entry's values at call time are
        // what gets sent.
        String queryParams = NetworkUtils.postCandidateCommentsQuery(postDetails);


        //now post the code here
        mAppExecutors.networkIO().execute(() -> {
            //first post the data to the server
            String dataFromServer = NetworkUtils.submitHttpPost(queryParams, postToUri);//post the data
            //now pass the response to the ui thread
            mServerResponse.postValue(dataFromServer);
            //now you have to refetch all comments once more so that you have complete data
            fetchCandidateComment();
            Log.d(LOG_TAG, "The comment response: " + dataFromServer);

        });
    }

    //delete comment
    public void deleteComment(CandidateCommentEntry postDetails) {

        //set the uris
        String postToUri = NetworkUtils.deleteCandidateCommentsUrl();
        // After the delete, comments are refetched on a new task instead of being removed locally.
        // The list stays in step with the server at the cost of one more request.
        String queryParams = NetworkUtils.deleteCandidateCommentsQuery(postDetails);

        //now post the code here
        mAppExecutors.networkIO().execute(() -> {
            //first post the data to the server
            String dataFromServer = NetworkUtils.submitHttpPost(queryParams, postToUri);//post the data
            //now pass the response to the ui thread
            mServerResponse.postValue(dataFromServer);
            //now you have to refetch all comments once more so that you have complete data
            fetchCandidateComment();
            Log.d(LOG_TAG, "The comment response: " + dataFromServer);

        });
    }

}
