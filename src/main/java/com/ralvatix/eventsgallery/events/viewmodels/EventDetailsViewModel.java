/*
 * Serves the event details screen by passing each call straight to the shared events repository.
 * Queries return LiveData backed by the repository. The void methods only start repository work,
 * and their results are read through the matching LiveData getters, such as getModerationResponse
 * for actions or selectEventComment for comments.
 */
package com.ralvatix.eventsgallery.events.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.ralvatix.eventsgallery.data.events.models.EventCommentEntry;
import com.ralvatix.eventsgallery.data.events.models.EventEntry;
import com.ralvatix.eventsgallery.data.events.repository.EventsRepository;
import com.ralvatix.eventsgallery.data.network.Response;
import com.ralvatix.eventsgallery.utilities.events.EventsInjectorUtil;

import java.util.List;

public class EventDetailsViewModel extends AndroidViewModel {


    private static final String LOG_TAG = EventDetailsViewModel.class.getSimpleName();

    EventsRepository mEventsGalleryRepository;

    public EventDetailsViewModel(Application application) {
        super(application);
        // The repository gets the application context, so it is not tied to any activity that uses
        // this view model.
        mEventsGalleryRepository = EventsInjectorUtil.provideEventsRepository(application.getApplicationContext());
    }

    public LiveData<EventEntry> selectEventById(int eventId) {
        return mEventsGalleryRepository.selectEventById(eventId);
    }

    /**
     * The event id is a String here and in makeComment, while the local operations take an int id.
     */
    public void actOnEvent(String action, String eventId){
        mEventsGalleryRepository.actOnEvent(action, eventId);
    }

    public void deleteLocalEvent(int eventId){
        mEventsGalleryRepository.deleteLocalEvent(eventId);
    }

    public LiveData<Response> getModerationResponse() {
        return mEventsGalleryRepository.getModerationResponse();
    }

    public void updateLocalEventCopy (EventEntry eventEntry){

        mEventsGalleryRepository.updateLocalEventCopy(eventEntry);
    }

    public void makeComment(String eventId, String comment, String name, String email){

        mEventsGalleryRepository.makeComment(eventId, comment, name, email);
    }


    /**
     * Returns nothing; to read the comments for the same id, the caller observes
     * selectEventComment.
     */
    public void getEventComments(int eventId){
        mEventsGalleryRepository.getEventComments(eventId);

    }

    public LiveData<List<EventCommentEntry>> selectEventComment(int eventId){
        return mEventsGalleryRepository.selectEventComment(eventId);
    }

}
