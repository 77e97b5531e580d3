/*
 * Holds one poll news item for a details screen and forwards suspend, remote delete and local
 * delete requests to the repository. The item LiveData is set only by getDbPollNewsEntry, so that
 * must run before getPollNewsEntry.
 */
package com.ralvatix.eventsgallery.political.ui.news;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.ralvatix.eventsgallery.data.EventsGalleryRepository;
import com.ralvatix.eventsgallery.data.polls.room.PollNewsEntry;

public class PollNewsDetailsViewModel extends ViewModel {
    LiveData<PollNewsEntry> mPollNewsEntry;
    EventsGalleryRepository mEventsGalleryRepository;
    LiveData<String> mServerResponse;

    public PollNewsDetailsViewModel(EventsGalleryRepository eventsGalleryRepository) {
        mEventsGalleryRepository = eventsGalleryRepository;
    }

    public void getDbPollNewsEntry(int newsId) {
        mPollNewsEntry = mEventsGalleryRepository.getPolDbPollNewsById(newsId);
    }

    public LiveData<PollNewsEntry> getPollNewsEntry() {
        return mPollNewsEntry;
    }

    public void suspendNewsArticle(PollNewsEntry pollNewsEntry) {
        mEventsGalleryRepository.suspendNewArticle(pollNewsEntry);
    }

    public void getServerResponse() {
        mServerResponse = mEventsGalleryRepository.getServerResponse();
    }

    public LiveData<String> serverResponse(){
        return mServerResponse;
    }

    /**
     * The response LiveData is fetched after the delete call, so serverResponse() stays null until
     * this or getServerResponse has run.
     */
    public void deleteNewsPost(PollNewsEntry pollNewsEntry) {
        mEventsGalleryRepository.deleteNewsPost(pollNewsEntry);
        getServerResponse();
    }

    /**
     * Acts on the local database through the repository, separate from the remote deleteNewsPost.
     */
    public void deleteDbNews(PollNewsEntry pollNewsEntry) {
        mEventsGalleryRepository.deleteDbNews(pollNewsEntry);
    }
}
