/*
 * Checks EventsPreparationService two ways. Started as the main activity starts it, it fills the
 * like and comment tables and leaves the events table empty. Called directly with the
 * get_new_events extra, it refreshes the events table and keeps what was stored once the server is
 * stopped. Rows are counted through the content resolver by count.
 */
package com.ralvatix.eventsgallery.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.ralvatix.eventsgallery.EventsAppMainActivity;
import com.ralvatix.eventsgallery.Host;
import com.ralvatix.eventsgallery.data.EventAppContract;
import com.ralvatix.eventsgallery.sync.EventsSyncAdapterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/**
 * The preparation service that main starts on the app's first start, run as Android runs a
 * started service.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsPreparationServiceTest {

    @Test
    public void theFirstStartFetchesLikesAndCommentsIntoTheProvider() throws Exception {
        Context context = Host.start();
        Robolectric.buildActivity(EventsAppMainActivity.class).setup();
        // The main activity may start more than one service, so started Intents are taken until
        // the one for EventsPreparationService is found.
        Intent started = shadowOf((Application) context).getNextStartedService();
        while (!new ComponentName(context, EventsPreparationService.class).equals(started.getComponent())) {
            started = shadowOf((Application) context).getNextStartedService();
        }
        // Runs the found Intent through create and startCommand, with no flags and start id 1, as
        // Android runs a started service.
        Robolectric.buildService(EventsPreparationService.class, started).create().startCommand(0, 1);

        // The stand-in's seed: like counts for its four events and one comment.
        Host.waitFor(() -> count(context, EventAppContract.EventsLikeEntry.CONTENT_URI) == 4
                && count(context, EventAppContract.EventsCommentEntry.CONTENT_URI) == 1);
        // Events come only when asked for.
        assertEquals(0, count(context, EventAppContract.EventzEntry.CONTENT_URI));
    }

    @Test
    public void aRefreshKeepsAnUndatedEventOfTodayAndOneThatCantReachTheServerKeepsWhatWasStored() throws Exception {
        Context context = Host.start();
        // Stores an event of today that has no date, with id 98, before any refresh.
        EventsSyncAdapterTest.storeUndatedEventOfToday(context.getContentResolver());
        // As a database upgrade starts it (Utilities.doQueryServer).
        Intent refresh = new Intent(context, EventsPreparationService.class).putExtra("get_new_events", "yes");
        // get() keeps the service, so onHandleIntent can be called on it directly.
        EventsPreparationService service = Robolectric.buildService(EventsPreparationService.class, refresh).create().get();

        // onHandleIntent runs on the test thread, so the refresh is done when the call returns.
        service.onHandleIntent(refresh);
        // The undated event of today is still there after the refresh.
        assertEquals(1, count(context, EventAppContract.EventzEntry.buildEventsUri(98)));
        int stored = count(context, EventAppContract.EventzEntry.CONTENT_URI);

        // With the server stopped the second refresh cannot fetch anything and must leave the
        // table as it was.
        StubServer.stop();
        service.onHandleIntent(refresh);
        assertEquals(stored, count(context, EventAppContract.EventzEntry.CONTENT_URI));
    }

    private static int count(Context context, Uri uri) {
        // try-with-resources closes the cursor; a query with no projection or selection counts
        // every row under the Uri.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
