package com.ralvatix.eventsgallery.utilities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.ralvatix.eventsgallery.EventsAppMainActivity;
import com.ralvatix.eventsgallery.R;

/**
 * Class responsible to create notification bar alerts
 */
public class NotificationUtils {
    /*
     * This notification ID can be used to access our notification after we've displayed it. This
     * can be handy when we need to cancel the notification and need to create a new constant.
     */
    private static final int EVENT_NOTIFICATION_ID = 1001;
    /*
     * This pending intent id is used to uniquely reference the pending intent
     * */
    private static final int EVENT_PENDING_INTENT_ID = 1002;

    /*
     * This channel ID is used by the notification channel that allows all events to show notifications
     * for new data fetched
     * */

    private static final String EVENT_NOTIFICATION_CHANNEL_ID = "event_notification_channel_id";


    /*
     * This pending intent id is used to uniquely reference the pending intent
     * to view the event
     * */

    private static final int ACTION_VIEW_EVENT_PENDING_INTENT_ID = 1;


    /*
     * This pending intent id is used to uniquely reference the pending intent to ignore the event
     * */

    private static final int ACTION_IGNORE_PENDING_INTENT_ID = 14;

    /**
     * Constructs and displays a notification for the newly updated events
     * <p>
     * - Creates a notification that launches the {@link EventsAppMainActivity}
     * <p>
     * param context Context used to display the notification and build the
     *                content of the notification
     * param newsCount The number of new events
     */
    public static void notifyUserAboutEvents(Context context, int newsCount) {
        //Create a notification manager channel
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        //If the build version is greater than Os chech we need to create the notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Define screen notification channel name and the notification info. To be shown to the user
            String name = context.getString(R.string.notification_channel_name);

            //Define the importance level of the notification

            int importance = NotificationManager.IMPORTANCE_HIGH;

            //create the notification channel
            NotificationChannel mChannel = new NotificationChannel(EVENT_NOTIFICATION_CHANNEL_ID, name, importance);

            //Creata a channel on the manager
            notificationManager.createNotificationChannel(mChannel);

        }

        // Example: newsCount 3 gives "You have: 3 new events from Events Gallery Uganda."
        String notificationMessage = "You have: " + newsCount + " new events from Events Gallery Uganda.";
        /*
         * NotificationCompat Builder is called to configure the notification and then send the notification
         */

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, EVENT_NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setLargeIcon(largeIcon(context))
                .setContentTitle(context.getString(R.string.event_notification_title))
                .setContentText(notificationMessage)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage))
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setContentIntent(contentIntent(context))
                .setAutoCancel(true);

        // Priority only matters before Oreo; from API 26 the channel's IMPORTANCE_HIGH governs
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Call notification Build.Builder method Priority for the version less than Oreo.
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH);

        }

        /*
         * Using the NotificationManager notify method to continually update the notification in the
         * notification bar
         * */

        notificationManager.notify(EVENT_NOTIFICATION_ID, notificationBuilder.build());


    }

    /**
     * Create and return a content intent
     */
    private static PendingIntent contentIntent(Context context) {
        Intent startActivityIntent = new Intent(context, EventsAppMainActivity.class);

        // FLAG_UPDATE_CURRENT reuses the pending intent for request code EVENT_PENDING_INTENT_ID
        // and updates its extras each time.
        return PendingIntent.getActivity(
                context,
                EVENT_PENDING_INTENT_ID,
                startActivityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /*
     * Helper method to create a large icon bitmap to use in notification
     * */

    private static Bitmap largeIcon(Context context) {
        Resources resources = context.getResources();
        // Decoded fresh on every call; a drawable that is not a bitmap can yield null, which just
        // leaves no large icon.
        return BitmapFactory.decodeResource(resources, R.drawable.ic_drawer);
    }
}
