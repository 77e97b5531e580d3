/*
 * Room entity for the parties table, keyed by id, holding a name and a short initial; all three
 * values are set in the constructor and are only read afterwards.
 */
package com.ralvatix.eventsgallery.data.polls.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A political party
 */
@Entity(tableName = "parties")
public class PartyEntry {
    @PrimaryKey
    private int id;
    private String name;
    private String initial;

    public PartyEntry(int id, String name, String initial) {
        this.id = id;
        this.name = name;
        this.initial = initial;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getInitial() {
        return initial;
    }
}
