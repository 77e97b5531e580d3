/*
 * Backs the candidate details screen with one repository. getCandidateFromDb loads a candidate by
 * id into mCandidateEntry, and the manage and delete calls pass entries straight through.
 * getCandidateEntry returns null until getCandidateFromDb has run, and serverResponse returns null
 * until getServerResponse or deleteCandidate has run.
 */
package com.ralvatix.eventsgallery.political.ui.candidates;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.ralvatix.eventsgallery.data.EventsGalleryRepository;
import com.ralvatix.eventsgallery.data.polls.room.CandidateEntry;

public class CandidatesDetailsViewModel extends ViewModel {

    LiveData<CandidateEntry> mCandidateEntry;

    LiveData<String> mServerResponse;

    EventsGalleryRepository mEventsGalleryRepository;

    public CandidatesDetailsViewModel(EventsGalleryRepository eventsGalleryRepository) {
        this.mEventsGalleryRepository = eventsGalleryRepository;
    }

    public LiveData<CandidateEntry> getCandidateEntry() {
        return mCandidateEntry;
    }

    public LiveData<CandidateEntry> getCandidateFromDb(int id) {
        this.mCandidateEntry = mEventsGalleryRepository.getCandidateById(id);
        return mCandidateEntry;
    }

    public void manageCandidates(CandidateEntry candidateEntry) {
        this.mEventsGalleryRepository.manageCandidate(candidateEntry);
    }

    public void deleteCandidate(CandidateEntry candidateEntry) {
        this.mEventsGalleryRepository.deleteCandidate(candidateEntry);
        // The repository's response LiveData is picked up right after the remote delete, so
        // serverResponse() can be observed for the result.
        this.getServerResponse();
    }

    public void getServerResponse() {
        this.mServerResponse = this.mEventsGalleryRepository.getServerResponse();
    }

    public LiveData<String> serverResponse() {
        return mServerResponse;
    }

    public void deleteDbCandidate(CandidateEntry candidateEntry) {
        this.mEventsGalleryRepository.deleteDbCandidate(candidateEntry);
    }

}
