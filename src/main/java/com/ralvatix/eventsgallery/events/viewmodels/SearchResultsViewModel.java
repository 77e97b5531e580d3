/*
 * Backs the search results screen by passing the search text to the shared events repository and
 * returning the matching events as LiveData.
 */
package com.ralvatix.eventsgallery.events.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.ralvatix.eventsgallery.data.events.models.EventEntry;
import com.ralvatix.eventsgallery.data.events.repository.EventsRepository;
import com.ralvatix.eventsgallery.utilities.events.EventsInjectorUtil;

import java.util.List;

public class SearchResultsViewModel extends AndroidViewModel {

    EventsRepository mEventsRepository;

    public SearchResultsViewModel(Application application){
        super(application);
        mEventsRepository = EventsInjectorUtil.provideEventsRepository(application);
    }

    /**
     * The query string is passed on unchanged; each call returns a new LiveData for that text.
     */
    public LiveData<List<EventEntry>> searchEvents(String searchQuery){
        return mEventsRepository.searchEvents(searchQuery);
    }
}
