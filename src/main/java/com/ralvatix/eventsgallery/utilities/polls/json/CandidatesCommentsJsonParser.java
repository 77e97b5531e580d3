/*
 * Turns a JSON array of candidate comment objects into a CandidateCommentEntry array, with one
 * entry per element in the same order. Each element must carry id, user_id, commentor_name,
 * candidate_id, comment and status. Any failure while parsing makes the whole call return null
 * rather than a partial array.
 */
package com.ralvatix.eventsgallery.utilities.polls.json;

import android.util.Log;

import com.ralvatix.eventsgallery.data.polls.room.CandidateCommentEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles all responses to polls comments
 */
public class CandidatesCommentsJsonParser {
    public static final String LOG_TAG = CandidatesCommentsJsonParser.class.getSimpleName();

    /**
     * json attributes
     */
    private static final String ID = "id";
    private static final String USER_ID = "user_id";
    private static final String COMMENTOR_NAME = "commentor_name";
    private static final String CANDIDATE_ID = "candidate_id";
    private static final String COMMENT = "comment";
    private static final String TIME = "time";
    private static final String STATUS = "status";

    /**
     * Results are all-or-nothing. If one element lacks a key or holds a non-numeric id, the call
     * throws and the catch blocks below return null. Callers must therefore check for null as well
     * as for the zero-length array that input "[]" produces.
     */
    public static CandidateCommentEntry[] getFetchedCandidateComments(String jsonResponse){
        JSONArray jsonArray;
        try{
            jsonArray = new JSONArray(jsonResponse);
            CandidateCommentEntry comments[] = new CandidateCommentEntry[jsonArray.length()];
            for(int i=0;i<jsonArray.length();i++){
                JSONObject object = jsonArray.getJSONObject(i);
                // getInt accepts both a JSON number and a numeric string such as "7", so the
                // server may send ids either way.
                int id = object.getInt(ID);
                int userId = object.getInt(USER_ID);
                String commentorName = object.getString(COMMENTOR_NAME);
                int candidateId = object.getInt(CANDIDATE_ID);
                String comment = object.getString(COMMENT);
                int status = object.getInt(STATUS);
                comments[i] = new CandidateCommentEntry(id,userId,commentorName,candidateId,comment,status);
            }
            return comments;
        }catch (JSONException e){
            Log.d(LOG_TAG,"Error passing candidates comments "+e.getMessage());
            e.printStackTrace();
            return null;
        }catch(Exception e){
            Log.d(LOG_TAG,"JsonArray is null");
            e.printStackTrace();
            return null;
        }
    }
}
