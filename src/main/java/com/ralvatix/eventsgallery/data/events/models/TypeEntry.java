/*
 * Room entity for the types table, one row per type keyed by the type_id column; the type field
 * maps to a column also named type.
 */
package com.ralvatix.eventsgallery.data.events.models;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * An event type
 */
@Entity(tableName = "types")
public class TypeEntry {
    @PrimaryKey
    @ColumnInfo(name = "type_id")
    private int id;
    private String type;

    public TypeEntry(int id, String type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
