/*
 * Supports a poll news posting screen with region, district, city and constituency lists for
 * choosing a location, posting with or without a video path, and a server-response LiveData.
 * Regions load in the constructor, and districts for region id 1 are preloaded. Cities and
 * constituencies wait for a select call, and each select replaces its LiveData, so callers must
 * fetch and observe it again. postPollNews sets the response LiveData before sending.
 */
package com.ralvatix.eventsgallery.political.ui.news;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.ralvatix.eventsgallery.data.EventsGalleryRepository;
import com.ralvatix.eventsgallery.data.polls.room.CityEntry;
import com.ralvatix.eventsgallery.data.polls.room.ConstituencyEntry;
import com.ralvatix.eventsgallery.data.polls.room.DistrictEntry;
import com.ralvatix.eventsgallery.data.polls.room.PollNewsEntry;
import com.ralvatix.eventsgallery.data.polls.room.RegionEntry;

import java.util.List;

public class PostPollNewsViewModel extends ViewModel {
    public static final String LOG_TAG = PostPollNewsViewModel.class.getSimpleName();
    EventsGalleryRepository mEventsGalleryRepository;
    Application mApplication;
    private LiveData<List<RegionEntry>> mRegions;
    private LiveData<List<DistrictEntry>> mDistricts;
    private LiveData<List<CityEntry>> mCities;
    private LiveData<List<ConstituencyEntry>> mConstituencies;
    private LiveData<String>mServerResponse;
    private LiveData<PollNewsEntry> mPollNewsEntry;

    public PostPollNewsViewModel(EventsGalleryRepository eventsGalleryRepository) {
        mEventsGalleryRepository = eventsGalleryRepository;
        mRegions = mEventsGalleryRepository.getAllRegionsFromDb();
        // Preloading means getRegionalDistricts returns a LiveData before the user picks a region.
        selectRegionalDistricts(1);
    }

    public LiveData<List<RegionEntry>> getRegions() {
        return mRegions;
    }

    public void selectRegionalDistricts(int regionId) {
        mDistricts = mEventsGalleryRepository.getRegionalDistricts(regionId);
    }
    public LiveData<List<DistrictEntry>> getRegionalDistricts() {
        return mDistricts;
    }

    public void selectCitiesInDistrict(int districtId) {
        mCities = mEventsGalleryRepository.getCitiesPerDistrict(districtId);
    }
    public LiveData<List<CityEntry>> getCities() {
        return mCities;
    }

    public void selectConstituenciesPerDistrict(int districtId) {
        mConstituencies = mEventsGalleryRepository.getConstituencyPerDistrict(districtId);
    }
    public LiveData<List<ConstituencyEntry>> getConstituenciesPerDistrict() {
        return mConstituencies;
    }

    /**
     * Fetching the response LiveData first lets the caller observe serverResponse() as soon as
     * this returns.
     */
    public void postPollNews(PollNewsEntry pollNewsEntry) {
        getServerResponse();
        mEventsGalleryRepository.postPollNews(pollNewsEntry);
    }

    public void getServerResponse() {
        mServerResponse = mEventsGalleryRepository.getServerResponse();
    }

    public LiveData<String> serverResponse(){
        return mServerResponse;
    }

    /**
     * Unlike postPollNews, this does not refresh mServerResponse, so serverResponse() keeps
     * whatever LiveData an earlier call set, or null.
     */
    public void postPollNewsAndVideo(PollNewsEntry pollNewsEntry, String path) {
        mEventsGalleryRepository.postPollNewsAndVideo(pollNewsEntry, path);
    }

    public void fetchPollNews() {
        mEventsGalleryRepository.fetchPollNews();
    }

    /**
     * Not cached in a field: each call goes straight to the repository, unlike the other getters
     * here.
     */
    public LiveData<PollNewsEntry> getPollNewsEntry(int pollNewsId) {
        return mEventsGalleryRepository.getPolDbPollNewsById(pollNewsId);
    }

}
