/*
 * Declares the Room database holding fourteen tables: events, likes, comments, categories and
 * types, plus the polls entities. It hands out one shared instance and one DAO per entity. Room
 * generates the code behind this abstract class and each DAO method, and it refreshes LiveData
 * queries when their tables change. The schema is version 1 with no migrations, so changing any
 * entity's columns means raising the version and giving Room a migration or a fallback; otherwise
 * opening the existing file fails. With exportSchema false, no schema file is written.
 */
package com.ralvatix.eventsgallery.data.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.ralvatix.eventsgallery.data.events.dao.CategoryEntityDao;
import com.ralvatix.eventsgallery.data.events.dao.EventCommentEntryDao;
import com.ralvatix.eventsgallery.data.events.dao.EventEntryDao;
import com.ralvatix.eventsgallery.data.events.dao.EventLikesEntryDao;
import com.ralvatix.eventsgallery.data.events.dao.TypeEntryDao;
import com.ralvatix.eventsgallery.data.events.models.CategoryEntity;
import com.ralvatix.eventsgallery.data.events.models.EventCommentEntry;
import com.ralvatix.eventsgallery.data.events.models.EventEntry;
import com.ralvatix.eventsgallery.data.events.models.EventLikesEntry;
import com.ralvatix.eventsgallery.data.events.models.TypeEntry;
import com.ralvatix.eventsgallery.data.polls.room.CandidateCommentDao;
import com.ralvatix.eventsgallery.data.polls.room.CandidateCommentEntry;
import com.ralvatix.eventsgallery.data.polls.room.CandidateDao;
import com.ralvatix.eventsgallery.data.polls.room.CandidateEntry;
import com.ralvatix.eventsgallery.data.polls.room.CityDao;
import com.ralvatix.eventsgallery.data.polls.room.CityEntry;
import com.ralvatix.eventsgallery.data.polls.room.ConstituencyDao;
import com.ralvatix.eventsgallery.data.polls.room.ConstituencyEntry;
import com.ralvatix.eventsgallery.data.polls.room.DateConverter;
import com.ralvatix.eventsgallery.data.polls.room.DistrictDao;
import com.ralvatix.eventsgallery.data.polls.room.DistrictEntry;
import com.ralvatix.eventsgallery.data.polls.room.PartyDao;
import com.ralvatix.eventsgallery.data.polls.room.PartyEntry;
import com.ralvatix.eventsgallery.data.polls.room.PollNewsDao;
import com.ralvatix.eventsgallery.data.polls.room.PollNewsEntry;
import com.ralvatix.eventsgallery.data.polls.room.PositionDao;
import com.ralvatix.eventsgallery.data.polls.room.PositionEntry;
import com.ralvatix.eventsgallery.data.polls.room.RegionDao;
import com.ralvatix.eventsgallery.data.polls.room.RegionEntry;

/**
 * The Room database of the events and the polls sections. Its file is not events.db, which
 * belongs to {@link com.ralvatix.eventsgallery.data.EventsAppDBHelper}
 */
@Database(entities = {EventEntry.class, EventLikesEntry.class, EventCommentEntry.class,
        CategoryEntity.class, TypeEntry.class, RegionEntry.class, DistrictEntry.class,
        CityEntry.class, ConstituencyEntry.class, CandidateEntry.class,
        CandidateCommentEntry.class, PollNewsEntry.class, PositionEntry.class, PartyEntry.class},
        version = 1, exportSchema = false)
@TypeConverters(DateConverter.class)
public abstract class EventsGalleryDatabase extends RoomDatabase {

    // Room stores the database in the app's database directory under this file name.
    private static final String DATABASE_NAME = "events_gallery.db";
    // For Singleton instantiation
    private static final Object LOCK = new Object();
    // The single instance, created on first use by getInstance.
    private static EventsGalleryDatabase sInstance;

    // Builds the database with the application context, so the instance does not keep the calling
    // activity alive. Room opens the file on the first query. Without allowMainThreadQueries it
    // rejects synchronous queries on the main thread, so inserts, updates and deletes must run on
    // a background thread such as AppExecutors.diskIO().
    public static EventsGalleryDatabase getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LOCK) {
                sInstance = Room.databaseBuilder(context.getApplicationContext(),
                        EventsGalleryDatabase.class, DATABASE_NAME).build();
            }
        }
        return sInstance;
    }

    // Each DAO accessor returns Room's generated implementation bound to this database.
    public abstract EventEntryDao eventEntryDao();

    public abstract TypeEntryDao typeEntryDao();

    public abstract CategoryEntityDao categoryEntityDao();

    public abstract EventLikesEntryDao eventLikesEntryDao();

    public abstract EventCommentEntryDao eventCommentEntryDao();

    // The DAOs from here down serve the polls tables.
    public abstract RegionDao regionDao();

    public abstract DistrictDao districtDao();

    public abstract CityDao cityDao();

    public abstract ConstituencyDao constituencyDao();

    public abstract CandidateDao candidateDao();

    public abstract CandidateCommentDao candidateCommentDao();

    public abstract PollNewsDao pollNewsDao();

    public abstract PositionDao positionDao();

    public abstract PartyDao partyDao();
}
