/*
 * Saves event types and returns all of them ordered by type_id, as LiveData that updates when the
 * table changes.
 */
package com.ralvatix.eventsgallery.data.events.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ralvatix.eventsgallery.data.events.models.TypeEntry;

import java.util.List;

@Dao
public interface TypeEntryDao {

    /**
     * A type that conflicts on its key replaces the stored row, so re-inserting the list refreshes
     * it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTypes(List<TypeEntry> types);

    @Query("SELECT * FROM types ORDER BY type_id asc")
    LiveData<List<TypeEntry>> selectAllTypes();
}
