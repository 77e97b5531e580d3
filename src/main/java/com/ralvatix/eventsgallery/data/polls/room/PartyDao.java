/*
 * Room access to parties: REPLACE insert of many rows at once and a live list of every party
 * sorted by name.
 */
package com.ralvatix.eventsgallery.data.polls.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PartyDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAllParties(PartyEntry... parties);

    @Query("SELECT * FROM parties ORDER BY name asc")
    LiveData<List<PartyEntry>> getAllDbParties();
}
