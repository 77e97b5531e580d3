/*
 * Exposes the candidates stored in the database, read from the repository when the view model is
 * created. refreshCandidatesList asks the repository to fetch again but keeps the same LiveData,
 * so existing observers stay attached.
 */
package com.ralvatix.eventsgallery.political.ui.candidates;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ralvatix.eventsgallery.data.EventsGalleryRepository;
import com.ralvatix.eventsgallery.data.polls.room.CandidateEntry;

import java.util.List;

public class CandidatesViewModel extends ViewModel {

    // Add a candidates member variable for the LiveData object
    LiveData<List<CandidateEntry>> mCandidates;
    EventsGalleryRepository mEventsGalleryRepository;
    private MutableLiveData<String> mText;

    public CandidatesViewModel(EventsGalleryRepository eventsGalleryRepository) {
        this.mEventsGalleryRepository = eventsGalleryRepository;
        // Loading in the constructor means getCandidates() has a value as soon as the object
        // exists.
        this.mCandidates = mEventsGalleryRepository.getDbCandidates();
    }

    //Get the candidates stored in the database
    public LiveData<List<CandidateEntry>> getCandidates() {
        return mCandidates;
    }

    /**
     * Refreshes the candidates list
     */
    public void refreshCandidatesList() {
        this.mEventsGalleryRepository.fetchCandidates();
    }
}
