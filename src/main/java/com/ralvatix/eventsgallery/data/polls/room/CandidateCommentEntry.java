/*
 * Room entity for the candidate_comments table, with one comment per row keyed by id and linked to
 * a candidate through candidate_id. Room uses the six-argument constructor; the five-argument one
 * builds a new comment and fills id with 0.
 */
package com.ralvatix.eventsgallery.data.polls.room;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A user's comment on a candidate
 */
@Entity(tableName = "candidate_comments")
public class CandidateCommentEntry {
    /**
     * Not generated by Room; the caller supplies it, and the short constructor passes 0.
     */
    @PrimaryKey
    private int id;
    @ColumnInfo(name = "user_id")
    private int userId;
    /**
     * The commenter's name is stored on the row itself, so listing comments needs no lookup of the
     * user.
     */
    @ColumnInfo(name = "commentor_name")
    private String commentorName;
    @ColumnInfo(name = "candidate_id")
    private int candidateId;
    private String comment;
    private int status;

    public CandidateCommentEntry(int id, int userId, String commentorName, int candidateId, String comment, int status) {
        this.id = id;
        this.userId = userId;
        this.commentorName = commentorName;
        this.candidateId = candidateId;
        this.comment = comment;
        this.status = status;
    }

    @Ignore
    public CandidateCommentEntry(int userId, String commentorName, int candidateId, String comment, int status) {
        this(0, userId, commentorName, candidateId, comment, status);
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getCommentorName() {
        return commentorName;
    }

    public int getCandidateId() {
        return candidateId;
    }

    public String getComment() {
        return comment;
    }

    public int getStatus() {
        return status;
    }
}
