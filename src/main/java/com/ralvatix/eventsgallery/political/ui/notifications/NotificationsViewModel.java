/*
 * Holds a fixed heading string in LiveData, set once in the constructor, which observers read
 * through getText.
 */
package com.ralvatix.eventsgallery.political.ui.notifications;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class NotificationsViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public NotificationsViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("Campaigns starting soon");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
