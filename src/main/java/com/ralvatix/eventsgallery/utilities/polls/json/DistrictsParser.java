package com.ralvatix.eventsgallery.utilities.polls.json;

import com.ralvatix.eventsgallery.data.polls.room.DistrictEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles all responses to districts requests
 */
public class DistrictsParser {
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String REGION = "region";

    /**
     * Returns one DistrictEntry per array element, in the same order, or null on malformed JSON,
     * a missing key or a null input. The region arrives as its numeric id.
     */
    public static DistrictEntry[] getAllDistricts(String jsonResponse){
        JSONArray jsonArray;
        try{
            jsonArray = new JSONArray(jsonResponse);
            DistrictEntry districts[] = new DistrictEntry[jsonArray.length()];
            for(int i =0;i<jsonArray.length();i++){
                JSONObject districtObject = jsonArray.getJSONObject(i);
                int id = Integer.parseInt(districtObject.getString(ID));
                String name = districtObject.getString(NAME);
                int region = Integer.parseInt(districtObject.getString(REGION));
                districts[i] = new DistrictEntry(id,name,region);
            }
            return districts;

        }catch(JSONException | NullPointerException e){
            e.printStackTrace();
            return null;
        }
    }
}
