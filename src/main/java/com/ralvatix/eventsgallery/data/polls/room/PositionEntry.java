/*
 * Room entity for the positions table, keyed by id, with a post's name and free text about it, all
 * set in the constructor and read-only afterwards.
 */
package com.ralvatix.eventsgallery.data.polls.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A post candidates stand for
 */
@Entity(tableName = "positions")
public class PositionEntry {
    @PrimaryKey
    private int id;
    private String position;
    private String about;

    public PositionEntry(int id, String position, String about) {
        this.id = id;
        this.position = position;
        this.about = about;
    }

    public int getId() {
        return id;
    }

    public String getPosition() {
        return position;
    }

    public String getAbout() {
        return about;
    }
}
