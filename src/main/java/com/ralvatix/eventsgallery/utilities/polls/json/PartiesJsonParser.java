/*
 * Reads a JSON array of political party objects, each with id, name and initial, into a PartyEntry
 * array in input order. The id is read as text and parsed to int. A JSONException or
 * NullPointerException is logged and makes the method return null, while "[]" gives an empty
 * array.
 */
package com.ralvatix.eventsgallery.utilities.polls.json;

import android.util.Log;

import com.ralvatix.eventsgallery.data.polls.room.PartyEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartiesJsonParser {
    public static final String LOG_TAG = PartiesJsonParser.class.getSimpleName();
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String INITIAL = "initial";

    /**
     * function that extracts all political parties from json response
     */
    public static PartyEntry[] getFetchedParties(String jsonString){
        JSONArray partiesArray;
        try{
            partiesArray = new JSONArray(jsonString);
            // The length is read once and used both to size the array and to bound the loop, so
            // every slot is filled when parsing succeeds.
            int numberOfParties = partiesArray.length();
            PartyEntry[] parties = new PartyEntry[numberOfParties];
            for(int i=0;i<numberOfParties;i++){
                JSONObject partyObject = partiesArray.getJSONObject(i);
                int id = Integer.parseInt(partyObject.getString(ID));
                String name = partyObject.getString(NAME);
                String initial = partyObject.getString(INITIAL);
                parties[i] = new PartyEntry(id,name,initial);
            }
            return parties;
        }catch(JSONException | NullPointerException e){
            Log.d(LOG_TAG,"Error passing poll party entries: "+e.getMessage());
            e.printStackTrace();
            return null;
        }

    }
}
