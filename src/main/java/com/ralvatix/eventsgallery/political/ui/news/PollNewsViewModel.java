/*
 * Exposes the locally stored poll news list and a placeholder text LiveData. The constructor
 * requests the news LiveData from the repository. refreshPollNewsList triggers a repository fetch
 * without replacing that LiveData, so existing observers stay attached.
 */
package com.ralvatix.eventsgallery.political.ui.news;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ralvatix.eventsgallery.data.EventsGalleryRepository;
import com.ralvatix.eventsgallery.data.polls.room.PollNewsEntry;

import java.util.List;

public class PollNewsViewModel extends ViewModel {
    EventsGalleryRepository mEventsGalleryRepository;
    public static final String LOG_TAG = PostPollNewsViewModel.class.getSimpleName();
    private MutableLiveData<String> mText;
    private LiveData<List<PollNewsEntry>> mPollNewsEntries;
    public PollNewsViewModel(EventsGalleryRepository eventsGalleryRepository) {
        mEventsGalleryRepository = eventsGalleryRepository;
        // Runs during construction, so getPollNewsEntries already has its LiveData before any
        // caller can reach it.
        setPollNewsEntry();
        mText = new MutableLiveData<>();
        mText.setValue("2021 Poll news coming...");
    }
    public LiveData<List<PollNewsEntry>> getPollNewsEntries() {
        return mPollNewsEntries;
    }
    public void setPollNewsEntry() {
        mPollNewsEntries = mEventsGalleryRepository.getDBPollNewS();
    }

    public LiveData<String> getText() {
        return mText;
    }

    public void refreshPollNewsList(){
        mEventsGalleryRepository.fetchPollNews();
    }
}
