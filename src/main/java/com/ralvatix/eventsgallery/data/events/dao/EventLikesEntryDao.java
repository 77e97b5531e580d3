/*
 * Writes user likes into event_likes, either a whole list or a single like.
 */
package com.ralvatix.eventsgallery.data.events.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import com.ralvatix.eventsgallery.data.events.models.EventLikesEntry;

import java.util.List;

@Dao
public interface EventLikesEntryDao {

    /**
     * Both inserts replace any existing row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertLikes(List<EventLikesEntry> likes);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertLike(EventLikesEntry like);
}
