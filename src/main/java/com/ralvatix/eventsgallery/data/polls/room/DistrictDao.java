/*
 * Room access to districts: REPLACE insert of any number of rows and two live, name-sorted lists,
 * one of every district and one of a single region's districts.
 */
package com.ralvatix.eventsgallery.data.polls.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface DistrictDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDistrict(DistrictEntry... districts);

    @Query("SELECT * FROM districts ORDER BY name asc")
    LiveData<List<DistrictEntry>> getAllDistricts();

    /**
     * Filters on the numeric region column, so callers pass a region id rather than a name.
     */
    @Query("SELECT * FROM districts WHERE region = :regionId ORDER BY name asc")
    LiveData<List<DistrictEntry>> getRegionalDistricts(int regionId);
}
