/*
 * Room access to poll_news: REPLACE inserts, single deletes, and live queries for every item, for
 * items with one status, or for one item by id.
 */
package com.ralvatix.eventsgallery.data.polls.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PollNewsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertPollNews(PollNewsEntry... news);

    @Delete
    void deletePollNews(PollNewsEntry news);

    /**
     * Newest post_date first; among items with an equal post_date, the higher id comes first.
     */
    @Query("SELECT * FROM poll_news ORDER BY post_date desc, id desc")
    LiveData<List<PollNewsEntry>> getAllPollNews();

    @Query("SELECT * FROM poll_news WHERE status = :status ORDER BY post_date desc, id desc")
    LiveData<List<PollNewsEntry>> getNewsWithStatus(int status);

    /**
     * Emits null while no row has that id.
     */
    @Query("SELECT * FROM poll_news WHERE id = :id")
    LiveData<PollNewsEntry> getPollNews(int id);
}
