/*
 * Two Robolectric tests run a sync against the seeded server data and then check the content
 * provider. The first test reaches the adapter the way the framework does: it binds
 * EventsSyncService, calls startSync on the binder as the system uid, and waits on a latch that
 * onFinished releases. It then compares each provider table's row count with a count taken from
 * stubs/seed.json, and checks the single notification the sync posts. The second test calls
 * onPerformSync twice on one adapter and stops StubServer between the two calls. The two helpers
 * at the end are shared by both tests.
 */
package com.ralvatix.eventsgallery.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import com.ralvatix.eventsgallery.EventsAppMainActivity;
import com.ralvatix.eventsgallery.Host;
import com.ralvatix.eventsgallery.R;
import com.ralvatix.eventsgallery.data.EventAppContract;
import com.ralvatix.eventsgallery.utilities.Utilities;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import stubs.StubServer;

/**
 * One sync as the framework runs it: it binds EventsSyncService and starts a sync on the
 * adapter's binder for the account main made and the provider's authority.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsSyncAdapterTest {

    @Test
    public void aSyncFillsTheProviderFromTheStandInDropsEndedEventsAndNotifies() throws Exception {
        Context context = Host.start();
        ContentResolver resolver = context.getContentResolver();
        // Event 99 ended long ago, so the sync should remove it, yet it still adds one to the
        // notification's count. For example, with three approved events in the seed, the text
        // reads "There are 4 new events for you".
        ContentValues ended = new ContentValues();
        ended.put("_id", 99);
        ended.put("ename", "Ended");
        ended.put("end_date", "2000-01-01");
        resolver.insert(EventAppContract.EventzEntry.CONTENT_URI, ended);

        // Main makes the app's sync account at start; the system server then starts the sync
        // (the adapter accepts no other caller).
        Robolectric.buildActivity(EventsAppMainActivity.class).setup();
        // This takes index 0 without a check, so it throws if the main activity has not created an
        // account of the app's sync type.
        Account account = AccountManager.get(context).getAccountsByType(context.getString(R.string.sync_account_type))[0];
        // Without this, Binder's calling uid would be the test process's own uid, and the adapter
        // would refuse the call.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        // startSync can return before the sync has ended, so the assertions wait until onFinished
        // releases this latch.
        CountDownLatch finished = new CountDownLatch(1);
        // onBind returns the adapter's binder, and asInterface wraps it in the same ISyncAdapter
        // proxy the framework calls.
        ISyncAdapter.Stub.asInterface(Robolectric.setupService(EventsSyncService.class).onBind(new Intent()))
                .startSync(new ISyncContext.Stub() {
                    @Override
                    public void sendHeartbeat() {
                    }

                    @Override
                    public void onFinished(SyncResult result) {
                        finished.countDown();
                    }
                }, context.getString(R.string.content_authority), account, new Bundle());
        // This blocks until onFinished has run. If the sync never reports that it finished, the
        // test hangs here instead of failing an assertion.
        Host.waitFor(() -> finished.getCount() == 0);

        // The path is relative, so the test must run from the directory that contains
        // stubs/seed.json.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json"))));
        JSONArray events = seed.getJSONArray("events");
        // Adding up estatus counts approved events only while each status is 0 or 1. For example,
        // statuses 1, 0, 1, 1 give 3.
        int approved = 0;
        for (int i = 0; i < events.length(); i++) {
            approved += events.getJSONObject(i).getInt("estatus");
        }
        // Approved events only; the ended one is deleted.
        assertEquals(approved, count(resolver, EventAppContract.EventzEntry.CONTENT_URI));
        assertEquals(seed.getJSONArray("types").length(), count(resolver, EventAppContract.EventzTypeEntry.CONTENT_URI));
        assertEquals(seed.getJSONArray("categories").length(), count(resolver, EventAppContract.EventCategoryEntry.CONTENT_URI));
        assertEquals(seed.getJSONArray("news").length(), count(resolver, EventAppContract.EventsNewsEntry.CONTENT_URI));
        // The old likes service answers counts for every event.
        assertEquals(events.length(), count(resolver, EventAppContract.EventsLikeEntry.CONTENT_URI));
        assertEquals(seed.getJSONArray("comments").length(), count(resolver, EventAppContract.EventsCommentEntry.CONTENT_URI));
        assertEquals(seed.getJSONArray("ads").length(), count(resolver, EventAppContract.EventAdsEntry.CONTENT_URI));

        // New rows are counted before the ended one is deleted.
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // However many rows arrive, the whole sync must post exactly one notification.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals("There are " + (approved + 1) + " new events for you",
                shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText());
    }

    @Test
    public void anUndatedEventOfTodayStaysAndASyncThatCantReachTheServerKeepsWhatTheLastOneStored() throws Exception {
        Context context = Host.start();
        ContentResolver resolver = context.getContentResolver();
        storeUndatedEventOfToday(resolver);
        // Two syncs on one adapter, as EventsSyncService keeps one for the process.
        EventsSyncAdapter adapter = new EventsSyncAdapter(context, true);
        Account account = EventsSyncAdapter.getSyncAccount(context);
        String authority = context.getString(R.string.content_authority);

        // A null provider client is passed, so the sync has to reach the provider some other way
        // than through this argument.
        adapter.onPerformSync(account, new Bundle(), authority, null, new SyncResult());
        // Event 98 survives the sync: a start date of today with "null" as its end date is not
        // treated as ended.
        assertEquals(1, count(resolver, EventAppContract.EventzEntry.buildEventsUri(98)));
        // The row count after a successful sync becomes the baseline that the failed sync must
        // leave unchanged.
        int stored = count(resolver, EventAppContract.EventzEntry.CONTENT_URI);

        // With the server stopped, the second sync cannot connect, and the provider's rows must be
        // neither dropped nor replaced.
        StubServer.stop();
        adapter.onPerformSync(account, new Bundle(), authority, null, new SyncResult());
        assertEquals(stored, count(resolver, EventAppContract.EventzEntry.CONTENT_URI));
    }

    /** Event 98, which starts today and has no end date: the server's JSON null, stored as "null". */
    public static void storeUndatedEventOfToday(ContentResolver resolver) {
        ContentValues undated = new ContentValues();
        undated.put("_id", 98);
        undated.put("ename", "Undated");
        // Storing today's date through Utilities.formatDate keeps it in the same text format as
        // the dates the sync compares against.
        undated.put("start_date", Utilities.formatDate(new Date()));
        undated.put("end_date", "null");
        resolver.insert(EventAppContract.EventzEntry.CONTENT_URI, undated);
    }

    /**
     * If query returns a null cursor, getCount throws a NullPointerException. The cursor is closed
     * even when counting fails.
     */
    private static int count(ContentResolver resolver, Uri uri) {
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
