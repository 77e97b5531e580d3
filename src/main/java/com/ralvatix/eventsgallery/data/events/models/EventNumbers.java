/*
 * Read-only holder pairing a type label with a count, both fixed in the constructor; it is not a
 * Room entity.
 */
package com.ralvatix.eventsgallery.data.events.models;

/**
 * The number of events of one type
 */
public class EventNumbers {
    private String type;
    private int number;

    public EventNumbers(String type, int number) {
        this.type = type;
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public int getNumber() {
        return number;
    }
}
