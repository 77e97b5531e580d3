/*
 * Room access to candidate_comments: bulk inserts, single-row deletes, and a live list of one
 * candidate's comments.
 */
package com.ralvatix.eventsgallery.data.polls.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CandidateCommentDao {

    /**
     * With REPLACE, a comment whose id is already stored overwrites that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void bulkInsertComments(CandidateCommentEntry... comments);

    @Delete
    void deleteComment(CandidateCommentEntry comment);

    /**
     * Rows come oldest id first, and the LiveData emits again whenever the table changes.
     */
    @Query("SELECT * FROM candidate_comments WHERE candidate_id = :candidateId ORDER BY id asc")
    LiveData<List<CandidateCommentEntry>> getCandidateComments(int candidateId);
}
