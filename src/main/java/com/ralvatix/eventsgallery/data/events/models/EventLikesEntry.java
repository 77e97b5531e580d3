/*
 * Room entity for the event_likes table, storing at most one like or dislike row per event. Room
 * builds rows through the five-argument constructor, while code creating a new row uses the
 * @Ignore one, which passes 0 as likeId.
 */
package com.ralvatix.eventsgallery.data.events.models;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * The signed in user's like (1) or dislike (2) of an event, one row per event
 */
@Entity(tableName = "event_likes")
public class EventLikesEntry {
    @ColumnInfo(name = "like_id")
    private int likeId;
    /**
     * eventId, not likeId, is the primary key, so a second row for the same event clashes with the
     * first; what happens then depends on the insert call's conflict strategy.
     */
    @PrimaryKey
    @ColumnInfo(name = "event_id")
    private int eventId;
    @ColumnInfo(name = "user_id")
    private int userId;
    @ColumnInfo(name = "like_status")
    private int likeStatus;
    @ColumnInfo(name = "like_date")
    private String likeDate;

    public EventLikesEntry(int likeId, int eventId, int userId, int likeStatus, String likeDate) {
        this.likeId = likeId;
        this.eventId = eventId;
        this.userId = userId;
        this.likeStatus = likeStatus;
        this.likeDate = likeDate;
    }

    @Ignore
    public EventLikesEntry(int eventId, int userId, int likeStatus, String likeDate) {
        this(0, eventId, userId, likeStatus, likeDate);
    }

    public int getLikeId() {
        return likeId;
    }

    public int getEventId() {
        return eventId;
    }

    public int getUserId() {
        return userId;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public String getLikeDate() {
        return likeDate;
    }
}
