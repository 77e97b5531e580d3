/*
 * Reads and writes the events table. Five listing queries join event_likes, so each row also
 * carries a like row's like_status as userLike. Most of those keep only events with status 1 or a
 * given status, not flagged deleted, and ending on or after a date the caller passes. Dates are
 * stored as text, so every date comparison is on strings, and the caller's date must use the
 * stored format.
 */
package com.ralvatix.eventsgallery.data.events.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.ralvatix.eventsgallery.data.events.models.EventEntry;
import com.ralvatix.eventsgallery.data.events.models.EventEntryWithLikes;
import com.ralvatix.eventsgallery.data.events.models.EventNumbers;

import java.util.List;

/**
 * Events table access. Implemented by the checked-in {@link EventEntryDao_Impl}
 */
@Dao
public interface EventEntryDao {

    /**
     * Returns the SQLite row id of each inserted event, in list order; an event whose event_id
     * already exists replaces the whole row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertEvents(List<EventEntry> events);

    /**
     * Deletes the row whose event_id matches the given object; the other fields are not compared.
     */
    @Delete
    void deleteEvent(EventEntry event);

    /**
     * Overwrites the row with the same event_id; if no such row exists, nothing changes.
     */
    @Update
    void updateLocalEventCopy(EventEntry event);

    @Query("DELETE FROM events WHERE event_id = :eventId")
    void deleteLocalEvent(int eventId);

    /**
     * The LEFT JOIN keeps events with no like row, with userLike NULL; an event with several like
     * rows appears once for each of them.
     */
    @Query("SELECT events.event_id,name,details,start_date,events.end_date,start_time,venue,type,category,fee,posted_by,posted_date,posted_on,banner,website,status,events.user_id,currency_type,district,imageData,likes,dis_likes,comments,phone,deleted,event_likes.like_status AS userLike FROM events LEFT JOIN event_likes ON events.event_id = event_likes.event_id WHERE status = 1 AND deleted = 0 AND events.end_date >= :date order by events.event_id desc")
    LiveData<List<EventEntryWithLikes>> selectAllEvents(String date);

    @Query("SELECT * FROM events WHERE event_id = :eventId")
    LiveData<EventEntry> selectEventById(int eventId);

    @Query("SELECT events.event_id,name,details,start_date,events.end_date,start_time,venue,type,category,fee,posted_by,posted_date,posted_on,banner,website,status,events.user_id,currency_type,district,imageData,likes,dis_likes,comments,phone,deleted, event_likes.like_status AS userLike FROM events  LEFT OUTER JOIN event_likes ON events.event_id = event_likes.event_id WHERE  status = :status AND deleted = 0 AND events.end_date >= :date ORDER BY events.event_id desc")
    LiveData<List<EventEntryWithLikes>> selectEventByStatus(int status, String date);

    /**
     * Matches start_date exactly, so it returns only events starting on :date, lowest id first.
     */
    @Query("SELECT events.event_id,name,details,start_date,events.end_date,start_time,venue,type,category,fee,posted_by,posted_date,posted_on,banner,website,status,events.user_id,currency_type,district,imageData,likes,dis_likes,comments,phone,deleted, like_status AS userLike FROM events LEFT JOIN event_likes ON events.event_id = event_likes.event_id WHERE status = :status AND deleted = 0 AND start_date = :date ORDER BY events.event_id asc")
    LiveData<List<EventEntryWithLikes>> selectTodayEvent(int status, String date);

    /**
     * category is a text column, so the caller passes the category as a string that must equal the
     * stored value.
     */
    @Query("SELECT events.event_id,name,details,start_date,events.end_date,start_time,venue,type,category,fee,posted_by,posted_date,posted_on,banner,website,status,events.user_id,currency_type,district,imageData,likes,dis_likes,comments,phone,deleted, like_status AS userLike FROM events LEFT JOIN event_likes ON events.event_id = event_likes.event_id WHERE  status = 1 AND deleted = 0 AND category = :id AND events.end_date >= :date order by events.event_id desc")
    LiveData<List<EventEntryWithLikes>> selectEventByCategory(String id, String date);

    /**
     * The subquery keeps only events with at least one like row whose like_status is 1; results
     * are sorted by start_date as text.
     */
    @Query("SELECT events.event_id,name,details,start_date,events.end_date,start_time,venue,type,category,fee,posted_by,posted_date,posted_on,banner,website,status,events.user_id,currency_type\n"
            + ",district,imageData,likes,dis_likes,comments,phone,deleted, like_status AS userLike FROM events LEFT JOIN event_likes ON events.event_id = event_likes.event_id WHERE status = 1 AND deleted = 0 AND  events.end_date >= :date AND events.event_id in (select event_likes.event_id  from event_likes WHERE event_likes.like_status =1) order by start_date asc")
    LiveData<List<EventEntryWithLikes>> selectedLikedEvents(String date);

    /**
     * :term goes to LIKE unchanged, so the caller adds the wildcards: "%jazz%" matches anywhere in
     * a field, while a term without % must equal the whole value. Neither likes nor end dates are
     * considered.
     */
    @Query("SELECT  *  FROM events WHERE status = 1 AND deleted = 0 AND ( name  LIKE  :term  OR details LIKE :term OR category LIKE :term OR type LIKE :term OR venue LIKE :term OR start_date LIKE :term OR end_date LIKE :term ) ORDER BY start_date asc")
    LiveData<List<EventEntry>> searchEvents(String term);

    /**
     * Filters on status alone, so deleted events with that status are included.
     */
    @Query("SELECT * FROM events WHERE status = :approved ORDER BY event_id asc")
    LiveData<List<EventEntry>> selectUnApprovedEvents(int approved);

    /**
     * Counts events per type that end on or after :date, whatever their status or deleted flag.
     */
    @Query("select type, count(type) as number from events where end_date >= :date group by type")
    LiveData<List<EventNumbers>> selectEventNumbers(String date);
}
