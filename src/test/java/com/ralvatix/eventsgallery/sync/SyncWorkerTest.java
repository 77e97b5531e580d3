/*
 * One test runs SyncWorker twice, built by WorkManager's configured worker factory and run on its
 * background executor. The first run must succeed and post one notification that counts the new
 * events and opens the main activity, and the events must reach Room's events table. The second
 * run finds nothing new and must post nothing. runWorker rebuilds the WorkerParameters that
 * WorkManager would pass and blocks until doWork returns, and storedEvents reads the database
 * directly.
 */
package com.ralvatix.eventsgallery.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import com.ralvatix.eventsgallery.EventsAppMainActivity;
import com.ralvatix.eventsgallery.Host;
import com.ralvatix.eventsgallery.data.database.EventsGalleryDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.FutureTask;

/**
 * SyncWorker as WorkManager runs it: made by the configuration's worker factory and run on
 * WorkManager's background executor, in a process where no screen was created.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncWorkerTest {

    @Test
    public void newEventsAreStoredAndCountedInOneNotificationThenNothingNewPostsNone() throws Exception {
        Context context = Host.start();
        // From API 33, POST_NOTIFICATIONS is a runtime permission, and granting it lets the
        // worker's notification reach the shadow NotificationManager.
        shadowOf((Application) context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NotificationManager manager = context.getSystemService(NotificationManager.class);

        assertEquals(ListenableWorker.Result.success(), runWorker(context));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // The notification is looked up by the worker's own id, so a post under any other id would
        // make this null.
        Notification notification = shadowOf(manager).getNotification(SyncWorker.notificationId);
        // The stand-in's seed holds three approved events.
        assertEquals("You have 3 new events", shadowOf(notification).getContentText());
        assertEquals(EventsAppMainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The count is polled rather than read once, so rows that are written after doWork returns
        // are still seen.
        Host.waitFor(() -> storedEvents(context) == 3);

        // Clearing the shadow's list first means the next assertion counts only what the second
        // run posts.
        manager.cancelAll();
        assertEquals(ListenableWorker.Result.success(), runWorker(context));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    /** Builds the worker from main's input data as WorkManager's WorkerWrapper does, and runs it. */
    private static ListenableWorker.Result runWorker(Context context) throws Exception {
        // This needs WorkManager to be set up for this context already, because the configuration
        // and its executors come from that instance.
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(context);
        Configuration configuration = workManager.getConfiguration();
        // The input data carries a user role of "user", along with no tags, zero run attempts and
        // zero generation. Both updaters are null, as no progress or foreground work is wired in.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(),
                new Data.Builder().putString("user_role", "user").build(), Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, configuration.getExecutor(),
                workManager.getWorkTaskExecutor(), configuration.getWorkerFactory(), null, null);
        // The configured factory is tried first and then the default one. The cast assumes
        // SyncWorker is a plain Worker whose doWork runs synchronously; any other ListenableWorker
        // would throw ClassCastException.
        FutureTask<ListenableWorker.Result> run = new FutureTask<>(() ->
                ((Worker) configuration.getWorkerFactory().createWorkerWithDefaultFallback(context,
                        SyncWorker.class.getName(), parameters)).doWork());
        // The configuration's executor runs the work off the test thread, as WorkManager does.
        configuration.getExecutor().execute(run);
        Host.waitFor(run::isDone);
        // If doWork throws, get rethrows it wrapped in an ExecutionException, which fails the
        // test.
        return run.get();
    }

    /**
     * This reads the Room database through its SQLite helper, without going through any provider.
     * A count(*) query always returns one row, so moveToFirst always finds one.
     */
    private static int storedEvents(Context context) {
        try (Cursor cursor = EventsGalleryDatabase.getInstance(context).getOpenHelper()
                .getReadableDatabase().query("SELECT count(*) FROM events")) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
