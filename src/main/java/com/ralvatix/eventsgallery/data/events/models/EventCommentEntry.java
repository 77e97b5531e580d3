/*
 * Room row of event_comments. Each field has a public setter, which Room uses to fill the row
 * after calling the no-argument constructor.
 */
package com.ralvatix.eventsgallery.data.events.models;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A user's comment on an event
 */
@Entity(tableName = "event_comments")
public class EventCommentEntry {
    @PrimaryKey
    @ColumnInfo(name = "comment_id")
    private int commentId;
    @ColumnInfo(name = "user_id")
    private int userId;
    /**
     * selectCommentsByEventId filters on this column to list one event's comments.
     */
    @ColumnInfo(name = "event_id")
    private int eventId;
    private String comment;
    private String name;
    /**
     * Stored as plain text under comment_date.
     */
    @ColumnInfo(name = "comment_date")
    private String commentDate;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }
}
