/*
 * Stores event comments and reads them back for one event.
 */
package com.ralvatix.eventsgallery.data.events.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ralvatix.eventsgallery.data.events.models.EventCommentEntry;

import java.util.List;

@Dao
public interface EventCommentEntryDao {

    /**
     * REPLACE overwrites a comment with the same comment_id, so reloading an event's comments
     * updates them instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertComments(List<EventCommentEntry> comments);

    // the comments of an event
    @Query("SELECT * FROM event_comments WHERE event_id = :eventId ORDER BY comment_id asc")
    LiveData<List<EventCommentEntry>> selectCommentsByEventId(int eventId);
}
