/*
 * Feeds the main event lists by passing each query to the shared events repository. The category,
 * type and status fields are plain values kept here so they last as long as the view model, but
 * they notify no observers. Date-based queries format today's date when called, so the LiveData
 * they return stays tied to that date. Like changes are written to the local store first and then
 * posted.
 */
package com.ralvatix.eventsgallery.events.viewmodels;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.ralvatix.eventsgallery.data.events.models.CategoryEntity;
import com.ralvatix.eventsgallery.data.events.models.EventEntry;
import com.ralvatix.eventsgallery.data.events.models.EventEntryWithLikes;
import com.ralvatix.eventsgallery.data.events.models.EventLikesEntry;
import com.ralvatix.eventsgallery.data.events.models.EventNumbers;
import com.ralvatix.eventsgallery.data.events.repository.EventsRepository;
import com.ralvatix.eventsgallery.utilities.Utilities;
import com.ralvatix.eventsgallery.utilities.events.EventsInjectorUtil;

import java.util.Date;
import java.util.List;

public class EventsViewModel extends AndroidViewModel {

    public static final String LOG_TAG = EventsViewModel.class.getSimpleName();
    EventsRepository mEventsRepository;
    /**
     * These three fields hold the current filter and outlive configuration changes; they are not
     * saved across process death.
     */
    private String mEventCategory;
    private String mEventType;
    private int mEventStatus;

    public EventsViewModel(Application application) {
        super(application);
        mEventsRepository = EventsInjectorUtil.provideEventsRepository(application);
    }

    /**
     * A non-null category takes precedence and the status is ignored; with a null category the
     * query goes by status alone, e.g. (null, 0) calls selectEventByStatus(0).
     */
    public LiveData<List<EventEntryWithLikes>> selectEvents(String category, int status) {

        Log.d(LOG_TAG, "selectEvents called with cat: " + category + " status: " + status);
        if (category != null){
           return mEventsRepository.selectAllEvents(category);
        } else {
           if (status == 0){
               return mEventsRepository.selectEventByStatus(status);
           } else {

               return mEventsRepository.selectEventByStatus(status);
           }
        }

    }

    public LiveData<List<EventEntryWithLikes>> selectTodayEvent() {
        // Computed once per call, so a LiveData obtained before midnight keeps querying the
        // earlier date.
        String today = Utilities.formatDate(new Date());
        return mEventsRepository.selectTodayEvent(1, today);
    }

    public LiveData<List<CategoryEntity>> selectCategoriesByType(int typeId) {
        return mEventsRepository.selectCategoriesByType(typeId);
    }

    public LiveData<List<EventEntry>> selectUnApprovedEvents(int status) {
        return mEventsRepository.selectUnApprovedEvents(status);
    }

    public void getUnApprovedEvents() {
        mEventsRepository.getUnApprovedEvents();
        Log.d("1. Unapproved Events ", "getUnApprovedEvents called");
    }

    /**
     * The entry is built with arguments in the order eventId, userId, likeStatus, endDate, which
     * differs from this method's parameter order.
     */
    public void setEventLikeStatus(int likeStatus, int eventId, String endDate, int userId){
        //set like status locally and post
        EventLikesEntry eventLikesEntry = new EventLikesEntry(eventId, userId, likeStatus, endDate);
        // The local write comes first so the stored like status changes before the post is sent.
        mEventsRepository.setLocalEventLikeStatus(eventLikesEntry);
        mEventsRepository.postEventLikeStatus(likeStatus, eventId, endDate, userId);

    }


    public LiveData<List<Long>> unapprovedEventResponse() {
        return mEventsRepository.unapprovedEventResponse();
    }

    public String getEventCategory() {
        return mEventCategory;
    }

    public void setEventCategory(String eventCategory) {
        mEventCategory = eventCategory;
    }

    public String getEventType() {
        return mEventType;
    }

    public void setEventType(String eventType) {
        mEventType = eventType;
    }

    public int getEventStatus() {
        return mEventStatus;
    }

    public void setEventStatus(int eventStatus) {
        mEventStatus = eventStatus;
    }

    /**
     * Calls the same repository method as LoginActivityViewModel.initializeApp.
     */
    public void initializeAppData(String userRole, String userId) {
        mEventsRepository.initializeAppData(userRole, userId);
    }

    public void fetchLikes(String deviceId) {
        mEventsRepository.fetchLikes(deviceId);
    }

    public LiveData<List<EventNumbers>> selectEventNumbers(){
        // Same date rule as selectTodayEvent: the date is fixed when this method is called.
        String today = Utilities.formatDate(new Date());
        return mEventsRepository.selectEventNumbers(today);
    }

    public LiveData<List<EventEntryWithLikes>> selectedLikedEvents() {
        String today = Utilities.formatDate(new Date());
        return mEventsRepository.selectedLikedEvents(today);
    }

}
