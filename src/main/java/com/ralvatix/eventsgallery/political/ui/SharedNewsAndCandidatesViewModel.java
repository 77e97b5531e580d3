/*
 * Holds the LiveData lists behind the candidates and news screens, all read from one
 * EventsGalleryRepository. Query methods such as getCandidatesWithStatus, getMpCandidates or
 * getCandidatesByDistrict return nothing. Each one replaces the mCandidates field with a new
 * LiveData, so a caller must call getCandidates() again and observe that new object.
 * mServerResponse follows the same pattern. filterCandidates works in memory on mAllCandidates, a
 * copy the UI refreshes through updateAllCandidatesList.
 */
package com.ralvatix.eventsgallery.political.ui;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.ralvatix.eventsgallery.data.EventsGalleryRepository;
import com.ralvatix.eventsgallery.data.polls.room.CandidateCommentEntry;
import com.ralvatix.eventsgallery.data.polls.room.CandidateEntry;
import com.ralvatix.eventsgallery.data.polls.room.DistrictEntry;
import com.ralvatix.eventsgallery.data.polls.room.PollNewsEntry;

import java.util.ArrayList;
import java.util.List;

public class SharedNewsAndCandidatesViewModel extends ViewModel{

    // Constant for logging
    public static final String LOG_TAG = SharedNewsAndCandidatesViewModel.class.getSimpleName();
    // Add a news member variable for the LiveData object
    EventsGalleryRepository mEventsGalleryRepository;
    private LiveData<List<PollNewsEntry>> mPollNewsEntries;
    // Add a candidates member variable for the LiveData object
    private LiveData<List<CandidateEntry>> mCandidates;
    // Add a districts member variable for the LiveData object
    private LiveData<List<DistrictEntry>> mDistricts;
    private LiveData<String> mServerResponse;
    /**
     * This in-memory copy is read only by filterCandidates. It starts empty, and
     * updateAllCandidatesList replaces its contents rather than appending.
     */
    private List<CandidateEntry> mAllCandidates = new ArrayList<>();

    public SharedNewsAndCandidatesViewModel(EventsGalleryRepository eventsGalleryRepository) {
        // Order matters in the constructor. mPollNewsEntries is first set to the status-1 news and
        // then overwritten by setPollNewsEntry. After construction it therefore holds the full
        // database news list, while mCandidates holds the status-1 candidates.
        this.mEventsGalleryRepository = eventsGalleryRepository;
        //set Approved Candidates list
        getCandidatesWithStatus(1);
        //set Approved News list
        getNewsWithStatus(1);
        //call setPollNewsEntry to load news items from Database
        setPollNewsEntry();
        //fetch districts from Database
        fetchDistricts();
    }

    /**
     * Get the news stored in the database
     */
    public LiveData<List<PollNewsEntry>> getPollNewsEntries() {
        return mPollNewsEntries;
    }

    public void setPollNewsEntry() {
        // This replaces the LiveData reference, so observers of the previous object keep watching
        // the old query.
        this.mPollNewsEntries = mEventsGalleryRepository.getDBPollNewS();
    }

    public void refreshPollNewsList() {
        // This only asks the repository to fetch. No field is reassigned, so the UI keeps
        // observing the same LiveData.
        this.mEventsGalleryRepository.fetchPollNews();
    }

    public void getNewsWithStatus(int status) {
        this.mPollNewsEntries = mEventsGalleryRepository.getNewsWithStatus(status);
    }

    //Get the candidates list
    public LiveData<List<CandidateEntry>> getCandidates() {
        return mCandidates;
    }

    /**
     * Refreshes the candidates list
     */
    public void refreshCandidatesList() {
        this.mEventsGalleryRepository.fetchCandidates();
    }

    public void getCandidatesWithStatus(int status) {
        this.mCandidates = mEventsGalleryRepository.getCandidatesWithStatus(status);
    }

    public void getPresidentialCandidates(String position) {
        this.mCandidates = mEventsGalleryRepository.getPresidentialCandidates(position);
    }

    public void getMpCandidates() {
        this.mCandidates = mEventsGalleryRepository.getMpCandidates();
    }

    public void getMayorCandidates() {
        this.mCandidates = mEventsGalleryRepository.getMayorCandidates();
    }

    public List<CandidateEntry> filterCandidates(String query) {

        // With an empty cache nothing can be filtered. mCandidates is reset to the full database
        // list and null is returned, which CandidatesFragment takes as a signal to leave its
        // adapter unchanged.
        if (mAllCandidates != null && mAllCandidates.size() > 0) {
            // query must be non-null. Matching ignores case because both sides are lowercased.
            query = query.toLowerCase();

            List<CandidateEntry> filteredCandidatesList = new ArrayList<>();

            // Keep candidates whose district, position, surname, first name or constituency contains the query, or whose party equals it
            for (CandidateEntry candidateEntry : mAllCandidates) {
                final String district = candidateEntry.getDistrict().toLowerCase();
                final String surname = candidateEntry.getSurname().toLowerCase();
                final String firstName = candidateEntry.getFirstName().toLowerCase();
                final String constituency = candidateEntry.getConstituency().toLowerCase();
                final String position = candidateEntry.getPosition().toLowerCase();
                final String party = candidateEntry.getPoliticalAffiliation().toLowerCase();

                // Example: query "north" keeps a candidate whose district is "Northside" through
                // contains. Party must equal the whole query, so "ab" does not match a party "ABC"
                // but "abc" does.
                if (district.contains(query) || position.contains(query) || surname.contains(query) || firstName.contains(query) || constituency.contains(query)
                        || party.equals(query)) {
                    filteredCandidatesList.add(candidateEntry);
                    Log.d(LOG_TAG, "Party is: " + party);
                }
            }

            return filteredCandidatesList;

        } else {
            this.mCandidates = mEventsGalleryRepository.getDbCandidates();
            return null;
        }

    }

    public void updateAllCandidatesList(List<CandidateEntry> candidateEntryList) {
        // Null or empty lists are ignored. An empty emission therefore leaves the previous cache
        // in place, and search still runs over the old candidates.
        if (candidateEntryList != null && candidateEntryList.size() > 0) {
            mAllCandidates.clear();
            mAllCandidates.addAll(candidateEntryList);
        }
    }

    /**
     * Methods for Districts List
     */

    public void fetchDistricts() {
        this.mDistricts = mEventsGalleryRepository.getAllDistrictsFromDb();
    }

    public LiveData<List<DistrictEntry>> getDistricts() {
        return mDistricts;
    }

    /**
     * Get Candidates by District Name
     */
    public void getCandidatesByDistrict(String district) {
        this.mCandidates = mEventsGalleryRepository.getCandidatesByDistrict(district);
    }

    /**
     * Methods for Candidates Comments
     */

    public void makeCandidateComment(CandidateCommentEntry candidateCommentEntry) {
        this.mEventsGalleryRepository.makeCandidateComment(candidateCommentEntry);
    }

    public void getServerResponse() {
        // This must run before serverResponse() is read, which returns null until then. Each call
        // swaps in a new LiveData.
        this.mServerResponse = this.mEventsGalleryRepository.getServerResponse();
    }

    public LiveData<String> serverResponse() {
        return mServerResponse;
    }

    public LiveData<List<CandidateCommentEntry>> getCommentsEntries(int candidate_id) {
        // Each call returns a fresh LiveData without storing it, so the caller holds it and
        // removes its observers.
        return mEventsGalleryRepository.getCommentsEntries(candidate_id);
    }

    public void deleteComment(CandidateCommentEntry candidateCommentEntry) {
        this.mEventsGalleryRepository.deleteComment(candidateCommentEntry);
    }

    public void deleteFromLocalDBComment(CandidateCommentEntry candidateCommentEntry) {
        this.mEventsGalleryRepository.deleteCommentFromLocalDB(candidateCommentEntry);
    }

}
