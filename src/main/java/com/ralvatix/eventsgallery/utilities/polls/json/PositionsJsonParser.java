/*
 * Parses a JSON array of election positions into PositionEntry values holding id, position and
 * about, in input order. The id is read as text and parsed to int. A JSONException or
 * NullPointerException returns null, while "[]" returns an empty array.
 */
package com.ralvatix.eventsgallery.utilities.polls.json;

import com.ralvatix.eventsgallery.data.polls.room.PositionEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PositionsJsonParser {
    private static final String ID = "id";
    private static final String POSITION = "position";
    private static final String ABOUT = "about";

    public static PositionEntry[] getFetchedPositions(String jsonString){
        JSONArray positionsArray;
        try{
            positionsArray = new JSONArray(jsonString);
            PositionEntry positions[] = new PositionEntry[positionsArray.length()];
            for(int i=0;i<positionsArray.length();i++){
                JSONObject positionObject = positionsArray.getJSONObject(i);
                // getString yields the text of a numeric id, so both 2 and "2" parse to 2.
                int id = Integer.parseInt(positionObject.getString(ID));
                String position = positionObject.getString(POSITION);
                String about = positionObject.getString(ABOUT);
                positions[i] = new PositionEntry(id,position,about);
            }
            return positions;
        }catch(JSONException | NullPointerException e){
            e.printStackTrace();
            return null;
        }
    }
}
