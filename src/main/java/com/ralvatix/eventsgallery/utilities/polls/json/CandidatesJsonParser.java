/*
 * Builds CandidateEntry objects from a JSON array of candidate records, one per element in input
 * order. Each element must supply seventeen named fields, which go to the entry constructor in a
 * fixed order. Numeric fields are read as text and converted with Integer.parseInt. A
 * JSONException or NullPointerException anywhere yields null for the whole response.
 */
package com.ralvatix.eventsgallery.utilities.polls.json;

import android.util.Log;

import com.ralvatix.eventsgallery.data.polls.room.CandidateEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles all responses to candidates requests
 */
public class CandidatesJsonParser {
    public static final String LOG_TAG = CandidatesJsonParser.class.getSimpleName();

    /**
     * json attributes
     */
    public static final String ID = "id";
    public static final String USER_ID = "user_id";
    public static final String STATUS = "status";
    public static final String PARTY = "political_affiliation";
    public static final String MANIFESTO = "manifesto_summary";
    public static final String ABOUT_CANDIDATE = "about_candidate";
    public static final String CONSTITUENCY = "constituency";
    public static final String POSITION = "position";
    public static final String CITY = "city";
    public static final String DISTRICT= "district";
    public static final String REGION = "region";
    public static final String IMAGE = "image";
    public static final String PHONE = "phone";
    public static final String EMAIL = "email";
    public static final String OTHER_NAMES = "other_names";
    public static final String SURNAME = "surname";
    public static final String FIRST_NAME = "first_name";

    /**
     * The result has the same length as the input array, so "[]" gives a zero-length array, not
     * null.
     */
    public static CandidateEntry[] getAllFetchedCandidates(String jsonResponse){
        try{
            JSONArray jsonArray = new JSONArray(jsonResponse);
            CandidateEntry candidates[] = new CandidateEntry[jsonArray.length()];
            for(int i=0; i<jsonArray.length();i++){
                JSONObject candidateObject = jsonArray.getJSONObject(i);
                // getString turns a JSON number into its text, so parseInt handles an id sent as
                // 12 or as "12". Text that is not a whole number throws NumberFormatException.
                // That type is not listed in the catch below, so it propagates to the caller.
                int id = Integer.parseInt(candidateObject.getString(ID));
                String first_name = candidateObject.getString(FIRST_NAME);
                String surname = candidateObject.getString(SURNAME);
                String otherNames = candidateObject.getString(OTHER_NAMES);
                String email = candidateObject.getString(EMAIL);
                String phone = candidateObject.getString(PHONE);
                // On Android, getString on a JSON null returns the text "null". Image and the
                // other string fields may therefore hold that word rather than Java null.
                String image = candidateObject.getString(IMAGE);
                String region = candidateObject.getString(REGION);
                String district = candidateObject.getString(DISTRICT);
                String city = candidateObject.getString(CITY);
                String position = candidateObject.getString(POSITION);
                String constituency = candidateObject.getString(CONSTITUENCY);
                String aboutCandidate = candidateObject.getString(ABOUT_CANDIDATE);
                String manifesto = candidateObject.getString(MANIFESTO);
                String party = candidateObject.getString(PARTY);
                int status = Integer.parseInt(candidateObject.getString(STATUS));
                int userId = Integer.parseInt(candidateObject.getString(USER_ID));
                // The argument order here must match the CandidateEntry constructor exactly. Many
                // neighbouring parameters are Strings, so a swap would still compile and quietly
                // store values in the wrong fields.
                candidates[i] = new CandidateEntry(id,first_name,surname,otherNames,email,phone,image,region,
                        district,city,position,constituency,aboutCandidate,manifesto,party,status,userId);
            }
            return candidates;
        }catch(JSONException | NullPointerException e){
            e.printStackTrace();
            Log.d(LOG_TAG,"Error parsing candidates json:  "+e.toString());
            return null;
        }
    }
}
