/*
 * Room entity for the regions table, holding only an id key and a name, both fixed when the object
 * is built.
 */
package com.ralvatix.eventsgallery.data.polls.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A region of the country
 */
@Entity(tableName = "regions")
public class RegionEntry {
    @PrimaryKey
    private int id;
    private String name;

    public RegionEntry(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
