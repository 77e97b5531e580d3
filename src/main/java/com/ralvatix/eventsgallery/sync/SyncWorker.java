/*
 * Runs as a WorkManager job that asks the events repository for events newer than a saved id. When
 * the newest returned id is larger, it posts a notification with the count and stores that id. The
 * constructor builds the repository on the main thread and blocks until it is ready, then opens
 * the app's private preferences, which doWork reads for the saved id. A fetch happens only when
 * the user_role input is set, and every path through doWork reports success.
 */
package com.ralvatix.eventsgallery.sync;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ralvatix.eventsgallery.EventsAppMainActivity;
import com.ralvatix.eventsgallery.R;
import com.ralvatix.eventsgallery.data.AppExecutors;
import com.ralvatix.eventsgallery.data.events.models.EventEntry;
import com.ralvatix.eventsgallery.data.events.repository.EventsRepository;
import com.ralvatix.eventsgallery.utilities.events.EventsInjectorUtil;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class SyncWorker extends Worker {
    public static int notificationId = 11223344;
    public static final String CHANNEL_ID = "com.ralvatix.eventsgallery.sync_notication";
    /**
     * Extra key, set to true on the intent the notification opens.
     */
    private static final String NEW_SYNC_EVENTS = "new_sync_events";

    EventsRepository mEventsRepository;
    AppExecutors mAppExecutors;
    SharedPreferences mSharedPreferences;
    Context mContext;

    public SyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        Log.d("SyncWorkerLog", "We are in SyncWorker ready to work");
        mContext = context;
        // The repository observes LiveData, which only the main thread may do, and WorkManager
        // builds workers on a background thread: the repository is made on the main thread.
        FutureTask<EventsRepository> repository = new FutureTask<>(() -> EventsInjectorUtil.provideEventsRepository(context));
        // get() below waits for this task to run on the main looper, so this constructor must not
        // itself run on the main thread, or it would wait on a task that thread never reaches.
        new Handler(Looper.getMainLooper()).post(repository);
        try {
            mEventsRepository = repository.get();
        } catch (ExecutionException | InterruptedException e) {
            // A failed or interrupted build leaves no repository, so construction fails with an
            // unchecked exception instead of leaving a worker that holds null.
            throw new IllegalStateException(e);
        }
        mAppExecutors = AppExecutors.getInstance();
        mSharedPreferences = context.getSharedPreferences(
                context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d("SyncWorkerLog", "We are in doWork");
        String userRole = getInputData().getString("user_role");
        // With no saved id, the default 0 lets any fetched event with a positive id count as new.
        int lastId = mSharedPreferences.getInt("last_id", 0);
        Log.d("SyncWorkerLog", "The last id is: " + lastId);
        // Without a user_role input nothing is fetched, and the job still reports success.
        if (userRole != null) {
            List<EventEntry> fetchedLastEventList = mEventsRepository.fetchEventsAndNotify(userRole, lastId);
            if (fetchedLastEventList != null && !fetchedLastEventList.isEmpty()) {
                EventEntry lastEvent = fetchedLastEventList.get(fetchedLastEventList.size() - 1);
                // Only the id of the list's last entry is compared. For example, saved id 40 and a
                // list of three whose last id is 45 give a notification for 3 events and store 45;
                // a last id of 40 or less changes nothing.
                if (lastEvent.getEventId() > lastId) {
                    showNotification(fetchedLastEventList.size());

                    Log.d("SyncWorkerLog", "the new id: " + lastEvent.getEventId());
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putInt("last_id", lastEvent.getEventId());
                    // commit() writes both puts made on this editor together and synchronously, so
                    // the new id is saved before doWork returns.
                    editor.putBoolean("navigation_drawer_learned", true).commit();
                }

            } else return Result.success();
            }
        return Result.success();
    }
    void showNotification(int noOfEvents){
        // If the notification permission is not granted, nothing is posted and no error is raised.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED){
            Intent intent = new Intent(mContext, EventsAppMainActivity.class);
            intent.putExtra(NEW_SYNC_EVENTS, true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                        PendingIntent.FLAG_IMMUTABLE);
            }

            String messageBody = "You have "+noOfEvents + " new events";
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                    .setSmallIcon(R.drawable.eventsgallery)
                    .setContentTitle("Event Gallery")
                    .setContentText(messageBody)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);
            // A fixed id means a later sync notification replaces the one still showing instead of
            // adding another.
            notificationManager.notify(notificationId, builder.build());

        }

    }
}
