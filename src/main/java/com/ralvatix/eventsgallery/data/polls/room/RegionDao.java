/*
 * Room access to regions: REPLACE insert of many rows at once and a live list of every region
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
public interface RegionDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertRegion(RegionEntry... regions);

    @Query("SELECT * FROM regions ORDER BY name asc")
    LiveData<List<RegionEntry>> getAllRegions();
}
