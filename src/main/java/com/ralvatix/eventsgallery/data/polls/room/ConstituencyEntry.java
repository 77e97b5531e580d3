/*
 * Room entity for the constituencies table, keyed by id, with the constituency's name, the numeric
 * ids of its district and region, and free text about it.
 */
package com.ralvatix.eventsgallery.data.polls.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A constituency of a district
 */
@Entity(tableName = "constituencies")
public class ConstituencyEntry {
    @PrimaryKey
    private int id;
    private String name;
    /**
     * District id that ConstituencyDao's per-district query matches; region is stored but no shown
     * query filters on it.
     */
    private int district;
    private int region;
    private String about;

    public ConstituencyEntry(int id, String name, int district, int region, String about) {
        this.id = id;
        this.name = name;
        this.district = district;
        this.region = region;
        this.about = about;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDistrict() {
        return district;
    }

    public int getRegion() {
        return region;
    }

    public String getAbout() {
        return about;
    }
}
