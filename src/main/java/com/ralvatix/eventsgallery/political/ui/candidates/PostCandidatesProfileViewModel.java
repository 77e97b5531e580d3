/*
 * Backs a candidate-profile posting screen with location, position and party lists from the
 * repository and a slot for the server's reply. Regions, positions and parties are requested once
 * in the constructor. Districts, cities and constituencies load only after the matching select
 * call, and each such call swaps in a new LiveData that callers must fetch and observe again.
 * Posting first refreshes the server-response LiveData, then hands the candidate and file path to
 * the repository.
 */
package com.ralvatix.eventsgallery.political.ui.candidates;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.ralvatix.eventsgallery.data.EventsGalleryRepository;
import com.ralvatix.eventsgallery.data.polls.room.CandidateEntry;
import com.ralvatix.eventsgallery.data.polls.room.CityEntry;
import com.ralvatix.eventsgallery.data.polls.room.ConstituencyEntry;
import com.ralvatix.eventsgallery.data.polls.room.DistrictEntry;
import com.ralvatix.eventsgallery.data.polls.room.PartyEntry;
import com.ralvatix.eventsgallery.data.polls.room.PositionEntry;
import com.ralvatix.eventsgallery.data.polls.room.RegionEntry;

import java.util.List;

public class PostCandidatesProfileViewModel extends ViewModel {
    public static final String LOG_TAG = PostCandidatesProfileViewModel.class.getSimpleName();
    EventsGalleryRepository mEventsGalleryRepository;
    private LiveData<List<RegionEntry>> mRegions;
    private LiveData<List<DistrictEntry>> mDistricts;
    private LiveData<List<CityEntry>> mCities;
    private LiveData<List<ConstituencyEntry>> mConstituencies;
    private LiveData<List<PositionEntry>>mPositions;
    private LiveData<List<PartyEntry>> mParties;
    private LiveData<String> mServerResponse;

    /**
     * The three lists that need no parent selection are requested here, so their getters need no
     * prior call.
     */
    public PostCandidatesProfileViewModel(EventsGalleryRepository eventsGalleryRepository) {
        mEventsGalleryRepository = eventsGalleryRepository;
        mRegions = mEventsGalleryRepository.getAllRegionsFromDb();
        mPositions = mEventsGalleryRepository.getAllDbPositions();
        mParties = mEventsGalleryRepository.getAllDbParties();
    }

    public LiveData<List<RegionEntry>> getRegions() {
        return mRegions;
    }

    /**
     * Replaces mDistricts with a new query for this region. An observer on the previous LiveData
     * keeps seeing the old region, so call getRegionalDistricts and observe again after each
     * selection.
     */
    public void selectRegionalDistricts(int regionId) {
        mDistricts = mEventsGalleryRepository.getRegionalDistricts(regionId);
    }
    /**
     * Returns null until selectRegionalDistricts has run at least once.
     */
    public LiveData<List<DistrictEntry>> getRegionalDistricts() {
        return mDistricts;
    }

    public void selectCitiesInDistrict(int districtId) {
        mCities = mEventsGalleryRepository.getCitiesPerDistrict(districtId);
    }
    /**
     * Null until selectCitiesInDistrict has been called.
     */
    public LiveData<List<CityEntry>> getCities() {
        return mCities;
    }

    public void selectConstituenciesPerDistrict(int districtId) {
        mConstituencies = mEventsGalleryRepository.getConstituencyPerDistrict(districtId);
    }
    /**
     * Null until selectConstituenciesPerDistrict has been called; it is keyed by the same district
     * id used for cities.
     */
    public LiveData<List<ConstituencyEntry>> getConstituenciesPerDistrict() {
        return mConstituencies;
    }

    public LiveData<List<PositionEntry>> getAllDBPositions() {
        return mPositions;
    }

    /**
     * getServerResponse runs before the post, so mServerResponse already refers to the
     * repository's response LiveData when the upload starts; observe serverResponse() after
     * calling this.
     */
    public void postCandidateProfile(CandidateEntry candidate, String path) {
        Log.d(LOG_TAG, "Post Candidate method called via VM for: "+path);
        getServerResponse();
        mEventsGalleryRepository.postCandidateProfile(candidate, path);
        Log.d(LOG_TAG, "The reg: "+candidate.getDistrict()+" const: "+candidate.getConstituency()+" pos: "+ candidate.getPosition());
    }

    public LiveData<List<PartyEntry>> getAllDBParties() {
        return mParties;
    }
    public void getServerResponse() {
        mServerResponse = mEventsGalleryRepository.getServerResponse();
    }

    public LiveData<String> serverResponse(){
        return mServerResponse;
    }

    /**
     * Triggers a candidate fetch in the repository; this ViewModel keeps no LiveData of its own
     * for the result.
     */
    public void fetchCandidates() {
        mEventsGalleryRepository.fetchCandidates();
    }

}
