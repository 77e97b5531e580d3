/*
 * Room access to positions: REPLACE insert of many rows at once and a live list of every position
 * in ascending id order.
 */
package com.ralvatix.eventsgallery.data.polls.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PositionDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertPositions(PositionEntry... positions);

    @Query("SELECT * FROM positions ORDER BY id asc")
    LiveData<List<PositionEntry>> getAllPositions();
}
