package com.ralvatix.eventsgallery.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service that hands the system the binder of an EventsAuthenticator created once per
 * service instance in onCreate.
 */
public class EventsAuthenticatorService extends Service{

    private EventsAuthenticator mAuthenticator;

    @Override
    public void onCreate() {
        mAuthenticator = new EventsAuthenticator(this);

    }

    /*
     * When the system is ready for us to authenticate, we return the results of IBinder as our result.
     */

    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }
}
