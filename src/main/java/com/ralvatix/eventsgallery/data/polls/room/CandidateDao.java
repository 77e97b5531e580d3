/*
 * Room access to the candidates table: REPLACE inserts, single deletes, and live queries for all
 * candidates, one candidate by id, candidates by status, and approved candidates by post or
 * district. Every list query sorts by ascending id.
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
public interface CandidateDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void bulkInsertCandidate(CandidateEntry... candidates);

    @Delete
    void deleteCandidate(CandidateEntry candidate);

    @Query("SELECT * FROM candidates ORDER BY id asc")
    LiveData<List<CandidateEntry>> getAllCandidates();

    /**
     * Emits null while no row has that id.
     */
    @Query("SELECT * FROM candidates WHERE id = :id")
    LiveData<CandidateEntry> getCandidate(int id);

    @Query("SELECT * FROM candidates WHERE status = :status ORDER BY id asc")
    LiveData<List<CandidateEntry>> getCandidatesWithStatus(int status);

    // approved candidates for a post, such as "President" or "LCV"
    @Query("SELECT * FROM candidates WHERE status = 1 AND position = :position ORDER BY id asc")
    LiveData<List<CandidateEntry>> getPresidentialCandidates(String position);

    /**
     * Same filter as the query above, with the post fixed to the text 'MP'; the next query fixes
     * it to 'Mayor'.
     */
    @Query("SELECT * FROM candidates WHERE status = 1 AND position = 'MP' ORDER BY id asc")
    LiveData<List<CandidateEntry>> getMpCandidates();

    @Query("SELECT * FROM candidates WHERE status = 1 AND position = 'Mayor' ORDER BY id asc")
    LiveData<List<CandidateEntry>> getMayorCandidates();

    /**
     * Compares the district column as text, so the argument must match the stored name exactly,
     * including its case.
     */
    @Query("SELECT * FROM candidates WHERE status = 1 AND district = :district ORDER BY id asc")
    LiveData<List<CandidateEntry>> getCandidatesByDistrict(String district);
}
