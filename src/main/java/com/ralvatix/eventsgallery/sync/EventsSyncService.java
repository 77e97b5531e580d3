package com.ralvatix.eventsgallery.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service exposing the sync adapter's binder; the adapter is kept in a static field shared
 * across service instances.
 */
public class EventsSyncService extends Service {

    private static final Object sSyncAdapterLock = new Object();
    private static EventsSyncAdapter sEventsSyncAdapter = null;

    @Override
    public void onCreate() {
        // The static lock serialises adapter creation in case onCreate runs more than once in the
        // same process.
        synchronized (sSyncAdapterLock){
            if (sEventsSyncAdapter == null){
                // The adapter is built on the first onCreate and reused after; the application
                // context avoids holding this service.
                sEventsSyncAdapter = new EventsSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        /*
         *Get the object that allows external processes
         * to call onPerformSync(). The object is created
         * in the base class code when the SyncAdapter
         * constructors call super.Method
         */
        return sEventsSyncAdapter.getSyncAdapterBinder();
    }
}
