/*
 * Room row of the categories table: an id, a name, and the id of the type it belongs to, which
 * CategoryEntityDao filters on.
 */
package com.ralvatix.eventsgallery.data.events.models;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * An event category, which belongs to an event type
 */
@Entity(tableName = "categories")
public class CategoryEntity {
    /**
     * Primary key supplied with the data rather than generated.
     */
    @PrimaryKey
    @ColumnInfo(name = "category_id")
    private int id;
    private String category;
    @ColumnInfo(name = "type_id")
    private int typeId;

    /**
     * Room fills rows through this constructor, matching its parameter names to the fields,
     * because the class has no setters.
     */
    public CategoryEntity(int id, String category, int typeId) {
        this.id = id;
        this.category = category;
        this.typeId = typeId;
    }

    public int getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public int getTypeId() {
        return typeId;
    }
}
