/*
 * Checks the event DAO queries against a fresh in-memory Room database for each test. Main-thread
 * queries are allowed and the query executor runs tasks inline, so a LiveData query completes as
 * soon as value() idles the main looper. The dates are real calendar days relative to now,
 * formatted by Utilities.formatDate, because the queries compare them against the today argument.
 */
package com.ralvatix.eventsgallery.data.events.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.room.Room;
import androidx.test.core.app.ApplicationProvider;

import com.ralvatix.eventsgallery.data.database.EventsGalleryDatabase;
import com.ralvatix.eventsgallery.data.events.models.EventEntry;
import com.ralvatix.eventsgallery.data.events.models.EventLikesEntry;
import com.ralvatix.eventsgallery.data.events.models.EventNumbers;
import com.ralvatix.eventsgallery.utilities.Utilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The events queries, through the checked-in EventEntryDao_Impl that the database hands out.
 */
@RunWith(RobolectricTestRunner.class)
public class EventEntryDaoTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final String today = Utilities.formatDate(new Date());
    private final String tomorrow = Utilities.formatDate(new Date(System.currentTimeMillis() + DAY));
    private final String yesterday = Utilities.formatDate(new Date(System.currentTimeMillis() - DAY));
    private EventsGalleryDatabase db;
    private EventEntryDao dao;

    @Before
    public void setUp() {
        db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), EventsGalleryDatabase.class)
                .allowMainThreadQueries().setQueryExecutor(Runnable::run).build();
        dao = db.eventEntryDao();
        // Five seed rows. Event 1 is approved and runs today to tomorrow. Event 3 is approved and
        // starts tomorrow. Event 4 is approved but ended yesterday. Event 5 has status 0. Event 6
        // is marked deleted.
        dao.insertEvents(Arrays.asList(
                event(1, 1, false, today, tomorrow, "Music", "Jazz"),
                event(3, 1, false, tomorrow, tomorrow, "Business", "Jobs"),
                event(4, 1, false, yesterday, yesterday, "Music", "Jazz"),
                event(5, 0, false, today, tomorrow, "Music", "Jazz"),
                event(6, 1, true, today, tomorrow, "Music", "Jazz")));
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void listsApprovedCurrentEventsNewestFirstWithTheUsersLatestLike() {
        assertTrue(dao instanceof EventEntryDao_Impl);
        // Two likes for event 3, the second one carrying 2. The listed row must report that later
        // value as its getUserLike.
        db.eventLikesEntryDao().insertLike(new EventLikesEntry(3, 7, 1, tomorrow));
        db.eventLikesEntryDao().insertLike(new EventLikesEntry(3, 7, 2, tomorrow));

        List<? extends EventEntry> events = value(dao.selectAllEvents(today));

        // Events 4 (ended), 5 (status 0) and 6 (deleted) are excluded. Event 3, which starts
        // tomorrow, comes before event 1, which started today.
        assertEquals(Arrays.asList(3, 1), ids(events));
        assertEquals(2, events.get(0).getUserLike());
        assertEquals(0, events.get(1).getUserLike());
    }

    @Test
    public void filtersTodayCategoryLikedAndStatus() {
        // Likes with explicit ids 11 and 12. Event 3's entry carries 1 and event 1's carries 2, so
        // only event 3 counts as liked below.
        db.eventLikesEntryDao().insertLikes(Arrays.asList(
                new EventLikesEntry(11, 3, 7, 1, tomorrow), new EventLikesEntry(12, 1, 7, 2, tomorrow)));

        // selectTodayEvent excludes event 3, which starts tomorrow. Status 0 and the unapproved
        // query both return only event 5.
        assertEquals(Arrays.asList(1), ids(value(dao.selectTodayEvent(1, today))));
        assertEquals(Arrays.asList(3), ids(value(dao.selectEventByCategory("Jobs", today))));
        assertEquals(Arrays.asList(3), ids(value(dao.selectedLikedEvents(today))));
        assertEquals(Arrays.asList(5), ids(value(dao.selectEventByStatus(0, today))));
        assertEquals(Arrays.asList(5), ids(value(dao.selectUnApprovedEvents(0))));
    }

    @Test
    public void countsEventsPerTypeThatHaveNotEnded() {
        Map<String, Integer> counts = new HashMap<>();
        for (EventNumbers numbers : value(dao.selectEventNumbers(today))) {
            counts.put(numbers.getType(), numbers.getNumber());
        }

        Map<String, Integer> expected = new HashMap<>();
        expected.put("Music", 3);
        expected.put("Business", 1);
        assertEquals(expected, counts);
    }

    /**
     * Fills the constructor positionally, varying only id, status, deleted flag, dates, type and
     * category. The created date reuses the start date.
     */
    private static EventEntry event(int id, int status, boolean deleted, String start, String end,
                                    String type, String category) {
        return new EventEntry(id, "Event " + id, "Details", start, end, "18:00", "Venue", type, category,
                "0", "poster", start, start, "null", null, status, 7, "UGX", "Kampala", 0, 0, 0, null,
                deleted, 0);
    }

    private static <T> T value(LiveData<T> liveData) {
        // observeForever delivers on the main thread, so the looper is idled before the value is
        // read. The result is null if nothing was delivered.
        AtomicReference<T> value = new AtomicReference<>();
        liveData.observeForever(value::set);
        shadowOf(Looper.getMainLooper()).idle();
        return value.get();
    }

    private static List<Integer> ids(List<? extends EventEntry> events) {
        List<Integer> ids = new ArrayList<>();
        for (EventEntry event : events) {
            ids.add(event.getEventId());
        }
        return ids;
    }
}
