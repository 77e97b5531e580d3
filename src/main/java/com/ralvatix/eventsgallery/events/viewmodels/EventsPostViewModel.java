/*
 * Backs the event posting form by passing each call to the shared events repository. It supplies
 * the lists of types and categories for the form's choices and can load an existing event by id.
 * postEvent hands the entry and its chosen category to the repository, and the caller observes
 * eventPostResponse to learn the outcome.
 */
package com.ralvatix.eventsgallery.events.viewmodels;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.ralvatix.eventsgallery.data.events.models.CategoryEntity;
import com.ralvatix.eventsgallery.data.events.models.EventEntry;
import com.ralvatix.eventsgallery.data.events.models.TypeEntry;
import com.ralvatix.eventsgallery.data.events.repository.EventsRepository;
import com.ralvatix.eventsgallery.data.network.Response;
import com.ralvatix.eventsgallery.utilities.events.EventsInjectorUtil;

import java.util.List;

public class EventsPostViewModel extends AndroidViewModel {

    public static final String LOG_TAG = EventsPostViewModel.class.getSimpleName();
    EventsRepository mEventsRepository;


    public EventsPostViewModel(Application application) {
        super(application);
        //a viewmodel has access to an application context because it extends AndroidViewModel
        mEventsRepository = EventsInjectorUtil.provideEventsRepository(application);
    }

    /**
     * The selected category travels next to the entry rather than inside it.
     */
    public void postEvent(EventEntry eventEntry, String selectedCategory) {
        Log.d(LOG_TAG, "postEvent method called");
        mEventsRepository.postEvent(eventEntry, selectedCategory);

    }

    /**
     * Observe this before or right after calling postEvent to see the result of the post.
     */
    public LiveData<Response> eventPostResponse(){
        return mEventsRepository.eventPostResponse();
    }


    public LiveData<List<TypeEntry>> selectTypes() {
       return mEventsRepository.selectTypes();
    }


    /**
     * Returns only the categories whose type matches typeId, so the category choices depend on the
     * type chosen first.
     */
    public LiveData<List<CategoryEntity>> selectCategories(int typeId) {
       return mEventsRepository.selectCategories(typeId);
    }

    public LiveData<EventEntry> selectEventById(int eventId) {
       return mEventsRepository.selectEventById(eventId);
    }
}
