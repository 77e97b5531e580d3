package com.ralvatix.eventsgallery.data.polls.room;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * Stores a {@link Date} as its time in milliseconds
 */
public class DateConverter {

    @TypeConverter
    public static Date toDate(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }

    @TypeConverter
    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
