/*
 * Writes categories into the categories table and reads back those of one type.
 */
package com.ralvatix.eventsgallery.data.events.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ralvatix.eventsgallery.data.events.models.CategoryEntity;

import java.util.List;

@Dao
public interface CategoryEntityDao {

    /**
     * Rows whose category_id already exists are replaced, so inserting a fresh list refreshes the
     * categories instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCategories(List<CategoryEntity> categories);

    // the categories of an event type
    @Query("SELECT * FROM categories WHERE type_id = :typeId ORDER BY category asc")
    LiveData<List<CategoryEntity>> selectCategoriesByType(int typeId);
}
