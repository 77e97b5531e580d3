/*
 * Builds the repository used by the polls section from the app-wide singletons. The executors are
 * fetched first because the network data source is created from them. The database is opened with
 * the application context, so the singleton does not keep an activity alive. Its DAOs are handed
 * to the repository in the order its getInstance expects.
 */
package com.ralvatix.eventsgallery.utilities.polls;

import android.content.Context;

import com.ralvatix.eventsgallery.data.AppExecutors;
import com.ralvatix.eventsgallery.data.EventsGalleryRepository;
import com.ralvatix.eventsgallery.data.database.EventsGalleryDatabase;
import com.ralvatix.eventsgallery.data.network.EventsGalleryNetworkDataSourceNew;

public class InjectorUtil {

    public static EventsGalleryRepository providePollsRepository(Context context) {
        AppExecutors executors = AppExecutors.getInstance();
        // getApplicationContext is used so that a database singleton that outlives the caller
        // holds no activity or service context.
        EventsGalleryDatabase database = EventsGalleryDatabase.getInstance(context.getApplicationContext());
        EventsGalleryNetworkDataSourceNew dataSource = EventsGalleryNetworkDataSourceNew.getInstance(executors);

        return EventsGalleryRepository.getInstance(dataSource, executors, database.candidateDao(),
                database.cityDao(), database.districtDao(), database.pollNewsDao(),
                database.positionDao(), database.regionDao(), database.constituencyDao(),
                database.partyDao(), database.candidateCommentDao(), database.eventEntryDao(),
                database.eventCommentEntryDao());
    }
}
