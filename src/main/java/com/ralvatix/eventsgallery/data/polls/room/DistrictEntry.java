/*
 * Room entity for the districts table, keyed by id, holding the district's name and the numeric id
 * of its region, which DistrictDao filters on.
 */
package com.ralvatix.eventsgallery.data.polls.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A district, which lies in a region
 */
@Entity(tableName = "districts")
public class DistrictEntry {
    @PrimaryKey
    private int id;
    private String name;
    private int region;

    public DistrictEntry(int id, String name, int region) {
        this.id = id;
        this.name = name;
        this.region = region;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRegion() {
        return region;
    }
}
