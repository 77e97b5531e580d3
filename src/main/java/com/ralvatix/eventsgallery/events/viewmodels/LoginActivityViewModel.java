/*
 * Keeps the shared events repository for the login screen and passes the user's role and id to it
 * to start setting up app data.
 */
package com.ralvatix.eventsgallery.events.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.ralvatix.eventsgallery.data.events.repository.EventsRepository;
import com.ralvatix.eventsgallery.utilities.events.EventsInjectorUtil;

public class LoginActivityViewModel extends AndroidViewModel {

    EventsRepository mEventsRepository;

    public LoginActivityViewModel(Application application) {
        super(application);
        mEventsRepository = EventsInjectorUtil.provideEventsRepository(application);
    }

    /**
     * Same repository call as EventsViewModel.initializeAppData.
     */
    public void initializeApp(String userRole, String userId){
        mEventsRepository.initializeAppData(userRole, userId);
    }
}
