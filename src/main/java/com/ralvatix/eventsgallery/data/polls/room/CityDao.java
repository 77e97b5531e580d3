/*
 * Room access to cities: REPLACE bulk inserts and a live, name-sorted list of one district's
 * cities.
 */
package com.ralvatix.eventsgallery.data.polls.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CityDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void bulkInsertCities(CityEntry... cities);

    /**
     * Matches the numeric district column against a district id, whereas the candidates table
     * keeps its district as text.
     */
    @Query("SELECT * FROM cities WHERE district = :districtId ORDER BY name asc")
    LiveData<List<CityEntry>> getCityPerDistrict(int districtId);
}
