package com.ralvatix.eventsgallery.utilities.polls.json;

import com.ralvatix.eventsgallery.data.polls.room.RegionEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles all responses to regions requests
 */
public class RegionsJsonParser {
    private static final String ID = "id";
    private static final String NAME = "name";

    /**
     * Returns one RegionEntry per array element, in the same order, or null on malformed JSON,
     * a missing key or a null input.
     */
    public static RegionEntry[] getAllRegions(String jsonResponse){
        JSONArray jsonArray;
        try{
            jsonArray = new JSONArray(jsonResponse);
            RegionEntry regions[] = new RegionEntry[jsonArray.length()];
            for(int i =0;i<jsonArray.length();i++){
                JSONObject regionObject = jsonArray.getJSONObject(i);
                int id = Integer.parseInt(regionObject.getString(ID));
                String name = regionObject.getString(NAME);
                regions[i] = new RegionEntry(id,name);
            }
            return regions;

        }catch(JSONException | NullPointerException e){
            e.printStackTrace();
            return null;
        }
    }
}
