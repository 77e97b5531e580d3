/*
 * Assembles the events repository from shared singletons: one executor set, the Room database
 * built on the application context, and the network data source that uses those executors. Each
 * DAO the repository needs is pulled from that single database instance.
 */
package com.ralvatix.eventsgallery.utilities.events;

import android.content.Context;

import com.ralvatix.eventsgallery.data.AppExecutors;
import com.ralvatix.eventsgallery.data.database.EventsGalleryDatabase;
import com.ralvatix.eventsgallery.data.events.repository.EventsRepository;
import com.ralvatix.eventsgallery.data.network.EventsNetworkDataSource;

public class EventsInjectorUtil {

    public static EventsRepository provideEventsRepository(Context context) {
        AppExecutors executors = AppExecutors.getInstance();
        // The application context is used so the database singleton does not hold on to an
        // Activity passed in as context.
        EventsGalleryDatabase database = EventsGalleryDatabase.getInstance(context.getApplicationContext());
        EventsNetworkDataSource dataSource = EventsNetworkDataSource.getInstance(executors);

        return EventsRepository.getInstance(dataSource,executors,database.districtDao(),
                database.eventEntryDao(),database.typeEntryDao(),database.categoryEntityDao(),
                database.eventLikesEntryDao(),database.eventCommentEntryDao());
    }


}
