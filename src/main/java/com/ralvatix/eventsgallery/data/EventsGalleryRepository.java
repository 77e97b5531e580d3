/*
 * Keeps a local Room copy of events and polls data in step with the network data source, and gives
 * callers one place to start fetches, read data and post or delete entries. The constructor
 * subscribes to each network LiveData stream. Each emission is written through the matching DAO on
 * the disk executor, so Room-backed LiveData queries returned here re-emit with the new rows.
 * Fetch and post methods only forward to the data source and return at once, and their results
 * reach Room through those subscriptions. The class is a singleton, and the first getInstance call
 * must run on the main thread because observeForever requires it.
 */
package com.ralvatix.eventsgallery.data;

import android.util.Log;

import androidx.lifecycle.LiveData;

import com.ralvatix.eventsgallery.data.events.dao.EventCommentEntryDao;
import com.ralvatix.eventsgallery.data.events.dao.EventEntryDao;
import com.ralvatix.eventsgallery.data.events.models.EventEntry;
import com.ralvatix.eventsgallery.data.network.EventsGalleryNetworkDataSourceNew;
import com.ralvatix.eventsgallery.data.polls.room.CandidateCommentDao;
import com.ralvatix.eventsgallery.data.polls.room.CandidateCommentEntry;
import com.ralvatix.eventsgallery.data.polls.room.CandidateDao;
import com.ralvatix.eventsgallery.data.polls.room.CandidateEntry;
import com.ralvatix.eventsgallery.data.polls.room.CityDao;
import com.ralvatix.eventsgallery.data.polls.room.CityEntry;
import com.ralvatix.eventsgallery.data.polls.room.ConstituencyDao;
import com.ralvatix.eventsgallery.data.polls.room.ConstituencyEntry;
import com.ralvatix.eventsgallery.data.polls.room.DistrictDao;
import com.ralvatix.eventsgallery.data.polls.room.DistrictEntry;
import com.ralvatix.eventsgallery.data.polls.room.PartyDao;
import com.ralvatix.eventsgallery.data.polls.room.PartyEntry;
import com.ralvatix.eventsgallery.data.polls.room.PollNewsDao;
import com.ralvatix.eventsgallery.data.polls.room.PollNewsEntry;
import com.ralvatix.eventsgallery.data.polls.room.PositionDao;
import com.ralvatix.eventsgallery.data.polls.room.PositionEntry;
import com.ralvatix.eventsgallery.data.polls.room.RegionDao;
import com.ralvatix.eventsgallery.data.polls.room.RegionEntry;

import java.util.List;

/**
 * Handles data operations. Acts as a mediator between {@link EventsGalleryNetworkDataSourceNew}
 * and the Room DAOs such as {@link CandidateDao}
 */
public class EventsGalleryRepository {
    private static final String LOG_TAG = EventsGalleryRepository.class.getSimpleName();

    // For Singleton instantiation
    private static final Object LOCK = new Object();
    /**
     * Holds the one shared repository. Only getInstance sets it, and nothing in this class clears
     * it, so the observers registered by its constructor stay live for the process.
     */
    private static EventsGalleryRepository sInstance;
    /**
     * Starts network fetches, posts and deletes, and supplies the LiveData streams that the
     * constructor mirrors into Room.
     */
    private final EventsGalleryNetworkDataSourceNew mPollsNetworkDataSource;
    /**
     * Its diskIO executor runs every DAO write and delete issued by this class, and also the
     * network deletes for candidates and news posts.
     */
    private final AppExecutors mAppExecutors;

    /****************** DAO Objects *****************/
    private final CandidateDao mCandidateDao;
    private final CandidateCommentDao mCandidateCommentDao;
    private final RegionDao mRegionDao;
    private final DistrictDao mDistrictDao;
    private final CityDao mCityDao;
    private final PartyDao mPartyDao;
    private final ConstituencyDao mConstituencyDao;
    private final PositionDao mPositionDao;
    private final PollNewsDao mPollNewsDao;
    private final EventEntryDao mEventEntryDao;
    private final EventCommentEntryDao mEventCommentEntryDao;

    private EventsGalleryRepository(EventsGalleryNetworkDataSourceNew pollsNetworkDataSource,
                                    AppExecutors appExecutors,
                                    CandidateDao candidateDao,
                                    CityDao cityDao,
                                    DistrictDao districtDao,
                                    PollNewsDao pollNewsDao,
                                    PositionDao positionDao,
                                    RegionDao regionDao,
                                    ConstituencyDao constituencyDao,
                                    PartyDao partyDao,
                                    CandidateCommentDao candidateCommentDao,
                                    EventEntryDao eventEntryDao,
                                    EventCommentEntryDao eventCommentEntryDao) {
        mPollsNetworkDataSource = pollsNetworkDataSource;
        mAppExecutors = appExecutors;
        mCandidateDao = candidateDao;
        mCityDao = cityDao;
        mDistrictDao = districtDao;
        mPollNewsDao = pollNewsDao;
        mPositionDao = positionDao;
        mRegionDao = regionDao;
        mConstituencyDao = constituencyDao;
        mPartyDao = partyDao;
        mCandidateCommentDao = candidateCommentDao;
        mEventEntryDao = eventEntryDao;
        mEventCommentEntryDao = eventCommentEntryDao;

        /*
         * Since this class mediated two Live data which are [mPollsNetworkDataSource] and ROOM LiveData
         * a change in those Live Data can only be lisened to here or else it will not be
         * caught. So where other classes have access to the network objects, they get them from here
         * cuz their already observed here and when they change they cause change
         *
         */

        LiveData<RegionEntry[]> fetchedRegions = mPollsNetworkDataSource.getFetchedRegions();
        // observeForever has no lifecycle owner, so this observer is never removed automatically.
        // LiveData also rejects this call off the main thread, which ties construction to the main
        // thread.
        fetchedRegions.observeForever(newRegions -> {
            // LiveData delivers values on the main thread, so the insert is handed to diskIO to
            // keep database work off it. Each emission queues its own task.
            mAppExecutors.diskIO().execute(() -> {
                Log.d(LOG_TAG, "Regions be inserted");
                // The stream can deliver null, for example before any fetch has set a value, so
                // the DAO is only called with a real array.
                if (newRegions != null) {
                    mRegionDao.insertRegion(newRegions);
                }
                // This logs even when the array was null and nothing was inserted.
                Log.d(LOG_TAG, "Regions inserted");
            });
        });

        LiveData<DistrictEntry[]> fetchedDistricts = mPollsNetworkDataSource.getFetchedDistricts();
        fetchedDistricts.observeForever(districtEntries -> {
            mAppExecutors.diskIO().execute(() -> {
                // Same null guard as regions, so a null emission leaves the stored districts as
                // they are.
                if (districtEntries != null)
                    mDistrictDao.insertDistrict(districtEntries);
            });
        });

        LiveData<CityEntry[]> fetchedCities = mPollsNetworkDataSource.getFetchedCities();
        fetchedCities.observeForever(cityEntries -> {
            mAppExecutors.diskIO().execute(() -> {
                if (cityEntries != null)
                    mCityDao.bulkInsertCities(cityEntries);
            });
        });

        LiveData<ConstituencyEntry[]> fetchedConstituencies = mPollsNetworkDataSource.getFetchedConstituencies();
        fetchedConstituencies.observeForever(constituencyEntries -> {
            mAppExecutors.diskIO().execute(() -> {
                if (constituencyEntries != null)
                    mConstituencyDao.bulkInsertConstituencies(constituencyEntries);
            });
        });

        LiveData<CandidateEntry[]> fetchedCandidates = mPollsNetworkDataSource.getFetchedCandidates();
        fetchedCandidates.observeForever(candidateEntries -> {
            mAppExecutors.diskIO().execute(() -> {
                if (candidateEntries != null) {
                    // The whole fetched array goes to the DAO in one call. How rows with an
                    // existing key are handled is left to the DAO.
                    mCandidateDao.bulkInsertCandidate(candidateEntries);
                } else {
                    // A null emission is only logged, and the candidates already stored stay in
                    // place.
                    Log.d(LOG_TAG, "The candidates data is null");
                }
            });
        });

        LiveData<PollNewsEntry[]> fetchedPollNews = mPollsNetworkDataSource.getFetchedPollNews();
        fetchedPollNews.observeForever(pollNewsEntries -> {
            mAppExecutors.diskIO().execute(() -> {
                if (pollNewsEntries != null) {
                    mPollNewsDao.insertPollNews(pollNewsEntries);
                }
            });
        });

        LiveData<PositionEntry[]> fetchedPositions = mPollsNetworkDataSource.getFetchedPositions();
        fetchedPositions.observeForever(positionEntries -> {
            mAppExecutors.diskIO().execute(() -> {
                if (positionEntries != null) {
                    mPositionDao.insertPositions(positionEntries);
                }
            });
        });

        LiveData<PartyEntry[]> fetchedParties = mPollsNetworkDataSource.getFetchedParties();
        fetchedParties.observeForever(partyEntries -> {
            mAppExecutors.diskIO().execute(() -> {
                if (partyEntries != null) {
                    mPartyDao.insertAllParties(partyEntries);
                }
            });
        });

        LiveData<List<EventEntry>> events = mPollsNetworkDataSource.getEvents();
        // Events arrive as a List rather than an array, and the list is handed to the DAO exactly
        // as received.
        events.observeForever(eventEntryList -> {
            mAppExecutors.diskIO().execute(() -> {
                mEventEntryDao.insertEvents(eventEntryList);
            });
        });

        LiveData<CandidateCommentEntry[]> fetchedCandidateComments = mPollsNetworkDataSource.getFetchedCandidateComments();
        fetchedCandidateComments.observeForever(candidateCommentEntries -> {
            mAppExecutors.diskIO().execute(() -> {
                if (candidateCommentEntries != null) {
                    // Reading length here is only valid because the null case is handled in the
                    // else branch.
                    Log.d(LOG_TAG, "The comments list has: " + candidateCommentEntries.length);
                    mCandidateCommentDao.bulkInsertComments(candidateCommentEntries);
                } else {
                    Log.d(LOG_TAG, "The comments list is null");
                }
            });
        });
    }

    /**
     * Builds the repository on the first call and returns that same instance afterwards. On every
     * later call all the arguments are ignored, so passing different DAOs then has no effect.
     * Because the constructor calls observeForever, the first call must come from the main thread.
     */
    public synchronized static EventsGalleryRepository getInstance(
            EventsGalleryNetworkDataSourceNew pollsNetworkDataSource,
            AppExecutors executors,
            CandidateDao candidateDao,
            CityDao cityDao,
            DistrictDao districtDao,
            PollNewsDao pollNewsDao,
            PositionDao positionDao,
            RegionDao regionDao,
            ConstituencyDao constituencyDao,
            PartyDao partyDao,
            CandidateCommentDao candidateCommentDao,
            EventEntryDao eventEntryDao,
            EventCommentEntryDao eventCommentEntryDao) {
        if (sInstance == null) {
            synchronized (LOCK) {
                // Every observer in the constructor is registered before the instance is published
                // to other callers.
                sInstance = new EventsGalleryRepository(pollsNetworkDataSource, executors, candidateDao,
                        cityDao, districtDao, pollNewsDao, positionDao, regionDao, constituencyDao, partyDao, candidateCommentDao,
                        eventEntryDao, eventCommentEntryDao);

            }
        }
        return sInstance;
    }

    /**
     * Fetch All Data from the network
     */
    public void fetchAllData() {
        // Events and every polls list: regions, districts, candidates, news and the others.
        mPollsNetworkDataSource.initializeAppData();
    }

    /**
     * Forwards only. The comments it fetches come back through the candidate-comments observer and
     * are then stored in Room.
     */
    private void fetchCandidateComment() {
        mPollsNetworkDataSource.fetchCandidateComment();
    }


    /**
     * Forwards only. Fetched events are inserted through the events observer set up in the
     * constructor.
     */
    private void fetchEvents() {
        mPollsNetworkDataSource.fetchEvents();
    }

    /****************** START REGION ************************************************/
    /* Region */
    public void fetchRegions() {
        // Returns before the network call finishes. The result arrives via the regions observer,
        // which updates getAllRegionsFromDb.
        mPollsNetworkDataSource.fetchRegions();
    }

    /**
     * This is a Room query, so it emits the stored rows and re-emits after each insert the regions
     * observer makes.
     */
    public LiveData<List<RegionEntry>> getAllRegionsFromDb() {
        return mRegionDao.getAllRegions();
    }

    /* Districts */
    public void fetchDistricts() {
        mPollsNetworkDataSource.fetchDistrict();
    }

    public LiveData<List<DistrictEntry>> getAllDistrictsFromDb() {
        return mDistrictDao.getAllDistricts();
    }

    /* Cities */
    public void fetchCities() {
        mPollsNetworkDataSource.fetchCities();
    }

    /**
     * Returns the same network LiveData the constructor observes, so callers see the latest
     * fetched array and not the database. Stored cities are read through getCitiesPerDistrict
     * instead.
     */
    public LiveData<CityEntry[]> getFetchedCities() {
        return mPollsNetworkDataSource.getFetchedCities();
    }

    /* Constituencies */
    public void fetchConstituencies() {
        mPollsNetworkDataSource.fetchConstituencies();
    }

    /**
     * Returns the raw network stream, while the copy stored in Room is read through
     * getConstituencyPerDistrict.
     */
    public LiveData<ConstituencyEntry[]> getAllFetchedConstituencies() {
        return mPollsNetworkDataSource.getFetchedConstituencies();
    }

    /*Candidates */
    public void fetchCandidates() {
        mPollsNetworkDataSource.fetchCandidates();
    }

    /**
     * Returns the raw fetched array, so a null value reaches the caller here even though the
     * observer skips it when storing.
     */
    public LiveData<CandidateEntry[]> getAllFetchedCandidates() {
        return mPollsNetworkDataSource.getFetchedCandidates();
    }

    /* Positions */
    public void fetchPositions() {
        mPollsNetworkDataSource.fetchPositions();
    }

    /**
     * Returns the network stream, while getAllDbPositions reads the rows stored in Room.
     */
    public LiveData<PositionEntry[]> getAllFetchedPositions() {
        return mPollsNetworkDataSource.getFetchedPositions();
    }

    /* PollNews */
    public void fetchPollNews() {
        mPollsNetworkDataSource.fetchPollNews();
    }

    /**
     * The fetched parties reach Room through the parties observer and are read back with
     * getAllDbParties.
     */
    public void fetchParties() {
        mPollsNetworkDataSource.fetchParties();
    }

    /**
     * Returns the network stream, while getDBPollNewS and getNewsWithStatus read the copy stored
     * in Room.
     */
    public LiveData<PollNewsEntry[]> getAllFetchedPollNews() {
        return mPollsNetworkDataSource.getFetchedPollNews();
    }

    public LiveData<List<PollNewsEntry>> getDBPollNewS() {
        return mPollNewsDao.getAllPollNews();
    }

    /**
     * The id is passed straight to the DAO. Because the result is Room LiveData, it updates when
     * the districts observer inserts new rows.
     */
    public LiveData<List<DistrictEntry>> getRegionalDistricts(int reionId) {
        return mDistrictDao.getRegionalDistricts(reionId);
    }

    /**
     * Filters stored cities by district id and re-emits when the cities observer inserts.
     */
    public LiveData<List<CityEntry>> getCitiesPerDistrict(int districtId) {
        return mCityDao.getCityPerDistrict(districtId);
    }

    public LiveData<List<ConstituencyEntry>> getConstituencyPerDistrict(int districtId) {
        return mConstituencyDao.getConstituenciesPerDistrict(districtId);
    }

    public LiveData<List<PartyEntry>> getAllDbParties() {
        return mPartyDao.getAllDbParties();
    }

    /**
     * This only posts over the network and writes nothing to Room here.
     */
    public void postPollNews(PollNewsEntry pollNewsEntry) {
        mPollsNetworkDataSource.postPollNews(pollNewsEntry);
    }

    /**
     * Emits the stored news item with this id, re-emitting when that row changes.
     */
    public LiveData<PollNewsEntry> getPolDbPollNewsById(int id) {
        return mPollNewsDao.getPollNews(id);
    }

    public LiveData<List<PositionEntry>> getAllDbPositions() {
        return mPositionDao.getAllPositions();
    }

    /**
     * The action is handed to the data source along with the entry. Nothing local is written
     * here.
     */
    public void postCandidateProfile(CandidateEntry candidateEntry, String action) {
        // The caller gets no result back here. Any server reply is read through getServerResponse.
        mPollsNetworkDataSource.postCandidateProfile(candidateEntry, action);
    }

    public LiveData<List<CandidateEntry>> getDbCandidates() {
        return mCandidateDao.getAllCandidates();
    }

    /**
     * Reads from Room, so it only finds candidates already stored by the candidates observer.
     */
    public LiveData<CandidateEntry> getCandidateById(int candidateId) {
        return mCandidateDao.getCandidate(candidateId);
    }

    public void suspendNewArticle(PollNewsEntry pollNewsEntry) {
        // Passes the news entry to the data source and changes nothing stored locally.
        mPollsNetworkDataSource.suspendNewsArticle(pollNewsEntry);
    }

    public void manageCandidate(CandidateEntry candidateEntry) {
        // Network only, so local candidate rows stay as they are until a later fetch stores new
        // data.
        mPollsNetworkDataSource.manageCandidate(candidateEntry);
    }

    public LiveData<List<CandidateEntry>> getCandidatesWithStatus(int status) {
        // The status value is passed unchanged to the DAO query, and its meaning is defined there.
        return mCandidateDao.getCandidatesWithStatus(status);
    }

    public LiveData<List<PollNewsEntry>> getNewsWithStatus(int status) {
        return mPollNewsDao.getNewsWithStatus(status);
    }

    public LiveData<List<CandidateEntry>> getPresidentialCandidates(String region) {
        // Filters stored candidates by the region string exactly as given.
        return mCandidateDao.getPresidentialCandidates(region);
    }

    public LiveData<List<CandidateEntry>> getMpCandidates() {
        return mCandidateDao.getMpCandidates();
    }

    public LiveData<List<CandidateEntry>> getMayorCandidates() {
        return mCandidateDao.getMayorCandidates();
    }

    public void deleteCandidate(CandidateEntry candidate) {
        // The remote delete runs on the disk executor, so this returns before it happens. The
        // local row is not touched; use deleteDbCandidate to remove it from Room.
        mAppExecutors.diskIO().execute(() -> {
            mPollsNetworkDataSource.deleteCandidate(candidate);
        });
    }

    public LiveData<String> getServerResponse() {
        // Returns a static field of the data source class, so every caller observes one shared
        // response stream.
        return EventsGalleryNetworkDataSourceNew.mServerResponse;
    }


    public void deleteDbCandidate(CandidateEntry candidate) {
        // Removes only the stored Room row on diskIO and makes no network call.
        mAppExecutors.diskIO().execute(() -> {
            mCandidateDao.deleteCandidate(candidate);
        });
    }

    public void deleteNewsPost(PollNewsEntry post) {
        // Runs the remote news delete on the disk executor and leaves the stored row in place.
        mAppExecutors.diskIO().execute(() -> {
            mPollsNetworkDataSource.deleteNewsPost(post);
        });
    }

    public void deleteDbNews(PollNewsEntry post) {
        // Deletes only the local Room copy of the news post.
        mAppExecutors.diskIO().execute(() -> {
            mPollNewsDao.deletePollNews(post);
        });
    }

    /* Get candidates based on districts */
    public LiveData<List<CandidateEntry>> getCandidatesByDistrict(String districtName) {
        // Matches candidates by district name rather than id, using the string exactly as given.
        return mCandidateDao.getCandidatesByDistrict(districtName);
    }

    public void postPollNewsAndVideo(PollNewsEntry pollNewsEntry, String pathToFile) {
        // The entry and the file path go to the data source together, and nothing is stored
        // locally here.
        mPollsNetworkDataSource.postPollNewsAndVideo(pollNewsEntry, pathToFile);
    }

    public void makeCandidateComment(CandidateCommentEntry commentEntry) {
        // The new comment reaches Room only if the data source later emits it through the comments
        // stream.
        mPollsNetworkDataSource.makeCandidateComment(commentEntry);
    }

    public LiveData<List<CandidateCommentEntry>> getCommentsEntries(int candiadateId) {
        // Returns stored comments for one candidate id, re-emitting when the comments observer
        // inserts.
        return mCandidateCommentDao.getCandidateComments(candiadateId);
    }

    public void deleteComment(CandidateCommentEntry commentEntry) {
        // Unlike the candidate and news deletes, this forwards on the caller's thread without
        // using the disk executor.
        mPollsNetworkDataSource.deleteComment(commentEntry);
    }

    public void deleteCommentFromLocalDB(CandidateCommentEntry commentEntry) {
        // Removes the comment from Room only, on diskIO, and makes no network call.
        mAppExecutors.diskIO().execute(() -> {
            mCandidateCommentDao.deleteComment(commentEntry);
        });
    }

    public LiveData<EventEntry> selectEventById(int id) {
        // Reads the stored event with this id, as written by the events observer.
        return mEventEntryDao.selectEventById(id);
    }
}
