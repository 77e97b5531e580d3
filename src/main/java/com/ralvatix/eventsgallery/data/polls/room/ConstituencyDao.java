/*
 * Room access to constituencies: REPLACE bulk inserts and a live, name-sorted list of one
 * district's constituencies, chosen by numeric district id.
 */
package com.ralvatix.eventsgallery.data.polls.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ConstituencyDao {

    /**
     * Rows whose id is already stored are overwritten, so loading the same data again does not
     * fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void bulkInsertConstituencies(ConstituencyEntry... constituencies);

    @Query("SELECT * FROM constituencies WHERE district = :districtId ORDER BY name asc")
    LiveData<List<ConstituencyEntry>> getConstituenciesPerDistrict(int districtId);
}
