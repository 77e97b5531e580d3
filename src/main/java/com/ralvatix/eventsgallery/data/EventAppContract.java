/*
 * Builds the content uris of the app's provider. Each table entry's CONTENT_URI is the base uri
 * plus one path segment, and the build methods append a row id to it.
 */
package com.ralvatix.eventsgallery.data;

import android.content.ContentUris;
import android.net.Uri;

/**
 * The content provider's authority and the uris of its tables
 */
public class EventAppContract {

    public static final String CONTENT_AUTHORITY = "com.ralvatix.eventsgallery";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public static final class EventzEntry {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("eventz").build();

        public static Uri buildEventsUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class EventzMyListEntry {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("my_events").build();

        public static Uri buildMyListEventsUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * The entries from here to the ads entry have no id builder, so their CONTENT_URI addresses
     * the whole table.
     */
    public static final class EventzTypeEntry {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("event_types").build();
    }

    public static final class EventCategoryEntry {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("category").build();
    }

    public static final class EventsNewsEntry {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("event_news").build();
    }

    public static final class EventsLikeEntry {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("event_likes").build();
    }

    public static final class EventsCommentEntry {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("event_comment").build();
    }

    public static final class EventAdsEntry {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("event_ads").build();

        public static Uri buildAdsUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }
}
